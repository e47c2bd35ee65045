/*
 * Shows the user's operators, fetched from the server by user id or, failing that, by subscriber
 * id, and lets the user add an operator or pick one. onCreate reads the isFrom extra, builds the
 * views, sends the request and registers a local receiver. The response callback and that receiver
 * both feed the shared operators list into a MyOperatorAdapter. When isFrom is true, tapping a row
 * opens OperatorWelcomeActivity for that operator and closes this screen. Otherwise the tap saves
 * the operator's code and logo URL to preferences and sends an update broadcast.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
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
import com.pelnovel.snm.adapter.MyOperatorAdapter;
import com.pelnovel.snm.model.Operator;
import com.pelnovel.snm.model.OperatorList;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @ClassName: MyOperatorActivity
 * @Description: 我的运营商列表
 */
public class MyOperatorActivity extends Activity implements OnClickListener, OnItemClickListener {
	private String TAG = "MyoperatorActivity";
	private TopBar mTopBar;
	private ListView my_operator_listView;// 运营商列表
	private Button add_new_operator;// 添加新的运营商
	private MyOperatorAdapter adapter;
	private ProgressBar my_operator_loading;
	private ArrayList<Operator> operators;
	/**
	 * True only when the caller passed the isFrom extra as true; it chooses the branch taken in
	 * onItemClick and the tag sent by the footer button.
	 */
	private boolean isFrom;
	/**
	 * Holds the last tapped row; each item click overwrites it before passing it to the adapter.
	 */
	private int selectposition = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_my_operator);
		// A missing extra gives false, which selects the preference-saving branch of onItemClick
		// and the "MyOperatorActivity" tag in onClick.
		isFrom = getIntent().getBooleanExtra("isFrom", false);
		// Created before the request and before the receiver is registered, so the callback's
		// clear() and the receiver's add() never meet a null list.
		operators = new ArrayList<Operator>();
		initView();
		getData();
		// Registered once here, as onDestroy unregisters it once. Only this app can send it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("NCBrodcastOperatorAddSuccess");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	/**
	 * 获取我的运营商列表
	 */
	private void getData() {
		LinkedHashMap<String, String> kvs = new LinkedHashMap<String, String>();
		// The user id wins whenever it is non-null and non-empty; only then is the subscriber id
		// sent instead, so exactly one of the two keys is in the request.
		if (!TextUtils.isEmpty(BaseApplication.getInstance().getSharePreferenceUtil().getUserId())) {
			kvs.put("userId", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
		} else {
			kvs.put("subscriberId", BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId());
		}
		HooRequestParams params = new HooRequestParams(kvs);

		// Given OperatorList.class so that response.getBody() can be cast to OperatorList in
		// onSuccess.
		ResponseHandler<OperatorList> responseHandler = new ResponseHandler<OperatorList>(OperatorList.class);
		responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				OperatorList operatorList = (OperatorList) response.getBody();
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// 清空列表
				operators.clear();
				if (rc == 0) {// 成功
					// A null or empty server list leaves operators as the cleared list, so
					// initListview still gets a non-null, empty list; otherwise operators now
					// points at the server's list, and later receiver adds go into that list.
					if (operatorList.getOperators() != null && operatorList.getOperators().size() > 0) {
						operators = operatorList.getOperators();
					}
					// 渲染我的运营商列表
					initListview(operators);
				} else {
					// On a non-zero rc the server message is shown and no adapter is set, leaving
					// operators empty.
					T.showShort(MyOperatorActivity.this, rm);
				}
				// This step and onError both reveal the list and hide the spinner, so the spinner
				// goes away whether the reply succeeds, fails at the server or fails in transport.
				my_operator_listView.setVisibility(View.VISIBLE);
				my_operator_loading.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(MyOperatorActivity.this, "获取我的运营商失败！");
				my_operator_listView.setVisibility(View.VISIBLE);
				my_operator_loading.setVisibility(View.GONE);
			}

			@Override
			public void onEnd() {

			}

			@Override
			public void onProgress(int progress, int total) {

			}
		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50028) + "?" + params.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50028), params, responseHandler);
	}

	/**
	 * 渲染我的运营商列表
	 * 
	 * @param list
	 */
	private void initListview(ArrayList<Operator> list) {
		// Builds a new adapter on every call, replacing any earlier one. The item listener is only
		// attached here, so onItemClick can only run once an adapter exists.
		adapter = new MyOperatorAdapter(this, list, isFrom);
		my_operator_listView.setAdapter(adapter);
		my_operator_listView.setOnItemClickListener(this);
	}

	/**
	 * 初始化我的运营商控制
	 */
	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyOperatorActivity.this.finish();
			}
		});
		mTopBar.setTitleText(getString(R.string.my_operator));
		my_operator_listView = (ListView) findViewById(R.id.my_operator_listview);
		my_operator_loading = (ProgressBar) findViewById(R.id.my_operator_loading);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View moreView = inflater.inflate(R.layout.my_operator_foot, null, false);
		add_new_operator = (Button) moreView.findViewById(R.id.add_new_operator);
		// The false flag makes the footer unselectable, so item positions map one to one onto
		// operators indices. It is also added before any adapter is set, which older Android
		// versions require for footers.
		my_operator_listView.addFooterView(moreView, null, false);
		add_new_operator.setOnClickListener(this);
	}

	/**
	 * 控件点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_operator:
			// Both branches open OperatorActivity and differ only in the "Activity" value:
			// "CircleFragment" when isFrom is true, "MyOperatorActivity" otherwise.
			if (isFrom) {
				Intent is_true = new Intent(MyOperatorActivity.this, OperatorActivity.class);
				Bundle data1 = new Bundle();
				data1.putSerializable("Activity", "CircleFragment");
				is_true.putExtras(data1);
				startActivity(is_true);
			} else {
				Intent is_false = new Intent(MyOperatorActivity.this, OperatorActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("Activity", "MyOperatorActivity");
				is_false.putExtras(data);
				startActivity(is_false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Appends the operator sent in the broadcast's "operator" extra. If no adapter exists yet, for
	 * example because the request has not answered or failed, it builds one; otherwise it asks the
	 * current adapter to refresh.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("NCBrodcastOperatorAddSuccess".equals(intent.getAction())) {
				Log.v(TAG, "更新我的运营商列表！");
				Operator operator = (Operator) intent.getExtras().getSerializable("operator");
				operators.add(operator);
				if (adapter == null) {
					initListview(operators);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the single registration in onCreate on the same LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses position directly as the operators index, which holds because there is no header
		// and the footer cannot be selected.
		selectposition = position;
		adapter.setSelectposition(selectposition);
		if (isFrom) {
			// 跳转至运营商详情页面
			Intent intent = new Intent(this, OperatorWelcomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("operator", operators.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			// Persists the chosen operator's code and logo URL, then refreshes the adapter with
			// the new selection.
			BaseApplication.getInstance().getSharePreferenceUtil().setOperatorCode(operators.get(position).getOperatorCode());
			BaseApplication.getInstance().getSharePreferenceUtil().setOperatorLogoUrl(operators.get(position).getOperatorLogoUrl());
			adapter.notifyDataSetChanged();
			// Sent with Context.sendBroadcast, not LocalBroadcastManager, so a receiver for this
			// action must register through a Context to hear it.
			Intent msgintent = new Intent("NCBrodcastOperatorUpdate");
			sendBroadcast(msgintent);
		}
	}
}
