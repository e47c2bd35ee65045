/*
 * Fetches the user's orders grouped by set-top box and shows them in an expandable list where
 * every group is expanded and group taps are swallowed. onCreate builds the views and adapter,
 * creates childList, then sends the request. onSuccess fills stbList and childList in the same
 * index order and hands both to the adapter. Tapping a product builds a Box from its group's Stb
 * and opens OrderActivity with the product's id and order status.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ProgressBar;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyOrderAdapter;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.Product;
import com.pelnovel.snm.model.Stb;
import com.pelnovel.snm.model.StbList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的订购
 *
 */
public class MyOrderActivity extends Activity {

	private TopBar mTopBar;
	private ProgressBar progressBar;

	private ExpandableListView listView;
	private MyOrderAdapter adapter;
	/**
	 * Assigned only from a successful, non-empty response; group i here pairs with childList entry
	 * i.
	 */
	private ArrayList<Stb> stbList;
	/**
	 * One product list per Stb, appended in stbList order so the adapter can look up children by
	 * group index.
	 */
	private ArrayList<ArrayList<Product>> childList;
	private static final String TAG = "MyOrderActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myorder);
		initView();
		childList = new ArrayList<ArrayList<Product>>();
		getMyOrderList();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();

			}
		});
		mTopBar.setTitleText(getString(R.string.myorder));
		progressBar = (ProgressBar) findViewById(R.id.myorder_progressBar);

		listView = (ExpandableListView) findViewById(R.id.myorder_list);
		// Clears the group indicator; groups are never collapsed here, so no expand indicator is
		// shown.
		listView.setGroupIndicator(null);
		adapter = new MyOrderAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// The product comes from the adapter and the box from stbList at the same group
				// index, relying on the matching order set in onSuccess.
				Product product = (Product) adapter.getChild(groupPosition, childPosition);
				Stb stb = stbList.get(groupPosition);
				Box box = new Box();
				// Maps Stb fields onto the Box passed to OrderActivity: stbId into bindedUserId,
				// stbName into name and deviceId into smartcardNo.
				box.setBindedUserId(stb.getStbId());
				box.setName(stb.getStbName());
				box.setSmartcardNo(stb.getDeviceId());
				Intent intent = new Intent();
				intent.putExtra("Box", box);
				intent.putExtra("orderStatus", product.getOrderStatus());
				intent.putExtra("productId", product.getProductId());
				intent.setClass(MyOrderActivity.this, OrderActivity.class);
				MyOrderActivity.this.startActivity(intent);
				// Returning false leaves the click unconsumed after OrderActivity has been
				// started.
				return false;
			}
		});

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning true consumes every group click, so groups stay expanded after
				// onSuccess opens them all.
				return true;
			}
		});

	}

	/**
	 * 获取我的订购列表
	 */
	private void getMyOrderList() {

		LinkedHashMap<String, String> kvs = new LinkedHashMap<String, String>();
		kvs.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		// The operator code is a fixed literal, not the operator saved in preferences.
		kvs.put("operatorCode", "11");
		HooRequestParams params = new HooRequestParams(kvs);
		ResponseHandler<StbList> responseHandler = new ResponseHandler<StbList>(StbList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				StbList stbs = (StbList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				Log.v(TAG, "RC:" + rc + ";RM:" + rm);
				if (rc == 0) {
					// A null body or an empty list falls through to the "no orders" toast and
					// leaves the list view hidden.
					if (stbs != null && stbs.getUserOderInfoList().size() > 0) {
						stbList = stbs.getUserOderInfoList();
						for (int i = 0; i < stbList.size(); i++) {
							Stb stb = stbList.get(i);
							childList.add(stb.getProductList());
						}
						adapter.setGroupsList(stbList);
						adapter.setChild(childList);
						adapter.notifyDataSetChanged();
						listView.setVisibility(View.VISIBLE);
						// Runs after notifyDataSetChanged, so getGroupCount reflects the new
						// stbList and every group opens.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							listView.expandGroup(i);
						}
					} else {
						T.showShort(MyOrderActivity.this, "暂时没有订购信息!");
					}
				} else {
					T.showShort(MyOrderActivity.this, "获取我的订购列表失败，请返回重试！");
				}
				// The spinner is hidden for every onSuccess outcome, but the list is only made
				// visible on the non-empty path.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				Log.e(TAG, "获取我的订购失败");
				progressBar.setVisibility(View.GONE);
				T.showShort(MyOrderActivity.this, "获取我的订购列表失败，请返回重试！");
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onProgress(int progress, int total) {
			}

		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(10003) + "?"
				+ params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(10003), params,
				responseHandler);
	}

}
