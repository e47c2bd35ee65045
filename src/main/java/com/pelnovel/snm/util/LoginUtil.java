/*
 * Logs a user in by posting mobile and password to the login endpoint and handling the
 * asynchronous reply. On a zero response code it marks the app as logged in, copies the user
 * details into fields, adds token headers for later requests, saves everything to shared
 * preferences, tells the caller's Handler and reports the user id. On a nonzero code or a network
 * error it sends LOGIN_FAILED with a message string. Fields are shared between userLogin and the
 * callbacks, so they always reflect the most recent call.
 */
package com.pelnovel.snm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.utils.OpeProUtil;
import com.pelnovel.snm.model.UserInfo;

import java.util.LinkedHashMap;

public class LoginUtil {

    private String TAG = "LoginUtil";
    // 服务器响应码和响应信息
    private int rc;
    /**
     * Holds the server's message on failure; on success it is overwritten with a localized text
     * used only for logging.
     */
    private String rm;
    public static final int LOGIN_SUCCEED = 100000;
    public static final int LOGIN_FAILED = 100001;

    private String cnName;
    private String integral;
    private String portraitPic;
    private String userId;
    /**
     * May be null; every send checks it first, so the login still runs without a listener.
     */
    private Handler mHandler;
    private String mMobile; // 本机号码
    private String pwdFlag;
    private String topNum;
    private String mPwd; // 本次输入的密码

    public void userLogin(String mobile, String pwd, final Context context,
            final Handler contextHandler) {
    	 // The callbacks keep the application context rather than the caller's, so a pending reply
    	 // does not hold on to the calling screen.
    	 final Context mContext=context.getApplicationContext();
        this.mMobile = mobile;
        // Kept in fields because saveUserInfo runs later inside the response callback and needs
        // the credentials the user typed.
        this.mPwd = pwd;
        mHandler = contextHandler;
        LinkedHashMap<String, String> hp = new LinkedHashMap<String, String>();
        hp.put("mobile", mobile);
        hp.put("password", pwd);
        HooRequestParams params = new HooRequestParams(hp);
        final ResponseHandler<UserInfo> mResponseHandler = new ResponseHandler<UserInfo>(
                UserInfo.class);
        mResponseHandler
                .setOnHttpResponseListener(new OnHttpResponseListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(HooHttpResponse mHooHttpResponse) {
                        UserInfo userInfo = (UserInfo) mHooHttpResponse
                                .getBody();
                        ResponseHeader header = mHooHttpResponse.getHeader();
                        rc = header.getRc();
                        rm = header.getRm();
                        // Zero is the only code treated as success; anything else goes to the
                        // failure branch with the server's rm as the message.
                        if (0 == rc) {
                        	BaseApplication.isAppLogin=true;
                            // 登录成功

                            cnName = userInfo.getCnName();

                            portraitPic = userInfo.getPortraitPic();

                            userId = userInfo.getUserId();

                            integral = userInfo.getIntegral();
                            pwdFlag = userInfo.getPwd();
                            topNum = userInfo.getTopNum();
                            // Headers are added only when a token came back; an empty token leaves
                            // any headers from earlier requests unchanged.
                            if (!TextUtils.isEmpty(userInfo.getUserToken())) {
                                HttpUtil.addHeader("userToken",
                                        userInfo.getUserToken());
                                HttpUtil.addHeader("userId",userInfo.getUserId());
                            }
                            // Saving happens before the Handler is told, so code reacting to
                            // LOGIN_SUCCEED can already read the stored user data.
                            saveUserInfo();
                            if (null != mHandler) {
                                mHandler.sendEmptyMessage(LOGIN_SUCCEED);
                            }

                            rm =mContext.getString(R.string.login_suc);

                            Log.v(TAG, rm);
                            // 上报用户信息
                            OpeProUtil.setOrderPro(mContext, userId);
                        } else {

                            Log.e(TAG, rm);
                            if (null != mHandler) {
                                // The failure message text travels in msg.obj so the caller can
                                // show it directly.
                                Message msg = new Message();
                                msg.what = LOGIN_FAILED;
                                msg.obj = rm;
                                mHandler.sendMessage(msg);
                            }
                            
                        }
                    }

                    @Override
                    public void onEnd() {
 
                    }

                    @Override
                    public void onProgress(int progress, int total) {

                    }

                    @Override
                    public void onError(int statusCode, Throwable error,
                            String content) {
                        // Network failures replace any server message with a fixed localized error
                        // string and go out as the same LOGIN_FAILED code.
                        rm =mContext.getString(R.string.lan_err);

                        Log.e(TAG, rm);
                        if (null != mHandler) {
                            Message msg = new Message();
                            msg.what = LOGIN_FAILED;
                            msg.obj = rm;
                            mHandler.sendMessage(msg);

                        }
                    }
                });
        HttpUtil.post(HooPhoneConstant.getURL(50001), params, mResponseHandler);
    }

    // 保存用户信息
    private void saveUserInfo() {
        SharePreferenceUtil share = BaseApplication.getInstance()
                .getSharePreferenceUtil();
        // The second argument is passed as null; the rest come from the fields filled in by the
        // successful response.
        share.saveUserInfo(userId, null, mMobile, mPwd, cnName, integral,
                portraitPic, topNum, pwdFlag);
    }
}
