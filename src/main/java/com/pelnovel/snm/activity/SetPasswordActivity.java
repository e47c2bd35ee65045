/*
 * Lets the signed-in user set a password and sends it to the server together with the stored
 * mobile number. The top bar's save action calls setPassword, which requires at least six
 * characters before requestSetPassword posts the two fields. The response listener reads rc and rm
 * from the header. When rc is 0, the password and a flag of "1" are stored locally and the screen
 * closes. Any other rc shows the server's rm, and a transport error shows a generic network-error
 * string. The hide and show toggles switch the EditText between masked and plain text.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

public class SetPasswordActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "SplashActivity";

	private EditText set_password_pwd;
	private TextView set_password_hide;
	private TextView set_password_show;
	private LinearLayout set_password_return;
	private TextView set_password_save;
	TopBar topBar;

	/**
	 * The password is kept in a field so the asynchronous success callback stores exactly the
	 * value that was sent, even if the box is edited in the meantime.
	 */
	private String password;
	/**
	 * rm holds the last response message and is also reused for locally built toast text; rc holds
	 * the last response code.
	 */
	private String rm;
	private int rc;
	private HooRequestParams requestParams;
	private SharePreferenceUtil share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_set_password);
		initView();
		initListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		topBar = new TopBar(findViewById(R.id.top_bar));
		topBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.setTitleText("设置密码");
		topBar.setRightLL("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPassword();
			}
		});
		topBar.setRightTVBg(R.drawable.topbar_right_img);
		set_password_pwd = (EditText) findViewById(R.id.set_password_pwd);
		set_password_hide = (TextView) findViewById(R.id.set_password_hide);
		set_password_show = (TextView) findViewById(R.id.set_password_show);
		// Only the hide toggle is visible at first. In onClick, each toggle hides itself and
		// reveals the other, so exactly one of them shows at a time.
		set_password_show.setVisibility(View.GONE);
	}

	/**
	 * 点击事件集合
	 */
	private void initListener() {
		// The EditText is registered as well, but onClick has no case for its id, so its clicks
		// fall through to the default case.
		set_password_pwd.setOnClickListener(this);
		set_password_hide.setOnClickListener(this);
		set_password_show.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.set_password_hide:
				// PasswordTransformationMethod masks the typed characters;
				// HideReturnsTransformationMethod in the show branch displays them in plain text.
				set_password_pwd
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				set_password_hide.setVisibility(View.GONE);
				set_password_show.setVisibility(View.VISIBLE);
				break;
			case R.id.set_password_show:
				set_password_pwd
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				set_password_hide.setVisibility(View.VISIBLE);
				set_password_show.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 保存修改首先判断密码长度不少于6位
	 */
	private void setPassword() {
		password = set_password_pwd.getText().toString();
		// The length counts Java chars, so "12345" is rejected and "123456" passes. There is no
		// upper limit and no check on which characters are used.
		if (password.length() >= 6) {
			requestSetPassword();
		} else {
			rm = getResources().getString(R.string.pwd_over_6);
			T.showShort(this, rm);
		}
	}

	/**
	 * 请求设置密码
	 */
	private void requestSetPassword() {
		// share is kept in a field so the success callback writes the new password to the same
		// preference store that supplied the mobile number.
		share = BaseApplication.getInstance().getSharePreferenceUtil();
		// LinkedHashMap keeps insertion order, so mobile comes before password in the parameters
		// handed to HooRequestParams.
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		// 传入的参数：手机号
		hashMap.put("mobile", share.getMobile());
		// 传入的参数：密码
		hashMap.put("password", password);
		requestParams = new HooRequestParams(hashMap);

		ResponseHandler<String> rheader = new ResponseHandler<String>(
				String.class);
		rheader.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
			}

			@Override
			public void onSuccess(HooHttpResponse response) {

				ResponseHeader head = response.getHeader();
				rc = head.getRc();
				rm = head.getRm();
				// 当rc为0时，可以执行后面的操作
				if (rc == 0) {

					rm = getResources().getString(R.string.pwd_modify_suc);
					// The password is stored only after the server answers with rc 0, so a
					// rejected or failed request leaves the saved password and flag unchanged.
					share.setPassword(password);
					share.setPwdFlag("1");
					com.pelnovel.common.utils.Log.v(TAG, rm);
					T.showShort(SetPasswordActivity.this, rm);
					finish();
				} else {
					com.pelnovel.common.utils.Log.e(TAG, rm);
					T.showShort(SetPasswordActivity.this, rm);
				}

			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {
				// The status code, error and content are ignored; every failure shows the same
				// lan_err string.
				rm = getResources().getString(R.string.lan_err);
				T.showShort(SetPasswordActivity.this, rm);
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

		});

		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50022));
		// The post's outcome is handled only inside rheader's listener above.
		HttpUtil.post(HooPhoneConstant.getURL(50022), requestParams, rheader);
	}
}
