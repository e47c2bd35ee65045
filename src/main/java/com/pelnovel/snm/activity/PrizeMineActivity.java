/*
 * Shows the signed-in user's prize orders in a pull-to-refresh list and opens a detail screen for
 * a tapped order. onCreate builds the views first, so the adapter, list and progress bar exist
 * before getData posts the request, and the same getData runs again on each pull-down. The success
 * callback replaces myPrizeList and hands that same list to the adapter, and the item click reads
 * from that field, so the rows shown and the list indexed stay in step. onEnd stops the
 * pull-to-refresh animation and hides the progress bar.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyPrizeAdapter;
import com.pelnovel.snm.model.MyPrizeListBean;
import com.pelnovel.snm.model.OrderMsgBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PrizeMineActivity extends Activity {
	private static final String TAG = "PrizeMineActivity";
	private TopBar mTopBar;
	/**
	 * Null until the first successful response; after that it is the list the adapter shows and
	 * the click handler indexes.
	 */
	private ArrayList<OrderMsgBean> myPrizeList;
	private MyPrizeAdapter myPrizeAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private ListView prize_mine_listview;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_prize_mine);
		// initView must run before getData, because the response callbacks use myPrizeAdapter,
		// pullToRefreshListView and progressBar, which initView assigns.
		initView();
		getData();
	}

	private void getData() {
		String subscriberId = BaseApplication.getInstance()
				.getSharePreferenceUtil().getSubscriberId();
		String userId = BaseApplication.getInstance().getSharePreferenceUtil()
				.getUserId();
		// LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("subScriber", subscriberId);
		// Always asks for the first page, offset 0 with 30 items, so each refresh reloads the top
		// 30 orders and nothing beyond them is fetched.
		paramsMap.put("startNum", Integer.toString(0));
		paramsMap.put("pageSize", "30");
		HooRequestParams params = new HooRequestParams(paramsMap);
		ResponseHandler<MyPrizeListBean> responseHandler = new ResponseHandler<MyPrizeListBean>(
				MyPrizeListBean.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(HooHttpResponse result) {
				MyPrizeListBean body = (MyPrizeListBean) result.getBody();
				ResponseHeader header = result.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// An rc of 0 means success; any other code shows the server message rm as a toast
				// and leaves the current list as it was.
				if (rc == 0) {
					if (myPrizeList != null) {
						myPrizeList.clear();
					}
					// The field now points at the list from the new body, and the adapter gets the
					// same reference, so row positions and list indexes match.
					myPrizeList = body.getMyPrizeList();
					Log.d(TAG, "myPrizeList==" + myPrizeList);
					myPrizeAdapter.setData(myPrizeList);
				} else {
					T.showShort(PrizeMineActivity.this, rm);
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, "onError statusCode==" + statusCode + ", content==" + content);
				T.showShort(PrizeMineActivity.this, "网络请求失败，请稍后重试");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onEnd() {
				// The wrapper is assigned in initView; the check only guards the call.
				if (pullToRefreshListView != null) {
					pullToRefreshListView.onRefreshComplete();
				}
				// Hides the loading indicator after the first response; later refreshes find it
				// already GONE and skip the call.
				if (progressBar.getVisibility() != View.GONE) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
		String url = HooPhoneConstant.getURL(30043);
		Log.e(TAG, "请求URL：" + url + "?" + params.toString());
		HttpUtil.post(url, params, responseHandler);
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.setTitleText(getString(R.string.prize_info_title));
		mTopBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prize_mine_listview);
		// The adapter and the click listener go on the inner ListView from getRefreshableView, not
		// on the pull-to-refresh wrapper.
		prize_mine_listview = pullToRefreshListView.getRefreshableView();
		myPrizeAdapter = new MyPrizeAdapter(PrizeMineActivity.this,
				myPrizeList);
		prize_mine_listview.setAdapter(myPrizeAdapter);
		// Only pull-down is enabled, so onPullDownToRefresh is the refresh path and
		// onPullUpToRefresh below stays empty.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		prize_mine_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the refreshable list view has a header row before the data
				OrderMsgBean order = myPrizeList.get(arg2 - 1);
				// The order travels as an extra under the key "order", which PrizeMineInfoActivity
				// reads back with getSerializable.
				Intent intent = new Intent(PrizeMineActivity.this,
						PrizeMineInfoActivity.class);
				intent.putExtra("order", order);
				startActivity(intent);
			}
		});
	}
}
