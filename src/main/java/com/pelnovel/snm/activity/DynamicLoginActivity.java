/*
 * Logs a user in with a mobile number and a check code sent to that number. Tapping the get-code
 * button validates the number, starts a 60-second countdown that locks the button, and posts the
 * number with the stored subscriberId. Typing into the code field enables the login button through
 * afterTextChanged, and login posts the mobile and code. On rc 0 the returned user fields are
 * copied into this activity's fields, saved through SharePreferenceUtil, result 200 is set, an
 * "NCBroadcastBind" broadcast is sent and the activity finishes; otherwise the header's rm is
 * shown. The fields mobile, rc and rm are shared by both requests and their callbacks.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelnovel.snm.model.UserInfo;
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
import com.pelnovel.snm.utils.OpeProUtil;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.TopBar;
import com.loopj.android.http.RequestParams;

import java.util.LinkedHashMap;

/**
 * <p>动态登陆 <p>
 */

public class DynamicLoginActivity extends Activity implements View.OnClickListener, TextWatcher {
	private EditText dynamic_login_mobile, dynamic_login_checkcode;
	// 获取动态密码 动态登陆
	private Button dynamic_login_do, dynamic_login_get_check_code;
	private RequestParams requestParams;
	private String TAG = "DynamicLoginActivity";
	/**
	 * Null until the first code request; each new request replaces it with a fresh countdown.
	 */
	private TimeCount time;// 倒计时
	/**
	 * subscriberId is set only in SendMessage, so it is still null when saveUserInfo runs if no
	 * code was requested in this activity instance.
	 */
	private String subscriberId, mobile, pwd;
	private int rc;
	private String cnName, userId, integral, portraitPic;
	private String pwdFlag;
	private String rm;
	private String topNum;
	private TopBar mTopBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_dynamic_login);
		initView();
		initListener();
	}

	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTopBar.setTitleText(getString(R.string.dynamic_login));
		dynamic_login_mobile = (EditText) findViewById(R.id.dynamic_login_mobile);
		dynamic_login_checkcode = (EditText) findViewById(R.id.dynamic_login_checkcode);
		dynamic_login_get_check_code = (Button) findViewById(R.id.dynamic_login_get_check_code);
		dynamic_login_do = (Button) findViewById(R.id.dynamic_login_do);
	}

	private void initListener() {
		dynamic_login_get_check_code.setOnClickListener(this);
		dynamic_login_do.setOnClickListener(this);
		dynamic_login_checkcode.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.dynamic_login_get_check_code:
				getDynamicLoginCheckcode();
				break;
			case R.id.dynamic_login_do:
				// Login is sent only when the code field holds at least one character; the
				// clickable toggles repeat what afterTextChanged already sets.
				if (dynamic_login_checkcode.getText().length() >= 1) {
					dynamic_login_do.setClickable(true);
					dynamicLogin();
				} else {
					dynamic_login_do.setClickable(false);
				}
				break;
			}
		} catch (Exception e) {
		}
	}

	private void dynamicLogin() {
		mobile = dynamic_login_mobile.getText().toString();
		pwd = dynamic_login_checkcode.getText().toString();
		// LinkedHashMap keeps mobile before checkCode in iteration order when HooRequestParams
		// reads the map.
		final LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("checkCode", pwd);
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				UserInfo body = (UserInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				rc = header.getRc();
				rm = header.getRm();
				// Only rc 0 counts as success; any other code shows the server's rm instead.
				if (rc == 0) {
					cnName = body.getCnName();
					portraitPic = body.getPortraitPic();
					userId = body.getUserId();
					integral = body.getIntegral();
					pwdFlag = body.getPwd();
					topNum = body.getTopNum();
					saveUserInfo();
					// rm is replaced by the local success text, which is only logged here.
					rm = getResources().getString(R.string.login_suc);
					Log.v(TAG, rm);
					// The result must be set before finish() so the calling activity receives 200.
					setResult(200);
					OpeProUtil.setOrderPro(DynamicLoginActivity.this, userId);//登录之后设置订单
					// 登陆成功后发送广播
					Intent msgintent = new Intent("NCBroadcastBind");
					sendBroadcast(msgintent);
					finish();
				} else {
					Log.e(TAG, rm);
					T.showShort(DynamicLoginActivity.this.getApplicationContext(), rm);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(final int statusCode, final Throwable error, final String content) {
				rm = getResources().getString(R.string.lan_err);
				Log.e(TAG, rm);
				T.showShort(DynamicLoginActivity.this.getApplicationContext(), rm);
			}

			@Override
			public void onEnd() {
			}
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50013));
		HttpUtil.post(HooPhoneConstant.getURL(50013), requestParams, handler);
	}

	private void saveUserInfo() {
		SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
		// Passes null as the fourth argument; subscriberId may also be null, as noted on the
		// field.
		share.saveUserInfo(userId, subscriberId, mobile, null, cnName, integral, portraitPic, topNum, pwdFlag);
	}

	/*
	 * 获取动态密码
	 */
	private void getDynamicLoginCheckcode() {
		mobile = dynamic_login_mobile.getText().toString();
		// Only emptiness and length are checked, so any 11 characters pass; a 10-digit entry such
		// as "1380013800" is rejected with phone_num_lack.
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
			/* 手机号为空或不是11位 */
			rm = getResources().getString(R.string.phone_num_lack);
			Log.e(TAG, rm);
			T.showShort(getApplicationContext(), rm);
		} else {
			// 倒计时60秒
			if (time != null) time.cancel();
			// 60000 ms total, ticking every 1000 ms, so the button counts down from about 59
			// seconds.
			time = new TimeCount(60000, 1000);
			time.start();
			SendMessage();
		}
	}

	private void SendMessage() {
		// Read from preferences at send time and kept in the field so saveUserInfo can store it
		// after login.
		subscriberId = BaseApplication.getInstance().getSharePreferenceUtil().getSubscriberId();
		final LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		hashMap.put("mobile", mobile);
		hashMap.put("subscriberId", subscriberId);
		requestParams = new HooRequestParams(hashMap);
		ResponseHandler<String> handler = new ResponseHandler<String>(String.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onSuccess(HooHttpResponse response) {
				ResponseHeader header = response.getHeader();
				rc = header.getRc();
				rm = header.getRm();

				if (rc == 0) {
					rm = getResources().getString(R.string.dynamic_login_sended) + mobile;
					Log.v(TAG, rm);
					T.showShort(getApplicationContext(), rm);
				} else {
					Log.e(TAG, rm);
					T.showShort(getApplicationContext(), rm);
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onError(final int statusCode, final Throwable error, final String content) {
				rm = getResources().getString(R.string.lan_err);
				Log.e(TAG, rm);
				T.showShort(getApplicationContext(), rm);
				// On a network error the countdown stops, and onFinish is called directly to
				// re-enable the button at once. time is non-null here because SendMessage runs
				// only after getDynamicLoginCheckcode has assigned it.
				time.cancel();
				time.onFinish();
			}

			@Override
			public void onEnd() {
			}
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50014) + "?" + requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50014), requestParams, handler);
	}

	// 获取验证码 60 秒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			dynamic_login_get_check_code.setText(R.string.dynamic_login_resend_pwd);
			dynamic_login_get_check_code.setClickable(true);
			dynamic_login_get_check_code.setBackgroundResource(R.drawable.game_btn_selector_exchange);
			dynamic_login_get_check_code.setTextColor(getResources().getColor(R.color.checkcode_text_col));

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick so the button stays disabled for the whole countdown.
			dynamic_login_get_check_code.setClickable(false);
			// Integer division drops the fraction: 59500 ms left shows as 59.
			dynamic_login_get_check_code.setText(getResources().getString(R.string.dynamic_login_resend) + millisUntilFinished / 1000
					+ getResources().getString(R.string.dynamic_login_resend_second));
			dynamic_login_get_check_code.setBackgroundResource(R.drawable.person_btn_bg_unuse);
			dynamic_login_get_check_code.setTextColor(getResources().getColor(R.color.checkcode_text_pressed_col));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Registered only on the code field, so the login button follows the code's length and not
		// the mobile number.
		if (dynamic_login_checkcode.getText().length() >= 1) {
			dynamic_login_do.setBackgroundResource(R.drawable.game_btn_selector_exchange);
			dynamic_login_do.setClickable(true);
		} else {
			dynamic_login_do.setBackgroundResource(R.drawable.person_btn_bg_unuse);
			dynamic_login_do.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its callbacks stop touching views after the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

}
