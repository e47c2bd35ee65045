/*
 * Logs a user in with mobile and password and, on success, stores the profile, registers session
 * headers and restores the user's reservations. userLogin keeps its arguments in fields because
 * the asynchronous listener reads them later, so one instance serves one login at a time. Success
 * reaches the caller through the handler message LOGIN_SUCCEED, while failures show a short toast.
 */
package com.pelnovel.snm.utils;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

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

import java.util.LinkedHashMap;

public class LoginUtil {
	private String TAG = "LoginUtil";
	
	private int rc;
	private String rm;
	private Activity mActivity;
	private String mMobile,mPwd;
	private Handler mHandler;
	/**
	 * The Message.what value sent to the caller's handler after a successful login.
	 */
	public  static final int LOGIN_SUCCEED = 100000;
	private String userId,cnName,portraitPic,integral,pwdFlag,topNum;
	private HooRequestParams requestParams;
	/**
	 * @Description 用户登录
	 * @param mobile
	 */
	public void userLogin(String mobile,String pwd,final Activity activity,Handler contextHandler) {
		mActivity = activity;
		mMobile = mobile;
		mPwd = pwd;
		mHandler=contextHandler;
		LinkedHashMap<String, String>  paramBody = new LinkedHashMap<String, String>();
		paramBody.put("mobile", mobile);
		paramBody.put("password", pwd);
		requestParams = new HooRequestParams(paramBody);
		ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(UserInfo.class);
		handler.setOnHttpResponseListener(new OnHttpResponseListener() {
			@Override
			public void onStart() {
			}
			@Override
			public void onProgress(int progress, int max) {
			}
			@Override
			public void onSuccess(HooHttpResponse response) {
				UserInfo body = (UserInfo) response.getBody();
				ResponseHeader header = response.getHeader();
				rc = header.getRc();
				rm = header.getRm();
				// On rc 0, the body's profile fields are copied into the instance before
				// saveUserInfo reads them.
				if (rc == 0) {//登录成功
					  cnName = body.getCnName();
					  portraitPic = body.getPortraitPic();
					  userId = body.getUserId();
					  integral = body.getIntegral();
					  pwdFlag = body.getPwd();
					  topNum = body.getTopNum();
					  // Only a non-empty token registers userToken and userId through
					  // HttpUtil.addHeader.
					  if (!TextUtils.isEmpty(body.getUserToken())) {
						  Log.e(TAG, "UserToken received");
						  HttpUtil.addHeader("userToken", body.getUserToken());
						  HttpUtil.addHeader("userId", body.getUserId());
					  }
					  saveUserInfo();
					  if (mHandler != null){
						   mHandler.sendEmptyMessage(LOGIN_SUCCEED);
					  }
					  //登陆成功，获取预约列表
					  rm = mActivity.getString(R.string.login_suc);
					  Log.v(TAG, rm);
					  // After the success message, this user's reservation list is fetched so that
					  // its alarms can be scheduled.
					  OpeProUtil.setOrderPro(mActivity, userId);
				} else {
					Log.e(TAG, rm);
					// The toast is posted through a Handler made on the callback's thread, which
					// needs that thread to have a Looper.
					Handler hd = new Handler();
					hd.post(new Runnable(){
						@Override
						public void run() {
							T.showShort(mActivity.getApplicationContext(), rm);
						}
					 });
				}
			}
			@Override
			public void onError(int statusCode, Throwable error,
					String content) {
				rm = mActivity.getString(R.string.lan_err);
				Log.e(TAG, rm);
				T.showShort(mActivity.getApplicationContext(), rm);
			}
			@Override
			public void onEnd() {
				
			}
		});
		Log.e(TAG, "请求URL："+HooPhoneConstant.getURL(50013));
		HttpUtil.post(HooPhoneConstant.getURL(50013), requestParams, handler);
	}
	private void saveUserInfo() {
		SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
		// The second argument is passed as null, and the stored mobile and password are the ones
		// given to userLogin, not values taken from the reply.
		share.saveUserInfo(userId, null, mMobile, mPwd, cnName, integral, portraitPic, topNum, pwdFlag);
	}
}
