/*
 * Shows the outcome of binding the phone to a set-top box and lets the user name the box or try
 * again. onCreate reads the result code, box id and origin flags from the launching Intent and
 * shows either the success or the failure layout. On success, the complete button posts the
 * entered name. On failure, the retry button posts a new bind request, and a positive reply swaps
 * in the success layout and stores the returned box id for a later rename. Leaving by the top-bar
 * return, the back key, an empty name or a confirmed rename sends the NCBroadcastBind broadcast.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.common.utils.ReportUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.StbBean;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

public class BindSucOrFailActivity extends Activity implements View.OnClickListener {

	private LinearLayout bind_suc_lay;
	private LinearLayout bind_fail_lay;
	private LinearLayout handLaout;
	private LinearLayout zxingLayout;
	private Button complete_box_btn;
	private Button try_again_btn;
	/**
	 * Together with what, decides whether bindMobile sends the box id under the key deviceId or
	 * stbUserId.
	 */
	private boolean isFrom;
	/**
	 * Bind source sent as bindReqSrc; "2" also swaps the manual-entry layout for the scan layout
	 * on success, and a missing extra falls back to "1".
	 */
	private String what = "1";

	private EditText edit_box_name;

	/**
	 * 返回码：0为绑定成功
	 */
	int rc ;
	/**
	 * Box id used by both the rename and the retry; replaced by the id the server returns after a
	 * successful retry.
	 */
	String StbId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_suc_or_fail);

		// A missing RC extra defaults to 1, so the failure layout is shown unless the caller
		// passed 0 explicitly.
		rc = getIntent().getIntExtra("RC", 1);
		StbId = getIntent().getStringExtra("StbId");
		isFrom = getIntent().getBooleanExtra("isFrom", false);
		what  = getIntent().getStringExtra("what");
		if (what == null) {
			what = "1";
		}

		// Views must be looked up first, because initListener attaches the watcher to
		// edit_box_name and the branches below change the layouts' visibility.
		initview();
		initListener();
		if (rc == 0) {
			bind_fail_lay.setVisibility(View.GONE);
			bind_suc_lay.setVisibility(View.VISIBLE);
			if(what.equals("2")){
				handLaout.setVisibility(View.GONE);
				zxingLayout.setVisibility(View.VISIBLE);
			}
		} else {
			bind_fail_lay.setVisibility(View.VISIBLE);
			bind_suc_lay.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		edit_box_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Compares for equality with 24, so the toast appears whenever an edit leaves
				// exactly 24 characters and at no other length.
				if (edit_box_name.getText().length() == 24) {
					T.showShort(BindSucOrFailActivity.this, "亲，超过了字数限制哦！");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initview() {
		TopBar topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.setTitleText(getResources().getString(R.string.bind_box));
		topBar.addReturn(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent msgintent = new Intent("NCBroadcastBind");
				sendBroadcast(msgintent);
				finish();
			}
		});
		bind_suc_lay = (LinearLayout) findViewById(R.id.bind_suc_lay);
		bind_fail_lay = (LinearLayout) findViewById(R.id.bind_fail_lay);
		handLaout = (LinearLayout) findViewById(R.id.hand_layout);
		zxingLayout = (LinearLayout) findViewById(R.id.zxing_layout);
		edit_box_name = (EditText) findViewById(R.id.edit_box_name);
		complete_box_btn = (Button) findViewById(R.id.complete_box_btn);
		complete_box_btn.setOnClickListener(this);
		try_again_btn = (Button) findViewById(R.id.try_again_btn);
		try_again_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_box_btn:
			// A non-empty name sends the rename and may open the profile screen, while an empty
			// name skips the request and only broadcasts; either way finish() below runs at once,
			// without waiting for the rename reply.
			if (!TextUtils.isEmpty(edit_box_name.getText())) {
				updateName(edit_box_name.getText().toString());
				// 密码标志为0时进入完善用户信息界面
				if (BaseApplication.getInstance().getSharePreferenceUtil().getPwdFlag().equalsIgnoreCase("0")) { 
					startActivity(new Intent(BindSucOrFailActivity.this,CompleteUserInfoActivity.class));
				}
			} else {
				Intent intent = new Intent("NCBroadcastBind");
				sendBroadcast(intent);
			}
			finish();
			break;
		case R.id.try_again_btn:
			// 再次发送绑定请求
			bindMobile(StbId);
			break;
		default:
			break;
		}
	}

	private void updateName(String name) {
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId());
		hashMap.put("stbNo", StbId);
		hashMap.put("name", name);
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(
				UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {

				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();

				// This rc is the server's reply code and shadows the field that held the launch
				// result.
				if (rc == 0) {
					Intent msgintent = new Intent("NCBroadcastBind");
					sendBroadcast(msgintent);
					T.showShort(BindSucOrFailActivity.this, "修改盒子名称成功！");
					finish();
				} else {
					T.showShort(BindSucOrFailActivity.this, rm);
					Log.e("BindSucOrFailActivity", "Rm : " + rm + "; RC :" + rc);
					ReportUtil.reportTVPlayerError(response, "");
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				T.showShort(BindSucOrFailActivity.this, "修改盒子名称失败！");
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onEnd() {
			}
		});
		Log.e("请求的", "请求URL：" + HooPhoneConstant.getURL(50024) + "?"
				+ requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50024), requestParams, handler);
	}

	private void bindMobile(String stbUserId) {
		ResponseHandler<StbBean> handler = new ResponseHandler<StbBean>(
				StbBean.class);
		handler.setOnHttpResponseListener(new OnBindMobileListener());
		String mobileUserId = BaseApplication.getInstance()
				.getSharePreferenceUtil().getUserId();
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("mobileUserId", mobileUserId);
		// Example: isFrom true with what "1" sends mobileUserId, deviceId=<box id> and
		// bindReqSrc=1; every other combination sends the id as stbUserId.
		if (isFrom && "1".equals(what)) {
			hashMap.put("deviceId", stbUserId);
		} else {
			hashMap.put("stbUserId", stbUserId);
		}
		hashMap.put("bindReqSrc", what);
		HooRequestParams requestParams = new HooRequestParams(hashMap);
		Log.e("Url", "请求URL：" + HooPhoneConstant.getURL(60004) + "?"
				+ requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(60004), requestParams, handler);
	}

	/**
	 * 绑定手机回调
	 */
	private class OnBindMobileListener implements OnHttpResponseListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(HooHttpResponse response) {

			ResponseHeader header = response.getHeader();
			Log.e("header.getRc()==", header.getRc() + header.getRm());
			// On success the returned id replaces StbId, so a following rename posts the server's
			// box id; any other code reports the response, shows the server message and closes the
			// screen.
			if (header.getRc() == 0) {
				StbBean stbBean = (StbBean) response.getBody();
				StbId = stbBean.getStbUserId();
				bind_fail_lay.setVisibility(View.GONE);
				bind_suc_lay.setVisibility(View.VISIBLE);
			} else {
				ReportUtil.reportTVPlayerError(response, "");
				T.showShort(BindSucOrFailActivity.this, header.getRm());
				finish();
			}
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {
			// A network failure leaves the screen open on the failure layout, so the user can
			// press retry again.
			T.showShort(BindSucOrFailActivity.this, "发送绑定请求失败，请查看网络设置！");
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onEnd() {
		}

	}

	@Override
	public void onBackPressed() {
		// The broadcast is sent after the base class has begun finishing the activity.
		super.onBackPressed();
		Intent msgintent = new Intent("NCBroadcastBind");
		sendBroadcast(msgintent);
	}

}
