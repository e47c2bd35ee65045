/*
 * Resets the account password through a phone verification code. Tapping the code button checks
 * that the number has 11 characters and calls `SDKTool.getVerifyCode` on a new thread. Its result
 * comes back through `mUIHandler`, and on success a 60-second `TimeCount` disables resending.
 * Submitting checks the phone and code and calls `SDKTool.resetPassowrd` on a thread. When that
 * reports success, the handler stores the new password in shared preferences, and `resetPwd` then
 * posts the phone and password to the server, closing the screen if it returns rc 0. An SMS
 * content observer registered in `onCreate` and removed in `onDestroy` can push message text into
 * the code field.
 */
package com.pelnovel.snm.activity;

import android.annotation.SuppressLint;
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

import java.util.LinkedHashMap;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "FindPwd";
    /**
     * Holds the active countdown; any previous one is cancelled before a new one starts, so only
     * one timer drives the resend button.
     */
    private TimeCount time;
    /**
     * Last message from the server response or a local check, shown in a toast and logged.
     */
    private String rm;// 接口返回码信息
    private int rc;// 接口返回码
    private HooRequestParams requestParams;
    private TopBar mTopBar;
    private EditText find_pwd_mobile;
    private EditText find_pwd_pwd;
    private TextView find_pwd_check_code;
    private Button find_pwd_do;
    private Button find_pwd_check_code_str;
    private TextView find_pwd_hide;
    private TextView find_pwd_show;
    private SmsContent content;
    /**
     * Used only to validate the number in `getCheckCode`; the send step reads the field again into
     * `mobile`.
     */
    private String num;
    /**
     * Written on the UI thread before each worker thread starts, and read by that thread's SDK
     * call.
     */
    private String mobile;
    private String new_password;

    /**
     * Created during activity construction, so it is bound to the main looper. That lets the
     * worker threads post SDK results here and have them handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDKTool.ACTION_VERIFY_CODE:// 获取验证码
                    // The result code arrives boxed in `msg.obj`; 0 means the code was sent and
                    // starts a 60 s countdown ticking every 1 s.
                    int res = (Integer) msg.obj;
                    if (res == 0) {
                        if (time != null) {
                            time.cancel();
                        }
                        time = new TimeCount(60000, 1000);
                        time.start();
                    } else {
                        Toast.makeText(ModifyPasswordActivity.this, "短信验证码发送失败：" + res, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SDKTool.ACTION_RESET_PASSWORD:// 修改密码
                    int res1 = (Integer) msg.obj;
                    if (res1 == 0) {
                        // The new password is saved locally before the server call in `resetPwd`,
                        // whatever that call later returns.
                        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
                        share.setPassword(new_password);
                        resetPwd();
                    } else {
                        Toast.makeText(ModifyPasswordActivity.this, "修改密码失败：" + res1, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case SDKTool.ACTION_VERIFY_CODE_FILD:
                    // For an `IPTVException` the toast shows its description and exception id
                    // separated by a space; any other exception gets a generic network message.
                    Exception e = (Exception) msg.obj;
                    if (e instanceof IPTVException) {
                        IPTVException iptvException = (IPTVException) e;
                        StringBuilder sb = new StringBuilder(iptvException.getDesc());
                        sb.append(" ").append(iptvException.getExceptionId());
                        Toast.makeText(ModifyPasswordActivity.this, sb.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ModifyPasswordActivity.this, "网络异常,短信验证码发送失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case SDKTool.ACTION_RESET_PASSWORD_FILD:
                    Exception exception = (Exception) msg.obj;
                    if (exception instanceof IPTVException) {
                        IPTVException iptvException = (IPTVException) exception;
                        StringBuilder sb = new StringBuilder(iptvException.getDesc());
                        sb.append(" ").append(iptvException.getExceptionId());
                        Toast.makeText(ModifyPasswordActivity.this, sb.toString(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ModifyPasswordActivity.this, "网络异常,修改密码失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
				/**
				 * 获取短信内容
				 */
                case 20001:
                    // The string in `msg.obj` is written straight into the verification-code
                    // field.
                    String smsContent = (String) msg.obj;
                    find_pwd_check_code.setText(smsContent);
                    break;

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "修改密码";
        setContentView(R.layout.act_find_pwd);
        initView();
        initListener();
        /**
         * 注册短信监听器
         */
        content = new SmsContent(ModifyPasswordActivity.this, mUIHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);

    }

    private void initView() {
        mTopBar = new TopBar(findViewById(R.id.top_bar));
        mTopBar.addReturn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopBar.setTitleText("修改密码");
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

    /**
     * 初始化监听器
     */
    private void initListener() {
        find_pwd_check_code_str.setOnClickListener(this);
        find_pwd_do.setOnClickListener(this);
        find_pwd_hide.setOnClickListener(this);
        find_pwd_show.setOnClickListener(this);
        // Starts with only the hide control visible; each tap swaps which of the two is shown.
        find_pwd_show.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps `onTick` and `onFinish` from touching views after the
        // activity is gone.
        getContentResolver().unregisterContentObserver(content);
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.find_pwd_check_code_str:// 获取验证码
                getCheckCode();
                break;
            case R.id.find_pwd_hide:// 隐藏密码
                // `PasswordTransformationMethod` masks the characters, while
                // `HideReturnsTransformationMethod` below shows them as typed.
                find_pwd_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                find_pwd_hide.setVisibility(View.GONE);
                find_pwd_show.setVisibility(View.VISIBLE);
                break;
            case R.id.find_pwd_show:// 显示密码
                find_pwd_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                find_pwd_hide.setVisibility(View.VISIBLE);
                find_pwd_show.setVisibility(View.GONE);
                break;
            case R.id.find_pwd_do:// 重置密码
                // All field values are read here on the UI thread, so the worker thread never
                // touches views.
                new_password = find_pwd_pwd.getText().toString();
                mobile = find_pwd_mobile.getText().toString();
                final String verifyCode = find_pwd_check_code.getText().toString();

                // Only the phone length and a non-empty code are checked before the SDK call is
                // made.
                if (mobile.length() != 11) {
                    Toast.makeText(ModifyPasswordActivity.this, "手机号码不合法", Toast.LENGTH_SHORT).show();
                } else if (verifyCode.length() == 0) {
                    Toast.makeText(ModifyPasswordActivity.this, "验证码不合法", Toast.LENGTH_SHORT).show();
                } else {
                    new Thread(new Runnable() {
                        public void run() {
                            SDKTool.resetPassowrd(mobile, new_password, verifyCode, mUIHandler);
                        }
                    }).start();

                }
                break;
        }

    }

    /**
     * 验证短信
     */
    private void getCheckCode() {

        num = find_pwd_mobile.getText().toString();
        // The number is rejected when empty or not exactly 11 characters, e.g. a 10-digit entry
        // shows the toast and sends nothing.
        if (TextUtils.isEmpty(num) || num.length() != 11) {
            rm = "请输入11位手机号！";
            Log.e(TAG, rm);
            T.showShort(getApplicationContext(), rm);
        } else {
            SendMessage();
        }

    }

    /**
     * 发送短信
     */
    private void SendMessage() {
        mobile = find_pwd_mobile.getText().toString();
        new Thread(new Runnable() {
            public void run() {
                SDKTool.getVerifyCode(mobile, mUIHandler);
            }
        }).start();
    }

    /**
     * 重置密码
     */
    private void resetPwd() {
        // `LinkedHashMap` keeps the parameters in insertion order, mobile then newPassword, when
        // building the request.
        LinkedHashMap<String, String> parms = new LinkedHashMap<String, String>();
        parms.put("mobile", find_pwd_mobile.getText().toString());
        parms.put("newPassword", new_password);

        requestParams = new HooRequestParams(parms);

        ResponseHandler<UserInfo> responseHandler = new ResponseHandler<UserInfo>(UserInfo.class);
        responseHandler.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                ResponseHeader header = response.getHeader();
                rc = header.getRc();
                rm = header.getRm();
                // rc 0 shows a fixed success text and closes the screen; any other rc shows the
                // server's own message and stays open.
                if (rc == 0) { // 修改成功
                    rm = "密码修改成功！";
                    Log.v(TAG, rm);
                    T.showShort(getApplicationContext(), rm);
                    finish();
                } else {

                    Log.e(TAG, rm);
                    T.showShort(getApplicationContext(), rm);
                }
            }

            @Override
            public void onError(int errorNo, Throwable error, String strMsg) {
                // 连接服务器异常
                rm = getResources().getString(R.string.lan_err);
                Log.e(TAG, rm);
                T.showShort(getApplicationContext(), rm);
            }

            @Override
            public void onProgress(int progress, int max) {

            }

            @Override
            public void onEnd() {

            }

        });
        HttpUtil.post(HooPhoneConstant.getURL(50006), requestParams, responseHandler);
    }

    /**
     * Drives the resend button: it is disabled while ticking and re-enabled with resend text when
     * the countdown ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            find_pwd_check_code_str.setText("重发验证码");
            find_pwd_check_code_str.setEnabled(true);
            find_pwd_check_code_str.setTextColor(getResources().getColor(R.color.black_txt_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            find_pwd_check_code_str.setEnabled(false);
            // Whole seconds left come from integer division, e.g. 45 300 ms remaining shows 45.
            find_pwd_check_code_str.setText(String.format("重发动态密码%d秒)", millisUntilFinished / 1000));
            find_pwd_check_code_str.setTextColor(getResources().getColor(R.color.black_txt_color));
        }
    }

}
