/*
 * Shows a server-fetched list of projects under a header with ranking and shop entries, plus a
 * notice banner that rotates through announcements. onCreateView builds the views and reads the
 * user id and subscriber id from shared preferences. onActivityCreated then sends two asynchronous
 * requests. The project request appends results to startList and refreshes the adapter. The notice
 * request stores noticeList and starts a Handler loop that shows one notice every 30 seconds and
 * tags the banner with that notice's URL, which onClick opens. Showing the fragment again
 * refetches notices, and onDestroy stops the loop.
 */
package com.pelnovel.snm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.GoldShopActivity;
import com.pelnovel.snm.activity.RankingActivity;
import com.pelnovel.snm.activity.ShareSdkActivity;
import com.pelnovel.snm.adapter.ProjectAdapter;
import com.pelnovel.snm.model.NoticeBean;
import com.pelnovel.snm.model.NoticeListBean;
import com.pelnovel.snm.model.Project;
import com.pelnovel.snm.model.ProjectList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GameFragment extends Fragment implements View.OnClickListener {
	public static final String TAG = "GameFragment";
	private ProjectAdapter startAdapter;
	/**
	 * Backs startAdapter; because the header occupies list position 0, entry i sits at list
	 * position i+1. Entries are only ever appended, so each successful "2" response adds to
	 * whatever is already here.
	 */
	private ArrayList<Project> startList = new ArrayList<Project>();
	private TopBar mTopBar;
	private LinearLayout progressLayout;
	private TextView noticeTv;
	/**
	 * Read once in initStartView and sent with both requests; onCreateView runs before
	 * onActivityCreated, so these are set before getData and getNoticeData build their parameters.
	 */
	private String userId, subScriber;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_project_list, container, false);
		initStartView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both calls return immediately; their results arrive later in the listeners.
		getData("2");
		getNoticeData();
		super.onActivityCreated(savedInstanceState);
	}
	private void initStartView(View startView) {
		subScriber = BaseApplication.getInstance().getSharePreferenceUtil()
				.getSubscriberId();
		userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		mTopBar = new TopBar(startView.findViewById(R.id.top_bar));
		mTopBar.setTitleText("游戏");
		noticeTv = (TextView) startView.findViewById(R.id.notice_tv);
		noticeTv.requestFocus();
		noticeTv.setFocusable(true);
		progressLayout = (LinearLayout) startView
				.findViewById(R.id.progress_layout);
		ListView mListView = (ListView) startView
				.findViewById(R.id.project_lv);
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.list_game_head, null);
		LinearLayout rankLayout = (LinearLayout) headView
				.findViewById(R.id.rank_layout);
		LinearLayout storeLayout = (LinearLayout) headView
				.findViewById(R.id.store_layout);
		rankLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		noticeTv.setOnClickListener(this);
		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		mListView.addHeaderView(headView);
		
		startAdapter = new ProjectAdapter(startList,
				getActivity(), 1);
		mListView.setAdapter(startAdapter);
		// The two flags leave image loading running during slow scrolls and pause it only during a
		// fling.
		mListView
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader
						.getInstance(), false, true));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long resId) {
				Log.d(TAG, "startView===");
				// Position 0 is the header, so one is subtracted to index startList; tapping list
				// position 2 opens startList.get(1).
				if(position!=0){
					Project project = startList.get(position-1);
					Intent intent = new Intent(getActivity(), ShareSdkActivity.class);
					intent.putExtra("RecommendContentUrl", project.getActLinkUrl());
					intent.putExtra("project", project);
					Log.d(TAG, "start==="+project);
					startActivity(intent);
				}
			}
		});

	}
	/**
	 * what is sent as actStatus and also picks the branch in onSuccess; only "2" has a branch, so
	 * for any other value the returned list is dropped.
	 */
	private void getData(final String what) {

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("subScriber", subScriber);
		params.put("actStatus", what);

		HooRequestParams requestParams = new HooRequestParams(params);

		ResponseHandler<ProjectList> responseHandler = new ResponseHandler<ProjectList>(
				ProjectList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				progressLayout.setVisibility(View.GONE);

				ProjectList body = (ProjectList) response.getBody();
				if (body != null) {
					ArrayList<Project> list = body.getActivityList();
					switch (what) {
					case "2":
						if (list != null) {
							// Appends rather than replaces, so the list keeps rows from earlier
							// calls.
							startList.addAll(list);
						}
						if (startAdapter != null) {
							startAdapter.notifyDataSetChanged();
						}
						Log.d(TAG, "startList==" + startList);
						break;
					}
				}
			}
			

			@Override
			public void onStart() {
				Log.d(TAG, "onStart");

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// The response can arrive after the fragment has detached; the Toast below needs
				// the activity as its context.
				if (getActivity() == null) {
					return;
				}
				progressLayout.setVisibility(View.GONE);
				Log.d(TAG, "onError");
				Toast.makeText(getActivity(), "请求失败！", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onEnd() {
				progressLayout.setVisibility(View.GONE);
				Log.d(TAG, "onEnd");
			}
		});
		Log.e(TAG,
				"请求URL："
						+ HooPhoneConstant.getURL(30018)
						+ "?" + requestParams.toString());
		HttpUtil.post(
				HooPhoneConstant.getURL(30018),
				requestParams, responseHandler);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment becomes visible again the notices are refetched, and the rotation
		// is reposted from wherever coun currently points.
		if(hidden){
			Log.d(TAG, "hidden=true");
		}else{
			getNoticeData();
			Log.d(TAG, "hidden=false");
		}
	}
	/**
	 * Index of the next notice to show; it is not reset when a new list arrives, only wrapped in
	 * run().
	 */
	int coun = 0;
	/**
	 * Set from the list size each time a non-empty notice list arrives; run() wraps coun against
	 * it.
	 */
	private int noticeCount;
	Handler mHandler = new Handler();
	// 每30秒轮换显示一条公告
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Wraps the index; with 3 notices the banner shows 0, 1, 2, then coun reaches 3 and
			// resets to 0. This also brings coun back into range if a newer, shorter list has
			// arrived.
			if(coun>=noticeCount){
				coun = 0;
			}
			noticeTv.setText(noticeList.get(coun).getDescription());
			noticeTv.setTag(noticeList.get(coun).getActivityUrl());
			coun++;
			// Reschedules itself, so the loop continues until removeCallbacks runs in
			// getNoticeData or onDestroy.
			mHandler.postDelayed(this, 1000 * 30);
		}
	};

	/**
	 * Replaced as a whole by each successful notice response and read on every tick of runnable.
	 */
	private ArrayList<NoticeBean> noticeList;
	/****
	 * 获取游戏栏目公告信息
	 */
	private void getNoticeData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("userId", userId);
		params.put("subScriber", subScriber);
		HooRequestParams requestParams = new HooRequestParams(params);

		ResponseHandler<NoticeListBean> responseHandler = new ResponseHandler<NoticeListBean>(
				NoticeListBean.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				if (getActivity() == null) {
					return;
				}

				NoticeListBean body = (NoticeListBean) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// An rc of 0 is treated as success; any other code shows the server's message rm
				// as a short toast.
				if (rc == 0) {
					noticeList = (ArrayList<NoticeBean>) body.getGameNoticeList();
					Log.d(TAG, "noticeList==" + noticeList);
					// mHandler is nulled in onDestroy, so a response that arrives afterwards
					// returns here instead of restarting the loop.
					if (mHandler == null) {
						return;
					}
					if(noticeList!=null&& noticeList.size()>0){
						noticeCount = noticeList.size();
						// Removing before posting keeps exactly one pending runnable, so repeated
						// fetches from onHiddenChanged do not stack several 30-second loops.
						mHandler.removeCallbacks(runnable);
						mHandler.post(runnable);
					} else {
						// An empty or missing list stops the rotation, and the banner keeps
						// whatever text it last showed.
						mHandler.removeCallbacks(runnable);
					}
				} else {
					T.showShort(getActivity(), rm);
				}
			}

			@Override
			public void onStart() {
			}
		});
		Log.e(TAG,
				"请求URL："
						+ HooPhoneConstant
								.getURL(30039)
						+ "?" + requestParams.toString());
		HttpUtil.post(
				HooPhoneConstant.getURL(30039),
				requestParams, responseHandler);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.notice_tv:
			// The tag is set by runnable to the current notice's activity URL; before the first
			// notice is shown it is null and a tap does nothing.
			Object shareStr = view.getTag();
			if (shareStr != null) {
				String shareUrl = (String) shareStr;
				if (shareUrl != null && !shareUrl.equals("")) {

					Intent intent = new Intent(getActivity(),
							ShareSdkActivity.class);
					intent.putExtra("RecommendContentUrl",
							shareUrl);
					startActivity(intent);
				}
			}
			break;
		case R.id.rank_layout:
			Intent intent = new Intent();
			intent.setClass(getActivity(), RankingActivity.class);
			startActivity(intent);
			break;
		case R.id.store_layout:
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), GoldShopActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops the rotation and nulls the handler so that the check in the notice onSuccess skips
		// any late response.
		if (mHandler != null) {
			mHandler.removeCallbacks(runnable);
			mHandler = null;
		}
		super.onDestroy();
	}
}
