/*
 * Resets a forgotten password in two stages: phone verification through SDKTool, then an account
 * update over HTTP. Tapping the code button runs SDKTool.getVerifyCode on a worker thread, and
 * tapping submit runs SDKTool.resetPassowrd the same way; both are given mUIHandler, whose
 * messages manageHandlerMessage handles on the main thread. A successful verify result starts a
 * 60-second TimeCount that locks the code button. A successful reset saves the new password to
 * preferences before resetPwd posts it to the server. An SMS content observer registered in
 * onCreate can post a message that fills in the code field, and onDestroy unregisters it and
 * cancels the timer.
 */
package com.pelnovel.snm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evlevio.iptv.entity.IPTVException;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.common.utils.Log;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.network.ResponseHeader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.receiver.SmsContent;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.util.T;
import com.pelnovel.snm.view.BaseActivity;
import com.pelnovel.snm.view.TopBar;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class FindPwdActivity extends BaseActivity implements
        View.OnClickListener {
    private TopBar mTopBar;
    private EditText find_pwd_mobile, find_pwd_pwd, find_pwd_check_code;
    private Button find_pwd_check_code_str, find_pwd_do;
    /**
     * new_password and mobile are written on the main thread just before a worker thread starts,
     * and that thread reads them. new_password is read again when the SDK reply arrives, so a
     * second submit before the first reply would change what gets saved.
     */
    private String new_password, mobile, rm;
    /**
     * Last server result code from resetPwd, where 0 means success.
     */
    private int rc;
    private String TAG = "FindPwd";
    private String num;
    private HooRequestParams requestParams;

    private SmsContent content;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity, the main thread; the worker threads hand it to the SDK calls.
     */
    private Handler mUIHandler = new UIHandler(this);
    private TextView find_pwd_hide, find_pwd_show;
    /**
     * The running resend countdown, or null before the first successful code request; it is
     * cancelled before being replaced, so only one countdown drives the button.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "找回密码";
        setContentView(R.layout.act_find_pwd);
        initView();
        initListener();

        // The observer gets mUIHandler so an incoming SMS can post the code back to the UI;
        // passing true also watches every URI below the SMS provider root.
        content = new SmsContent(FindPwdActivity.this, mUIHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
    }

    private void initView() {
        mTopBar = new TopBar(findViewById(R.id.top_bar));
        mTopBar.addReturn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FindPwdActivity.this.finish();
            }
        });
        mTopBar.setTitleText("找回密码");
        mTopBar.setRightImageHide();
        find_pwd_mobile = (EditText) findViewById(R.id.find_pwd_mobile);
        find_pwd_pwd = (EditText) findViewById(R.id.find_pwd_pwd);
        find_pwd_check_code = (EditText) findViewById(R.id.find_pwd_check_code);
        find_pwd_do = (Button) findViewById(R.id.find_pwd_do);
        find_pwd_do.setEnabled(true);
        find_pwd_check_code_str = (Button) findViewById(R.id.find_pwd_check_code_str);
        find_pwd_hide = (TextView) findViewById(R.id.find_pwd_hide);
        find_pwd_show = (TextView) findViewById(R.id.find_pwd_show);
    }

    private void initListener() {
        find_pwd_check_code_str.setOnClickListener(this);
        find_pwd_do.setOnClickListener(this);
        find_pwd_hide.setOnClickListener(this);
        find_pwd_show.setOnClickListener(this);
        find_pwd_show.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering the observer and cancelling the countdown stop callbacks from reaching
        // views after the activity is gone.
        getContentResolver().unregisterContentObserver(content);
        if (time != null) time.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_check_code_str:
                getCheckCode();
                break;
            case R.id.find_pwd_hide:
                // Masks the password and swaps the two toggles, so after each click exactly one of
                // them is visible.
                find_pwd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                find_pwd_hide.setVisibility(View.GONE);
                find_pwd_show.setVisibility(View.VISIBLE);
                break;
            case R.id.find_pwd_show:
                find_pwd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                find_pwd_hide.setVisibility(View.VISIBLE);
                find_pwd_show.setVisibility(View.GONE);
                break;
            case R.id.find_pwd_do:
                new_password = find_pwd_pwd.getText().toString();
                mobile = find_pwd_mobile.getText().toString();
                final String verifyCode = find_pwd_check_code.getText().toString();
                // Only the mobile length and a non-empty code are checked here; a 10-digit number,
                // for example, stops with a toast, and the password is passed on as typed.
                if (mobile.length() != 11) {
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (verifyCode.length() == 0) {
                    Toast.makeText(this, "验证码不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The SDK call runs off the main thread; the ACTION_RESET_PASSWORD and
                // ACTION_RESET_PASSWORD_FILD cases in manageHandlerMessage pick up its result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SDKTool.resetPassowrd(mobile, new_password, verifyCode, mUIHandler);
                    }
                }).start();
                break;
            default:
                break;
        }

    }

    /**
     * Requires exactly 11 characters before requesting a code; anything else, including an empty
     * field, logs and toasts the phone_num_lack message.
     */
    private void getCheckCode() {
        num = find_pwd_mobile.getText().toString();
        if (!TextUtils.isEmpty(num) && num.length() == 11) {
            SendMessage();
        } else {
            rm = getResources().getString(R.string.phone_num_lack);
            Log.e(TAG, rm);
            T.showShort(getApplicationContext(), rm);
        }
    }

    /**
     * Re-reads the phone field into the shared mobile field, which the worker thread then reads;
     * the reply is handled by the ACTION_VERIFY_CODE and ACTION_VERIFY_CODE_FILD cases.
     */
    private void SendMessage() {
        // 后台请求短信验证码
        mobile = find_pwd_mobile.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SDKTool.getVerifyCode(mobile, mUIHandler);
            }
        }).start();
    }

    /**
     * Second stage, run only after the SDK reset returned 0. It posts mobile and newPassword, kept
     * in insertion order by LinkedHashMap, to the endpoint from HooPhoneConstant.getURL(50006). An
     * rc of 0 shows pwd_modify_suc and closes the screen; any other rc shows the server's rm; a
     * transport error shows lan_err. The mobile is read fresh from the field, not from the mobile
     * field set at submit.
     */
    private void resetPwd() {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("mobile", find_pwd_mobile.getText().toString());
        parameters.put("newPassword", new_password);
        requestParams = new HooRequestParams(parameters);
        ResponseHandler<UserInfo> handler = new ResponseHandler<UserInfo>(
                UserInfo.class);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onSuccess(HooHttpResponse response) {
                ResponseHeader header = response.getHeader();
                rc = header.getRc();
                rm = header.getRm();
                if (rc == 0) {
                    rm = getResources().getString(R.string.pwd_modify_suc);
                    Log.v(TAG, rm);
                    T.showShort(getApplicationContext(), rm);
                    finish();
                } else {
                    Log.e(TAG, rm);
                    T.showShort(getApplicationContext(), rm);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                rm = getResources().getString(R.string.lan_err);
                Log.e(TAG, rm);
                T.showShort(getApplicationContext(), rm);
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }
        });
        HttpUtil.post(HooPhoneConstant.getURL(50006), requestParams, handler);
    }

    /**
     * Runs on the main thread through UIHandler, so it may touch views and show toasts. Each case
     * casts msg.obj to the type its sender must supply: Integer for completion codes, Exception
     * for failures, String for the code read from SMS.
     */
    private void manageHandlerMessage(Message msg) {
        switch (msg.what) {
            case SDKTool.ACTION_RESET_PASSWORD: // 重置密码完成
                // Result 0 means success, and only then is the password stored locally and sent to
                // the server; otherwise the code is shown, e.g. 找回密码失败：3 for a result of 3.
                int res = (Integer) msg.obj;
                if (0 == res) {
                    SharePreferenceUtil share = BaseApplication
                            .getInstance().getSharePreferenceUtil();
                    share.setPassword(new_password);
                    resetPwd();
                } else {
                    Toast.makeText(this, "找回密码失败：" + res, Toast.LENGTH_SHORT).show();
                }
                break;
            case SDKTool.ACTION_RESET_PASSWORD_FILD: // 重置密码异常
                Exception exception = (Exception) msg.obj;
                // An IPTVException shows its own description and id side by side; any other
                // exception gets a generic network message.
                if (exception instanceof IPTVException) {
                    IPTVException e = (IPTVException) exception;
                    Toast.makeText(this, e.getDesc() + " " + e.getExceptionId(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(this, "网络异常,找回密码失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case SDKTool.ACTION_VERIFY_CODE: // 获取验证码完成

                res = (Integer) msg.obj;
                if (0 == res) {
                    // A newly sent code restarts the 60-second lock, cancelling any countdown
                    // still running so two timers never write to the button.
                    if (time != null) time.cancel();
                    time = new TimeCount(60000, 1000);
                    time.start();
                } else {
                    Toast.makeText(this, "短信验证码发送失败：" + res, Toast.LENGTH_SHORT).show();
                }
                break;

            case SDKTool.ACTION_VERIFY_CODE_FILD: // 获取验证码异常
                exception = (Exception) msg.obj;
                if (exception instanceof IPTVException) {
                    IPTVException e = (IPTVException) exception;
                    StringBuilder sb = new StringBuilder(e.getDesc());
                    sb.append(" ").append(e.getExceptionId());
                    Toast.makeText(this, sb.toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "网络异常,短信验证码发送失败", Toast.LENGTH_SHORT).show();
                }
                break;

            case 20001: // 从短信中读取到的验证码
                // obj must be a String; it replaces whatever the user had typed in the code field.
                String identifyCode = (String) msg.obj;
                find_pwd_check_code.setText(identifyCode);
                break;
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity alive; once the activity has been collected, messages are dropped.
     */
    public static class UIHandler extends Handler {
        private final WeakReference<FindPwdActivity> weakReference;

        public UIHandler(FindPwdActivity context) {
            weakReference = new WeakReference<FindPwdActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            FindPwdActivity findPwdActivity = weakReference.get();
            if (null != findPwdActivity) {
                findPwdActivity.manageHandlerMessage(msg);
            }
        }
    }

    /**
     * Inner class so it can reach the activity's button and resources directly; with 60000 and
     * 1000 it ticks about once a second for one minute.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button with the resend text once the minute is up.
            find_pwd_check_code_str.setText(R.string.code_resend);
            find_pwd_check_code_str.setEnabled(true);
            find_pwd_check_code_str.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Disabling on every tick keeps the button locked for the whole countdown; the label
            // shows whole seconds by integer division, e.g. 59500 ms becomes 59, between the two
            // resend strings.
            find_pwd_check_code_str.setEnabled(false);
            find_pwd_check_code_str.setText(String.format("%s%d%s",
                    getResources().getString(R.string.dynamic_login_resend), millisUntilFinished / 1000,
                    getResources().getString(R.string.dynamic_login_resend_second)));
            find_pwd_check_code_str.setTextColor(getResources().getColor(R.color.white));
        }
    }

}
