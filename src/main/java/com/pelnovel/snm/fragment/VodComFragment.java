/*
 * Shows a pageable list of programs for one tag, fetched 30 at a time from the server and
 * displayed through a VodAdapter. The first page loads once the fragment is visible, further pages
 * load when the list is scrolled to its footer, and pull-down resets to the first page.
 * loadingFlag, lastFlag and startnum are shared by the scroll, refresh, retry and time-choice
 * paths and keep one request at a time. A TimeChooseDialog sends a chosen range back through
 * vodComHandler. While the fragment is resumed, a three-minute timer refreshes the current-time
 * label and range until the user picks a range.
 */
package com.pelnovel.snm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.activity.LiveDetailActivity;
import com.pelnovel.snm.adapter.VodAdapter;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TimeChooseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

@SuppressLint({ "ValidFragment", "HandlerLeak", "SimpleDateFormat" })
public class VodComFragment extends Fragment implements OnItemClickListener,
		OnClickListener {
	/*********************************************************************
	 * All defines
	 *********************************************************************/
	public static final int WEEKDAYS = 7;

	/*********************************************************************
	 * All variables
	 *********************************************************************/
	
	private View view;
	// Pull-to-refresh wrapper; the inner ListView from getRefreshableView() holds the adapter, the
	// footer and the item listener.
	private PullToRefreshListView program_vod_listview;
	/** Snm参数 */
	private HooRequestParams requestParams;
	private String operatorCode;
	private String userId;
	private String subscriberId;
	/** 自定义Adapter */
	private VodAdapter vodAdapter;
	/** 当前频道的programList集合 */
	private ArrayList<Program> programList;
	// Footer appended below the items; setFooterStatus switches it between hidden, loading and
	// end-of-list.
	private View footerView;
	private TextView vod_loading_footer;
	private LinearLayout vod_end_footer;
	private String tagId;
	// Set once a page returns fewer than 30 programs, so scrolling to the bottom shows the end
	// footer and requests nothing more until a refresh or a new time choice clears it.
	private boolean lastFlag = false;
	private RelativeLayout progressBar;
	private RelativeLayout progressbarFailed;
	// Offset of the next page to request; zero means the next successful response replaces the
	// list instead of appending to it.
	private int startnum = 0;
	// True while a request is pending; every path that starts a load checks or sets it first, and
	// both onSuccess and onError clear it.
	private Boolean loadingFlag;
	/** 开始时间和结束时间 */
	private String startTime, endTime; 
	private TextView time_choose_text;
	private TimeChooseDialog dialog;
	private String choosedTime;
	private ArrayList<String> chooseTime;
	/** 是否使用时间选择的标志 */
	private Boolean timeChooseFlag; 
	// Three-minute timer that restarts itself in onFinish, giving a periodic refresh while
	// resumed.
	private TimeCount time;
	private LinearLayout time_categories_lay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base Fragment returns null here, so the layout is normally inflated below.
		this.view = super.onCreateView(inflater, container, savedInstanceState);
		if (this.view == null) {
			view = inflater.inflate(R.layout.common_program_vod, container,
					false);
		}
		// initData must run first: initView binds vodAdapter and setCurrentTimeRange uses the
		// fields it prepares.
		initData();
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
		// Re-sends the visibility hint now that the view exists; a hint delivered before
		// onCreateView found programList still null and loaded nothing.
		if (getUserVisibleHint()) {
			setUserVisibleHint(true);
		}
	}

	private void initData() {
		timeChooseFlag = false;
		loadingFlag = false;
		// Requires arguments with a "key" entry; without arguments this throws.
		tagId = getArguments().getString("key");
		programList = new ArrayList<Program>();
		time = new TimeCount(1000 * 60 * 3, 1000);
		vodAdapter = new VodAdapter(getActivity());
	}
	
	private void initView() {
		program_vod_listview = (PullToRefreshListView) view
				.findViewById(R.id.program_vod_listview);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.vod_listview_footer, null);
		vod_end_footer = (LinearLayout)footerView.findViewById(R.id.vod_end_footer);
		vod_loading_footer = (TextView)footerView.findViewById(R.id.vod_loading_footer);
		progressBar = (RelativeLayout)view.findViewById(R.id.progressbar_loading);
		progressbarFailed = (RelativeLayout)view.findViewById(R.id.progressbar_failed);
//    加载网络失败点击可重新加载
		Button btnLoadingFail = (Button)progressbarFailed.findViewById(R.id.btn_loading_failed);
		btnLoadingFail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressbarFailed.setVisibility(View.GONE);
				// Retries with the current offset and range, so a failed later page is requested
				// again instead of the first one.
				getProgramListData(tagId, startnum, "30", startTime, endTime);
			}
		});
		time_categories_lay = (LinearLayout) view.findViewById(R.id.time_categories_lay);
		time_categories_lay.setVisibility(View.GONE);
		time_choose_text = (TextView) time_categories_lay.findViewById(R.id.time_choose_text);
		// Starts hidden; the footer appears only once a page load or the end of data is shown.
		setFooterStatus(0);
		program_vod_listview.getRefreshableView().setAdapter(vodAdapter);
		program_vod_listview.getRefreshableView().addFooterView(footerView);
		setCurrentTimeRange();
	}
	
	private void initListener() {
		/** 指定下拉刷新模式 */
		program_vod_listview.setMode(Mode.PULL_FROM_START);
		time_categories_lay.setOnClickListener(this);
		/** 设置节目列表的Item的监听器 */
		program_vod_listview.getRefreshableView().setOnItemClickListener(this);
		program_vod_listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
				// getCount includes the footer row, so this fires when the footer itself comes
				// into view.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!lastFlag) {
						if (!loadingFlag) {
							loadingFlag = true;
							setFooterStatus(1);
							getProgramListData(tagId, startnum, "30", startTime,endTime);
						}
					} else {
						setFooterStatus(2);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		/** 下拉刷新 上拉加载更多 */
		program_vod_listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ignored while any load is pending; otherwise resets paging so the response
				// replaces the list.
				if (!loadingFlag) {
					startnum = 0;
					lastFlag = false;
					loadingFlag = true;
					getProgramListData(tagId,startnum,"30",startTime,endTime);
				}
				
			}});
		
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && programList != null) {
			// Loads only an empty list with nothing pending, so switching back to a filled tab
			// does not reload it.
			if (programList.size() == 0 && !loadingFlag) {
				loadingFlag = true;
				// Passes offset 0 and null dates, but onSuccess pages by the startnum field, which
				// is still 0 at this point.
				getProgramListData(tagId, 0, "30", null, null);
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void setCurrentTimeRange() {
		// Skipped after a user choice, so the timer and onResume leave that range alone.
		if (!timeChooseFlag) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			time_choose_text.setText(String.format("正在播出 (%s)",
					formatter.format(System.currentTimeMillis())));
			SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat format1 = new SimpleDateFormat("HH");
			SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long now = System.currentTimeMillis();
			startTime = format2.format(now);
			String currTime = format0.format(now);
			// Picks a six-hour block by hour; at 14:05, currHours is 14, so endTime becomes
			// today's date plus the R.string.time_str3 text.
			int currHours = Integer.parseInt(format1.format(now));
			if (currHours >= 0 && currHours < 6) {
				endTime = currTime + " " + getActivity().getString(R.string.time_str1);
			} else if (currHours >= 6 && currHours < 12) {
				endTime = currTime + " " + getActivity().getString(R.string.time_str2);
			} else if (currHours >= 12 && currHours < 18) {
				endTime = currTime + " " + getActivity().getResources().getString(R.string.time_str3);
			} else if (currHours >= 18 && currHours < 24) {
				endTime = currTime + " " + getActivity().getString(R.string.time_str4);
			}
		}
	}
	
	private void timeChoose() {
		// The dialog reports its choice as message 0 on vodComHandler.
		dialog = new TimeChooseDialog(getActivity(), vodComHandler);
		dialog.show();
	}
	
	private void setFooterStatus(int status) {
		switch(status) {
		case 0:
			footerView.setVisibility(View.GONE);
			vod_end_footer.setVisibility(View.GONE);
			vod_loading_footer.setVisibility(View.GONE);
			// Negative top padding equal to the footer's height collapses it so no blank row
			// remains at the bottom.
			footerView.setPadding(0, -footerView.getHeight(), 0, 0);
			break;
		case 1:
			footerView.setVisibility(View.VISIBLE);
			vod_end_footer.setVisibility(View.GONE);
			vod_loading_footer.setVisibility(View.VISIBLE);
			footerView.setPadding(0, 0, 0, 0);
			break;
		case 2:
			footerView.setVisibility(View.VISIBLE);
			vod_end_footer.setVisibility(View.VISIBLE);
			vod_loading_footer.setVisibility(View.GONE);
			footerView.setPadding(0, 0, 0, 0);
			break;
		}
	}
	

	
	/**
	 * 加载节目列表
	 * @param programLists
	 */
	public void initProgramList(ArrayList<Program> programLists) {
		// Hands the shared programList itself to the adapter, not a copy, and gives it
		// vodComHandler.
		vodAdapter.setProgramList(programList);
		vodAdapter.setmHandler(vodComHandler);
		vodAdapter.notifyDataSetChanged();
	}

	/**
	 * 得到频道分类下的节目列表
	 * 
	 * @param tagId
	 */
	public void getProgramListData(String tagId, int startNum, String PageSize, 
			String startTime, String endTime) {
		subscriberId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getSubscriberId();
		userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		operatorCode = BaseApplication.getInstance().getSharePreferenceUtil()
				.getOperatorCode();
		// LinkedHashMap keeps the parameters in insertion order for HooRequestParams.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("tagId", tagId);
		params.put("startNum", Integer.toString(startNum));
		params.put("pageSize", PageSize);
		params.put("startDate", startTime);
		params.put("endDate", endTime);
		params.put("endDate", endTime);
		if (!TextUtils.isEmpty(operatorCode)) {
			params.put("operatorCode", operatorCode);
		}
		// Sends userId when present and falls back to subscriberId only when it is empty; at most
		// one of them is sent.
		if (!TextUtils.isEmpty(userId)) {
			params.put("userId", userId);
		} else if (!TextUtils.isEmpty(subscriberId)) {
			params.put("subscriberId", subscriberId);
		}
		requestParams = new HooRequestParams(params);
		ResponseHandler<ProgramList> handler = new ResponseHandler<ProgramList>(
				ProgramList.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {
				// The response may arrive after the fragment is detached; without this,
				// getActivity() calls below would fail.
				if (getActivity() == null) {
					return;
				}
				ProgramList body = (ProgramList) response.getBody();
				ResponseHeader head = response.getHeader();
				int rc = head.getRc();
				String rm = head.getRm();
				if (rc == 0) {
					// Uses the startnum field, not the startNum argument, to decide between
					// replacing and appending.
					if (startnum == 0) {
						programList.clear();
					}
					// Advances by the page size before appending: after the first page startnum is
					// 30, after the second 60.
					startnum += 30;
					ArrayList<Program> programLists = body.getProgramList();
					int z = programList.size();
					for (int i = 0; i < programLists.size(); i++) {
						programList.add(z, programLists.get(i));
						z++;
					}
					initProgramList(programList);
					// A short page ends paging; for example, 12 programs set lastFlag and show the
					// end footer.
					if (programLists.size() < 30) {
						lastFlag = true;
						setFooterStatus(2);
					} else {
						setFooterStatus(0);
					}
					loadingFlag = false;
					program_vod_listview.setVisibility(View.VISIBLE);
					time_categories_lay.setVisibility(View.VISIBLE);
				} else {
					loadingFlag = false;
					// A nonzero rc leaves the list and startnum unchanged and shows the server
					// message rm.
					T.showShort(getActivity(), rm);
				}
				
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				if (getActivity() == null) {
					return;
				}
				// Shows the failed panel, whose button hides it again and requests the page again.
				loadingFlag = false;
				progressBar.setVisibility(View.GONE);
				progressbarFailed.setVisibility(View.VISIBLE);
				T.showShort(getActivity(),
						R.string.lan_err);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onEnd() {
				// Runs after both success and error, so the pull-to-refresh indicator and loading
				// panel are always cleared.
				program_vod_listview.onRefreshComplete();
				progressBar.setVisibility(View.GONE);
			}
		});
		HttpUtil.post(HooPhoneConstant.getURL(30007),
				requestParams, handler);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only results from LiveDetailActivity started with request code 301 change the list.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case 301:
				@SuppressWarnings("static-access")
				Bundle bundle = data.getExtras();
				Program program = (Program) bundle.getSerializable("program");
				Boolean isOrder = bundle.getBoolean("result");
				String programId;
				if (program != null) {
					programId = program.getProgramId();
				} else {
					programId = "";
				}
				// Updates every entry whose id matches: copies the returned operationId when
				// result is true, otherwise clears it.
				for (int i = 0; i < programList.size(); i++) {
					if (programId.equals(programList.get(i).getProgramId())) {
						if (isOrder) {
							programList
									.get(i)
									.setOperationId(
											program != null ? program
													.getOperationId() : "");
						} else {
							programList.get(i).setOperationId("");
						}
					}
				}
				vodAdapter.setProgramList(programList);
				vodAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
	
	/*********************************************************************
	 * Handler
	 *********************************************************************/
	@SuppressWarnings("unchecked")
	public Handler vodComHandler = new Handler() {
		// Message 0 carries a list of three strings from the time dialog: start time, end time and
		// the label to display.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Cancels the pending page so a response for the old range is not appended after
				// the reset below.
				if (loadingFlag) {
					HttpUtil.getClient().cancelAllRequests(true);
				}
				chooseTime = (ArrayList<String>) msg.obj;
				startTime = chooseTime.get(0);
				endTime = chooseTime.get(1);
				choosedTime = chooseTime.get(2);
				time_choose_text.setText(choosedTime);
				// Resets paging and hides the list behind the loading panel until the response for
				// the new range arrives.
				startnum = 0;
				lastFlag = false;
				loadingFlag = true;
				time_categories_lay.setVisibility(View.GONE);
				program_vod_listview.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				getProgramListData(tagId, startnum, "30",
						startTime, endTime);
				dialog.cancel();
				// Set after the request starts; from now on the timer no longer replaces the
				// chosen range.
				timeChooseFlag = true;
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Moves the current-time range forward and redraws the rows, then restarts so this
			// repeats every three minutes.
			setCurrentTimeRange();
			vodAdapter.notifyDataSetChanged();
			time.start();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_categories_lay:
			timeChoose();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one, with position 0 the list's header row, so position n maps
		// to programList index n - 1.
		if ((programList.size() > 0) && (position <= programList.size())) {
			Intent it = new Intent();
			// 存入节目ID
			it.putExtra("ProgramId", programList.get(position - 1).getProgramId());
			// 存入节目IptvCode
			it.putExtra("ProgramIptvCode",
					programList.get(position - 1).getIptvCode());
			// 存入当前节目对象
			it.putExtra("programs", programList.get(position - 1));
			// 存入频道标识
			it.putExtra("TagId", tagId);
			it.setClass(getActivity(), LiveDetailActivity.class);
			startActivity(it);
		}
	}
	
	@Override
	public void onPause() {
		// Stops the timer while paused; onResume restarts it and recomputes the range right away.
		time.cancel();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		time.start();
		setCurrentTimeRange();
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		// Nulls the timer after cancelling, so the check covers time already being null.
		if (time != null) {
			time.cancel();
			time = null;
		}
		super.onDestroy();
	}
	
	public VodAdapter getVodAdapter() {
		return vodAdapter;
	}

}
