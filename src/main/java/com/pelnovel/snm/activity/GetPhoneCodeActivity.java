/*
 * Verifies a phone number by SMS code, logs in with it, and then asks to bind that user to the
 * device named by the StbId extra. The get-code button opens a confirmation dialog. Confirming
 * checks for 11 characters, starts a 60-second TimeCount that locks the button, and posts the
 * number to the 50014 endpoint. The confirm button posts the number and code to 50016. On success
 * the returned user fields are stored through SharePreferenceUtil, and bindOtt posts to 60004,
 * whose reply OnBindMobileListener handles. The StbId, what and isFrom extras read in onCreate
 * travel on to the bind request and the result screen.
 */
package com.pelnovel.snm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelnovel.snm.utils.OpeProUtil;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.ConnecteDialog;
import com.pelnovel.snm.view.TopBar;

import java.util.LinkedHashMap;

public class GetPhoneCodeActivity extends Activity implements View.OnClickListener {
	private final String TAG = "SplashActivity";
	private TopBar mTopBar;
	private Button get_code_btn;
	private EditText check_code;
	private EditText input_mobile;
	private Button confirm_button;
	/**
	 * Read for subscriberId and written with the logged-in user's details; bindOtt reads back the
	 * userId that the login callback stores here.
	 */
	SharePreferenceUtil share = BaseApplication.getInstance()
			.getSharePreferenceUtil();
	/**
	 * Created anew on each valid code request; sendMessage's error callback and onDestroy both
	 * cancel it.
	 */
	TimeCount time;
	ConnecteDialog confirmDialog; // 手机验证码确认框
	private String StbId; // 电视机id
	/**
	 * Sent as bindReqSrc, and falls back to "1" when the extra is missing. Together with isFrom it
	 * decides whether bindOtt sends deviceId or stbUserId.
	 */
	private String what = "1";
	/**
	 * Created in the login callback just after bindOtt is called, and dismissed by
	 * OnBindMobileListener on both success and error, so that listener depends on this field being
	 * set.
	 */
	private Dialog dialog; // 发送绑定请求时弹出的Dialog
	/**
	 * When true and what is "1", the bind request names the device by deviceId, and a successful
	 * bind takes the device id for the result screen from the returned StbBean.
	 */
	private boolean isFrom;
	/**
	 * Holds the body of a bind reply with rc 0; it is read only when isFrom is set.
	 */
	private StbBean stbBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_clrcle_getphonecode);
		StbId = getIntent().getStringExtra("StbId");
		what = getIntent().getStringExtra("what");
		isFrom = getIntent().getBooleanExtra("isFrom", false);
		if (what == null) {
			what = "1";
		}
		initview();
	}

	@Override
	protected void onDestroy() {
		// time is null until a code is first requested. Cancelling keeps onTick from updating
		// get_code_btn after the activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initview() {
		mTopBar = new TopBar(this.findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPhoneCodeActivity.this.finish();
			}
		});
		mTopBar.setTitleText("验证手机");
		confirm_button = (Button) findViewById(R.id.confirm_button);
		confirm_button.setOnClickListener(this);
		input_mobile = (EditText) findViewById(R.id.input_mobile);
		check_code = (EditText) findViewById(R.id.check_code);
		initCodeinput();
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		get_code_btn.setOnClickListener(this);

	}

	private void initCodeinput(){
		// Any edit to the code field, including clearing it, switches the confirm button to its
		// active background. The button's click does not depend on this and posts whatever the
		// field holds.
		check_code.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				confirm_button.setBackgroundResource(R.drawable.game_btn_selector_exchange);
			}
		});
	}

	/**
	 * 发送手机验证码
	 */
	private void sendMessage() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", input_mobile.getText().toString()); // 手机号码
		params.put("subscriberId", share.getSubscriberId());
		HooRequestParams requestParams = new HooRequestParams(params);
		ResponseHandler<UserInfo> handlerResponse = new ResponseHandler<UserInfo>(
				UserInfo.class);
		handlerResponse.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {

				ResponseHeader header = response.getHeader();
				int rc = header.getRc();
				String rm = header.getRm();
				// Only the message differs by rc. A 0 replaces the server text with a confirmation
				// naming the number, and other codes show the server's rm. Neither branch touches
				// the countdown, so it keeps running after a rejected request.
				if (rc == 0) {
					rm = "动态密码已发送至这个号码"
							+ input_mobile.getText().toString();
					Log.v("GetPhoneCodeActivity.this", "rm：" + rc + rm);
					Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT)
							.show();
				} else {
					Log.e("GetPhoneCodeActivity.this", "rm：" + rc + rm);
					Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {

				// A network failure shows a message and releases the resend button.
				String rm = "请检查网络设置！";
				Log.e("GetPhoneCodeActivity.this", rm);
				Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT).show();
				// CountDownTimer.cancel does not call onFinish, so onFinish is invoked directly to
				// restore the button's text, clickability and colours at once.
				time.cancel();
				time.onFinish();
			}

			@Override
			public void onEnd() {

			}
		});
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50014) + "?"
				+ requestParams.toString());
		HttpUtil.post(HooPhoneConstant.getURL(50014), requestParams, handlerResponse);
	}

	/**
	 * 验证动态密码，获取uid
	 */
	private void CheckCodeGetUserIdLogin() {
		
		// Posts the number, the code and subscriberId; the code field is sent even when it is
		// empty.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobile", input_mobile.getText().toString()); // 手机号码
		params.put("checkCode", check_code.getText().toString()); // 验证码
		params.put("subscriberId",share.getSubscriberId());
		HooRequestParams requestParams = new HooRequestParams(params);
		ResponseHandler<UserInfo> handlerResponse = new ResponseHandler<UserInfo>(
				UserInfo.class);
		handlerResponse.setOnHttpResponseListener(new OnHttpResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {

			}

			@Override
			public void onSuccess(HooHttpResponse response) {

				UserInfo body = (UserInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				// 保存用户信息到本地
				int rc = header.getRc();
				String rm = header.getRm();
				// On rc 0 with a user id, the user fields are saved before bindOtt runs, because
				// bindOtt reads mobileUserId back from the stored userId. A reply with rc 0 but no
				// user id does nothing.
				if (rc == 0) {
					Log.v("GetPhoneCodeActivity.this", rm + rc);
					if (body.getUserId() != null) {
						Log.v("GetPhoneCodeActivity.this==userid==", body.toString());
						OpeProUtil
								.setOrderPro(GetPhoneCodeActivity.this, body.getUserId());
						share.setUserId(body.getUserId());
						share.setCnname(body.getCnName());
						share.setPwdFlag(body.getPwd());
						share.setTopnum(body.getTopNum());
						share.setMobile(input_mobile.getText().toString());
						// The device id is compared with the new user id ignoring case. On a match
						// the screen finishes without sending any bind request.
						if(StbId.equalsIgnoreCase(body.getUserId())){
							T.showShort(GetPhoneCodeActivity.this, "您不能绑定你自己哦！" );
							finish();
						}else{
							bindOtt(StbId, what);
							// 显示发送绑定请求的对话框
							AlertDialog.Builder builder = new AlertDialog.Builder(
								GetPhoneCodeActivity.this);
							View view = View.inflate(GetPhoneCodeActivity.this,
								R.layout.dialog_send_bindmes, null);
							TextView txt = (TextView) view.findViewById(R.id.pro_txt);
							txt.setText("正在发送绑定请求");
							builder.setView(view);
							dialog = builder.create();
							dialog.show();
						}
					}
				} else {
					Log.e("GetPhoneCodeActivity.this", rm);
					Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(int statusCode, Throwable error, String content) {

				String rm = "请检查网络设置！";
				Log.e("GetPhoneCodeActivity.this", rm);
				Toast.makeText(getApplicationContext(), rm, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onEnd() {

			}
		});
		// 请求参数含验证码，不写入日志
		Log.e(TAG, "请求URL：" + HooPhoneConstant.getURL(50016));
		HttpUtil.post(HooPhoneConstant.getURL(50016), requestParams,
				handlerResponse);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_btn:
			// Only emptiness is checked here. The 11-character rule is applied after the dialog is
			// confirmed, in getDynamicLoginCheckcode.
			int Length = input_mobile.getText().length();
			if (Length == 0) {
				T.showShort(GetPhoneCodeActivity.this, "您还没有输入手机号码");
			} else {
				popupBindDialog();
			}
			break;
		case R.id.confirm_button:
			CheckCodeGetUserIdLogin();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 功能描述：给用户弹出确认框
	 */
	private void popupBindDialog() {
		// One dialog instance is created lazily and reused. Its message and buttons are set again
		// on each show, so the text always carries the number currently typed.
		if (confirmDialog == null) {
			confirmDialog = new ConnecteDialog(this);
		}
		confirmDialog.show();
		confirmDialog.setMessage("验证码将发送到手机："
				+ input_mobile.getText().toString() + "请注意查收手机短信");
		confirmDialog.connect_header.setVisibility(View.VISIBLE);
		confirmDialog.mTitleText.setText("确认手机号");
		confirmDialog.setPositiveButton("确定",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getDynamicLoginCheckcode();
						confirmDialog.dismiss();
					}
				});
		confirmDialog.setNegativeButton("返回修改",
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
					}
				});
	}

	/**
	 * 获取动态登录验证码
	 */
	private void getDynamicLoginCheckcode() {
		String mes;
		int Length = input_mobile.getText().length();
		String mobile = input_mobile.getText().toString();
		// Length counts characters, so any 11-character input passes. The countdown starts before
		// the request is sent and stops early if the request fails on the network.
		if (!TextUtils.isEmpty(mobile) && Length == 11) {
			time = new TimeCount(60000, 1000);
			time.start();
			sendMessage();
		} else {
			mes = "请输入11位手机号码！";
			Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 定义一个倒计时的内部类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() { // 计时完毕时触发
			// Restores the button so a new code can be requested. sendMessage's error callback
			// also calls this directly.
			get_code_btn.setText("重发验证码");
			get_code_btn.setClickable(true);
			get_code_btn.setBackgroundResource(R.drawable.game_btn_selector_exchange);
			get_code_btn.setTextColor(getResources().getColor(R.color.checkcode_text_col));
		}
		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			get_code_btn.setClickable(false);
			// Integer division truncates, so 59999 ms left shows 59 seconds.
			get_code_btn.setText("重发(" + millisUntilFinished / 1000 + "秒)");
			get_code_btn.setBackgroundResource(R.drawable.person_btn_bg_unuse);
			get_code_btn.setTextColor(getResources().getColor(R.color.checkcode_text_pressed_col));
		}
	}

	/**
	 * 功能描述：发送绑定机顶盒请求
	 * 参数：@param stbUserId
	 * 参数：@param what
	 */
	private void bindOtt(String stbUserId, String what) {
		ResponseHandler<StbBean> r = new ResponseHandler<StbBean>(StbBean.class);
		OnBindMobileListener httpl = new OnBindMobileListener();
		r.setOnHttpResponseListener(httpl);
		// This is the userId that the login callback stored just before calling this method.
		String mobileUserId = share.getUserId(); // 获取登陆时存入的userId
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobileUserId", mobileUserId);
		// isFrom with what "1" sends the id as deviceId, and any other combination sends it as
		// stbUserId. bindReqSrc always carries what.
		if(isFrom && "1".equals(what)){
			params.put("deviceId", stbUserId);
		}else{
			params.put("stbUserId", stbUserId);
		}
		params.put("bindReqSrc", what);
		HooRequestParams p = new HooRequestParams(params);
		Log.e(TAG,
				"请求URL：" + HooPhoneConstant.getURL(60004) + "?"
						+ p.toString());
		HttpUtil.post(HooPhoneConstant.getURL(60004), p, r);
	}

	private class OnBindMobileListener implements OnHttpResponseListener {
		@Override
		public void onStart() {
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {

		}

		@Override
		public void onSuccess(HooHttpResponse response) {
			ResponseHeader header = response.getHeader();
			Log.e("header.getRc()==", header.getRc() + header.getRm());
			// Only a reply with rc 0 stores its body in stbBean; other codes are reported and
			// their message is shown.
			if (header.getRc() == 0) {
				stbBean = (StbBean) response.getBody();
			} else {
				ReportUtil.reportTVPlayerError(response, "");
				T.showShort(GetPhoneCodeActivity.this, header.getRm());
			}
			// 将对话框取消
			dialog.dismiss();
			// Replies with rc 3126 or 3007 skip the result screen. Every other rc, 0 included,
			// opens BindSucOrFailActivity with the rc in the RC extra.
			if (header.getRc() == 3126 || header.getRc() == 3007) {
			} else {
				Intent intent = new Intent();
				intent.putExtra("RC", header.getRc());
				// With isFrom set and a successful bind, the device id passed on comes from the
				// reply rather than from the StbId extra, since the request may have named the
				// device by deviceId.
				if(isFrom && header.getRc() ==0){
					intent.putExtra("StbId", stbBean.getStbUserId());
				}else{
					intent.putExtra("StbId", StbId);
				}
				intent.putExtra("isFrom", isFrom);
				intent.putExtra("what", what);
				intent.setClass(GetPhoneCodeActivity.this,
						BindSucOrFailActivity.class);
				startActivity(intent);
			}
			// Every reply, whatever its rc, sends the NCBroadcastBind broadcast and closes this
			// screen; the error path below does neither.
			Intent msgintent = new Intent("NCBroadcastBind");
			sendBroadcast(msgintent);
			finish();
		}

		@Override
		public void onError(int statusCode, Throwable error, String content) {

			T.showShort(GetPhoneCodeActivity.this, "发送绑定请求失败，请查看网络设置！");
			// A network failure opens the result screen without an RC extra. "what" goes along so
			// that a retry there sends the same bindReqSrc.
			Intent intent = new Intent();
			intent.putExtra("StbId", StbId);
			intent.putExtra("isFrom", isFrom);
			intent.putExtra("what", what);
			intent.setClass(GetPhoneCodeActivity.this,
					BindSucOrFailActivity.class);
			startActivity(intent);
			// 将对话框取消
			dialog.dismiss();
		}

		@Override
		public void onEnd() {
		}
	}
}
