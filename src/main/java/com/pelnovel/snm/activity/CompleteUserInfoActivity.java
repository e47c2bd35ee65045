/*
 * Lets the user change their display name and set a password, then saves both on the server and
 * locally. The name field is prefilled from the shared preference store, and the submit click
 * checks the input before any request is built. complete_user_info packs userId, cnName and
 * password into a POST whose reply comes back through the handler's listener. Only a reply code of
 * 0 writes the new name, password and pwd flag back to the store and closes the screen; any other
 * code shows the server's message and keeps the screen open.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;

import java.util.LinkedHashMap;

/**
 * 完善用户信息
 */
public class CompleteUserInfoActivity extends Activity implements View.OnClickListener {
	protected String TAG = "CompleteUserInfoActivity";
	/**
	 * 改变用户信息 姓名
	 */
	private EditText complete_user_info_cnName;
	/**
	 * 设置密码
	 */
	private EditText complete_user_info_password;
	/**
	 * 返回
	 */
	private LinearLayout complete_user_info_return;
	/**
	 * 提交按钮
	 */
	private Button complete_user_info_do;
	private HooRequestParams requestParams;

	private String cnName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_complete_user_info);
		// Views must be looked up before initListener attaches click handlers to them.
		initView();
		initListener();
	}

	private void initView() {
		// 实例化共享类
		SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();

		complete_user_info_cnName = (EditText) findViewById(R.id.complete_user_info_cnName);
		complete_user_info_cnName.setText(share.getCnname());
		// Puts the cursor after the prefilled name, so a stored name of 3 characters gives a
		// cursor at index 3; it assumes getCnname() returns a non-null string.
		complete_user_info_cnName.setSelection(share.getCnname().length());
		complete_user_info_password = (EditText) findViewById(R.id.complete_user_info_password);
		complete_user_info_return = (LinearLayout) findViewById(R.id.complete_user_info_return);
		complete_user_info_do = (Button) findViewById(R.id.complete_user_info_do);

	}

	private void initListener() {
		complete_user_info_return.setOnClickListener(this);
		complete_user_info_do.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.complete_user_info_return:
				finish();
				break;
			case R.id.complete_user_info_do:

				// The name must be non-empty and the password at least 6 characters long, so
				// "12345" is rejected and "123456" is sent.
				if (!TextUtils.isEmpty(complete_user_info_cnName.getText()
						.toString())) {
					if (complete_user_info_password.getText().length() >= 6) {
						complete_user_info();
					} else {
						T.showShort(this, R.string.pwd_over_6);
					}
				} else {
					T.showShort(this, R.string.name_input);
				}
				break;
			default:
				break;

			}
		} catch (Exception e) {

		}

	}

	/**
	 * 修改用户信息
	 */
	private void complete_user_info() {

		// Declared final so the anonymous response listener can write the new values into the same
		// store.
		final SharePreferenceUtil share = BaseApplication.getInstance()
				.getSharePreferenceUtil();
		// 获取用户输入用户名+密码
		cnName = complete_user_info_cnName.getText().toString();
		password = complete_user_info_password.getText().toString();
		String userId = share.getUserId().toString();

		// A LinkedHashMap keeps the parameters in insertion order: userId, cnName, password.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("userId", userId);
		hashMap.put("cnName", cnName);
		hashMap.put("password", password);
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<String> handler = new ResponseHandler<String>(
				String.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// A reply code of 0 is the only success case, and only then are the local copies
				// overwritten.
				if (rc == 0) {
					share.setCnname(cnName);
					share.setPassword(password);
					share.setPwdFlag("1");
					Log.v(TAG, rm);
					T.show(CompleteUserInfoActivity.this,
							R.string.modify_user_ifo_suc, 1000);
					finish();
				} else {
					// On a non-zero code the text comes from the server's rm field.
					T.show(CompleteUserInfoActivity.this, rm, 1000);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// Network failures log and show the same lan_err string.
				Log.e(TAG,
						CompleteUserInfoActivity.this.getResources().getString(
								R.string.lan_err));
				T.show(CompleteUserInfoActivity.this, R.string.lan_err, 1000);
			}

		});
		// 请求参数含密码，不写入日志
		Log.e(TAG,
				"请求URL："
						+ HooPhoneConstant.getURL(50025));
		// The outcome is reported only through the listener set on the handler above.
		HttpUtil.post(HooPhoneConstant.getURL(50025),
				requestParams, handler);

	}

}
