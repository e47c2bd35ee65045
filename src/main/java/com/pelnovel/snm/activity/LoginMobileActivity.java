/*
 * Runs phone-number login. A tap on the login button checks that the number is exactly 11
 * characters long, then locks the inputs, shows a loading overlay and calls SDKTool.login on a new
 * thread, passing mUIHandler for the reply. Replies arrive as Messages through UIHandler and go to
 * manageHandlerMessage. There, a true SDKTool.ACTION_LOGIN starts a second step through
 * LoginUtil.userLogin on the same handler. Other codes restore the form and show a message, or,
 * for 100000, end the screen. Both steps read the mobile and pwd fields written at click time.
 */
package com.pelnovel.snm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.LoginUtil;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

import java.lang.ref.WeakReference;

/**
 * 手机登录页面
 *
 */
public class LoginMobileActivity extends BaseActivity implements View.OnClickListener {

	private TopBar mTopBar;
	
	private EditText login_mobile;
	private EditText login_pwd;
	private Button login_do;
	private TextView login_find_pwd;
	private TextView login_reg_user;
	
	private RelativeLayout login_loading_rl;
	
	/**
	 * Captured on the UI thread when login is tapped and read later by the background thread and
	 * by the LoginUtil step. They keep the last submitted values, not what the fields show now.
	 */
	private String mobile;
	private String pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mPageType = 1;
		mPageName = "登录";
		
		setContentView(R.layout.act_login_mobile);
		
		initView();
		initListener();
		
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mTopBar = new TopBar(findViewById(R.id.top_bar));
		mTopBar.addReturn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same result code as the back key and a successful login, so the caller gets 200
				// whichever way this screen is left.
				setResult(200);
				finish();
			}
		});
		mTopBar.setTitleText("登录");
		mTopBar.setRightImageHide();
		
		login_mobile = (EditText) findViewById(R.id.login_mobile);
		login_pwd = (EditText) findViewById(R.id.login_pwd);
		login_do = (Button) findViewById(R.id.login_do);
		login_do.setEnabled(true);
		login_find_pwd = (TextView) findViewById(R.id.login_find_pwd);
		login_reg_user = (TextView) findViewById(R.id.login_reg_user);
		
		login_loading_rl = (RelativeLayout) findViewById(R.id.login_loading);
	}
	
	/**
	 * 初始化事件监听
	 */
	private void initListener() {
		login_do.setOnClickListener(this);
		login_find_pwd.setOnClickListener(this);
		login_reg_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 跳转到注册页面
		case R.id.login_reg_user:
			Intent intent = new Intent();
			intent.setClass(LoginMobileActivity.this, RegisterActivity.class);
			// Started for a result. onActivityResult closes this screen whenever the register
			// screen returns result code 200.
			startActivityForResult(intent, 200);
			break;
		// 跳转到找回密码页面
		case R.id.login_find_pwd:
			intent = new Intent();
			intent.setClass(LoginMobileActivity.this, FindPwdActivity.class);
			// Started without a result, so coming back from password recovery leaves this screen
			// as it was.
			startActivity(intent);
			break;
		// 登陆
		case R.id.login_do:
			mobile = login_mobile.getText().toString();
			pwd = login_pwd.getText().toString();

			// Only the length is tested: any 11-character text passes, while 10 or 12 characters
			// show the toast and leave the form unlocked. The password goes on as entered.
			if (mobile.length() != 11) {
				Toast.makeText(LoginMobileActivity.this, "手机号码不合法", Toast.LENGTH_SHORT).show();
			} else {
				// Inputs and button are locked before the thread starts, so a second tap cannot
				// start another login. manageHandlerMessage unlocks them when a reply arrives.
				login_loading_rl.setVisibility(View.VISIBLE);
				login_mobile.setEnabled(false);
				login_pwd.setEnabled(false);
				login_do.setEnabled(false);
				login_do.setBackgroundResource(R.drawable.person_btn_bg_unuse);
				// The SDK call runs off the UI thread. Its results come back through mUIHandler,
				// so they are handled on the main thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SDKTool.login(LoginMobileActivity.this, mobile, pwd, "smcphone",
								"deviceType", "deviceVersion", mUIHandler);
					}
				}).start();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any child screen finishing with result 200 closes this
		// one too.
		if(resultCode==200){
			finish();
		}
	}
	
	/**
	 * UI线程消息处理
	 */
	private Handler mUIHandler = new UIHandler(this);
	
	/**
	 * Static, and holds the activity only weakly, so a pending message does not keep a closed
	 * screen alive. Messages that arrive after the activity has been collected are dropped.
	 */
	public static class UIHandler extends Handler{
		private final WeakReference<LoginMobileActivity> weakReference;
		public UIHandler(LoginMobileActivity context){
			weakReference = new WeakReference<LoginMobileActivity>(context);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LoginMobileActivity loginMobileActivity = weakReference.get();
			if(loginMobileActivity != null){
				loginMobileActivity.manageHandlerMessage(msg);
			}
		}
	}
	
	/**
	 * msg.obj is cast to a different type per code: a String for 100001, a non-null Boolean for
	 * SDKTool.ACTION_LOGIN, an Exception for SDKTool.ACTION_LOGIN_FILD. An unknown code only runs
	 * the button reset above the switch.
	 */
	private void manageHandlerMessage(Message msg) {

		// This runs for every result before the switch, so the button is usable again whichever
		// code arrives, unless a second login step is started below. Field and overlay state is
		// then set per case.
		login_do.setBackgroundResource(R.drawable.game_btn_selector_exchange);
		login_do.setEnabled(true);
		
		switch (msg.what) {
		case 100000:
			login_mobile.setEnabled(true);
			login_pwd.setEnabled(true);
			login_do.setEnabled(true);
			login_loading_rl.setVisibility(View.GONE);
			// Static application-wide flag; the back-press exit in MainActivity clears it again.
			BaseApplication.isLogin = true;
			// DetailActivity resumes playback on result 200.
			setResult(200);
			finish();
			break;
		case 100001:
			String rm = (String) msg.obj;
			login_mobile.setEnabled(true);
			login_pwd.setEnabled(true);
			login_do.setEnabled(true);
			login_loading_rl.setVisibility(View.GONE);
			Toast.makeText(LoginMobileActivity.this, rm, Toast.LENGTH_SHORT).show();
			break;
		case SDKTool.ACTION_LOGIN:
			// Unboxing: a null obj here would throw.
			boolean res = (Boolean) msg.obj;
			if (res) {
				login_do.setEnabled(false);
				login_do.setBackgroundResource(R.drawable.person_btn_bg_unuse);
				// Second step. The button is locked again and the overlay stays up until this
				// call's reply comes back through the same handler.
				LoginUtil loginUtil = new LoginUtil();
				loginUtil.userLogin(mobile, pwd, LoginMobileActivity.this, mUIHandler);
			}else {
				login_mobile.setEnabled(true);
				login_pwd.setEnabled(true);
				login_loading_rl.setVisibility(View.GONE);
				BaseApplication.isLogin = false;
				Toast.makeText(LoginMobileActivity.this, "登录失败", Toast.LENGTH_SHORT).show();				
			}
			break;
		case SDKTool.ACTION_LOGIN_FILD:
			login_mobile.setEnabled(true);
			login_pwd.setEnabled(true);
			login_do.setEnabled(true);
			login_loading_rl.setVisibility(View.GONE);
			Exception ex = (Exception) msg.obj;
			BaseApplication.isLogin = false;
			// An IPTVException shows its description followed by its id. Any other exception gets
			// the generic network message.
			if (ex instanceof IPTVException) {
				IPTVException iptvException = (IPTVException) ex;
				Toast.makeText(LoginMobileActivity.this, iptvException.getDesc() + " " + iptvException.getExceptionId(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(LoginMobileActivity.this, "网络异常,登录失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// The result is set before finish so the caller receives 200 rather than the default
		// cancel code.
		setResult(200);
		finish();
		super.onBackPressed();
	}
}
