/*
 * Runs a phone-number sign-up screen. The user requests an SMS code, types it with a password, and
 * the screen registers through SDKTool and then through two HTTP posts. SDKTool calls run on
 * short-lived worker threads and are given mUIHandler, whose handleMessage switches on SDKTool's
 * action constants to update views on the main thread. SmsContent, registered on the SMS provider
 * in onCreate and removed in onDestroy, is given the same handler. The chain is: SDK register
 * succeeds, registerUser posts the account, its success calls getUserInfo, and that success saves
 * the profile, sets result 200 and closes the screen.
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
import java.util.Locale;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    // 日志相关
    private static final String TAG = "RegisterActivity";

    /**
     * Views looked up once in initView; every later method uses these fields and assumes initView
     * has already run.
     */
    private EditText register_mobile, register_checkcode;
    private Button register_get_check_code, register_do;
    private TextView register_pwd_hide, register_pwd_show;
    private EditText register_pwd;

    /**
     * Rebuilt by each HTTP request method, so it only ever holds the parameters of the most recent
     * post.
     */
    private HooRequestParams requestParams;
    // 接口返回数据
    private int rc;
    private String rm;
    /**
     * Captured from the form when the register button is pressed and reused by the later requests
     * and by saveUserInfo. getCheckCode and getUserInfo also overwrite mobile.
     */
    private String userId, mobile, password, checkCode, subscriberId;
    /**
     * Profile values, filled only by a successful getUserInfo reply and then written out by
     * saveUserInfo.
     */
    private String cnName;
    private String portraitPic;
    private String integral;
    private String topNum;
    private String pwdFlag;

    private TopBar mTopBar;

    /**
     * Kept in a field so onDestroy can unregister the same observer instance.
     */
    private SmsContent content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageType = 1;
        mPageName = "注册";
        // Default result, so a caller sees 201 unless the full registration chain completes and
        // replaces it with 200.
        setResult(201);
        setContentView(R.layout.act_register);
        initView();
        initListener();
        content = new SmsContent(this, mUIHandler);
        // With notifyForDescendants set to true, changes under any sub-path of the SMS URI also
        // reach the observer.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, content);
    }

    private void initView() {
        mTopBar = new TopBar(findViewById(R.id.top_bar));
        mTopBar.addReturn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitleText("注册");
        mTopBar.setRightImageHide();

        register_mobile = (EditText) findViewById(R.id.register_mobile);
        register_checkcode = (EditText) findViewById(R.id.register_checkcode);
        register_get_check_code = (Button) findViewById(R.id.register_get_check_code);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        register_do = (Button) findViewById(R.id.register_do);
        // The button starts enabled; onClick disables it while an SDK registration is in flight,
        // and the handler re-enables it on every outcome.
        register_do.setEnabled(true);
        register_pwd_hide = (TextView) findViewById(R.id.register_pwd_hide);
        register_pwd_show = (TextView) findViewById(R.id.register_pwd_show);
        // Only the hide control is visible at start. Each toggle swaps which of the two controls
        // is shown.
        register_pwd_show.setVisibility(View.GONE);
    }

    private void initListener() {
        register_get_check_code.setOnClickListener(this);
        register_do.setOnClickListener(this);
        register_pwd_hide.setOnClickListener(this);
        register_pwd_show.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops SMS callbacks into a dead activity. Cancelling the timer stops
        // onTick from updating the button after destroy.
        getContentResolver().unregisterContentObserver(content);
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown in a branch is caught and dropped, so that branch simply ends with
        // no message.
        try {
            switch (v.getId()) {
            case R.id.register_get_check_code:
                getCheckCode();
                break;
            case R.id.register_pwd_hide:
                // Masks the password with dots and swaps in the show control.
                register_pwd.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                register_pwd_hide.setVisibility(View.GONE);
                register_pwd_show.setVisibility(View.VISIBLE);
                break;
            case R.id.register_pwd_show:
                // HideReturnsTransformationMethod displays the password as plain text.
                register_pwd.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                register_pwd_hide.setVisibility(View.VISIBLE);
                register_pwd_show.setVisibility(View.GONE);
                break;
            case R.id.register_do:
                // Read at click time; registerUser sends it and saveUserInfo stores it.
                subscriberId = BaseApplication.getInstance()
                        .getSharePreferenceUtil().getSubscriberId();
                mobile = register_mobile.getText().toString();
                checkCode = register_checkcode.getText().toString();
                password = register_pwd.getText().toString();

                // Only the length is checked: any 11 characters pass, while a 10-character number
                // is rejected. The password is not checked at all.
                if (mobile.length() != 11) {
                    Toast.makeText(this, "手机号码不合法", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (checkCode.length() == 0) {
                    Toast.makeText(this, "验证码不合法", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The button is disabled and greyed out before the thread starts, so a second tap
                // cannot launch a parallel registration.
                register_do.setEnabled(false);
                register_do.setBackgroundResource(R.drawable.person_btn_bg_unuse);
                registerSDKUser();
                break;
            default:
                break;
            }
        } catch (Exception e) {
        }
    }

    private void registerSDKUser() {
        // A new thread is used for each press. The outcome comes back as ACTION_REGISTER or
        // ACTION_REGISTER_FILD on mUIHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                SDKTool.register(mobile, password, checkCode,
                        "1111116",
                        mUIHandler);
            }
        }).start();
    }

    private void registerUser() {
        // LinkedHashMap keeps the parameters in insertion order when HooRequestParams is built.
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("subscriberId", subscriberId);
        map.put("mobile", mobile);
        map.put("password", password);

        requestParams = new HooRequestParams(map);

        ResponseHandler<UserInfo> rh = new ResponseHandler<UserInfo>(
                UserInfo.class);
        rh.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(HooHttpResponse response) {
                UserInfo body = (UserInfo) response.getBody();
                ResponseHeader header = response.getHeader();
                rc = header.getRc();
                rm = header.getRm();
                // rc 0 replaces the server message with a fixed success text, keeps the new userId
                // from the body and chains into getUserInfo. Any other rc shows the server's own
                // message.
                if (rc == 0) {
                    rm = "注册成功！";
                    Log.v(TAG, rm);
                    T.showShort(getApplicationContext(), rm);
                    userId = body.getUserId();
                    getUserInfo();
                } else {
                    Log.e(TAG, rm);
                    T.showShort(getApplicationContext(), rm);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                // A transport failure shows the localized network-error string instead of any
                // server text.
                rm = getResources().getString(R.string.lan_err);
                Log.e(TAG, rm);
                T.showShort(getApplicationContext(), rm);
            }

            @Override
            public void onEnd() {
            }

        });

        // The endpoint is looked up by numeric key; rh's listener above is the only handler of the
        // reply.
        HttpUtil.post(HooPhoneConstant.getURL(50008),
                requestParams, rh);
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {

        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // Only the userId taken from registerUser's reply is sent.
        map.put("userId", userId);

        requestParams = new HooRequestParams(map);

        ResponseHandler<UserInfo> rh = new ResponseHandler<UserInfo>(
                UserInfo.class);
        rh.setOnHttpResponseListener(new OnHttpResponseListener() {

            @Override
            public void onStart() {
            }

            /**
             * 当请求成功时调用
             * 
             * @param response
             *            响应到客户端的请求
             */
            @Override
            public void onSuccess(HooHttpResponse response) {
                UserInfo body = (UserInfo) response.getBody();
                ResponseHeader header = response.getHeader();
                rc = header.getRc();
                rm = header.getRm();
                // On rc 0 every profile field is replaced, including mobile with the server's
                // value. The result is then saved, result 200 is set and the screen finishes. A
                // non-zero rc is only logged, with no toast.
                if (rc == 0) {
                    cnName = body.getCnName();
                    mobile = body.getMobile();
                    portraitPic = body.getPortraitPic();
                    userId = body.getUserId();
                    integral = body.getIntegral();
                    pwdFlag = body.getPwd();
                    topNum = body.getTopNum();
                    saveUserInfo();
                    Log.v(TAG, rm);
                    setResult(200);
                    finish();
                } else {
                    Log.e(TAG, rm);
                }
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {

            }

            @Override
            public void onError(int statusCode, Throwable error, String content) {
                rm = getResources().getString(R.string.lan_err);
                Log.e(TAG, rm);
                T.showShort(getApplicationContext(), rm);
            }

            @Override
            public void onEnd() {
            }

        });

        HttpUtil.post(HooPhoneConstant.getURL(50004),
                requestParams, rh);
    }

    /**
     * Writes whatever the fields hold at the moment. It is called once before registerUser, when
     * the profile fields are not yet filled, and again after getUserInfo, which is the call that
     * stores the fetched profile.
     */
    private void saveUserInfo() {
        SharePreferenceUtil share = BaseApplication.getInstance()
                .getSharePreferenceUtil();
        share.saveUserInfo(userId, subscriberId, mobile, password, cnName,
                integral, portraitPic, topNum, pwdFlag);
    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        mobile = register_mobile.getText().toString();
        // Needs exactly 11 characters before requesting a code; otherwise only a prompt is shown.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            SendMessage();
        } else {
            Toast.makeText(this, "请输入11位手机号！", Toast.LENGTH_SHORT).show();
        }
    }

    private void SendMessage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread. The reply arrives as ACTION_VERIFY_CODE or
                // ACTION_VERIFY_CODE_FILD.
                SDKTool.getVerifyCode(mobile, mUIHandler);
            }
        }).start();
    }

    /**
     * A Handler built without a Looper binds to the constructing thread, here the main thread, so
     * handleMessage may touch views safely from worker replies.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case SDKTool.ACTION_VERIFY_CODE:
                // msg.obj carries an Integer status. 0 starts a fresh 60-second countdown in
                // 1-second steps, cancelling any earlier one. Other values are shown with the
                // number appended.
                int rc = (Integer) msg.obj;
                if (rc == 0) {
                    if (time != null) {
                        time.cancel();
                    }
                    time = new TimeCount(60000, 1000);
                    time.start();
                    Toast.makeText(RegisterActivity.this, "短信验证码发送成功请注意查收",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this,
                            "短信验证码发送失败，请稍候再试   " + rc, Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case SDKTool.ACTION_REGISTER:
                // The button is restored before looking at the code, so every result unlocks it
                // again.
                register_do.setBackgroundResource(R.drawable.game_btn_selector_exchange);
                register_do.setEnabled(true);
                int registerResultCode = (Integer) msg.obj;
                // Known codes map to fixed toasts. Any other code shows the generic failure text
                // with the number appended; 7, for example, shows the failure text followed by 7.
                switch (registerResultCode) {
                case 0:
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
                            .show();
                    // Saves the current fields first, then starts the HTTP registration that leads
                    // to getUserInfo.
                    saveUserInfo();
                    registerUser();
                    break;
                case 2:
                    Toast.makeText(RegisterActivity.this, "验证码已过期,请重新获取",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(RegisterActivity.this, "短信发送失败,本版本仅支持中国电信用户",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 10:
                    Toast.makeText(RegisterActivity.this, "无效的手机号,请检查后重新输入",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    Toast.makeText(RegisterActivity.this, "验证码错误",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 14:
                    Toast.makeText(RegisterActivity.this, "此账号已经存在", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 15:
                    Toast.makeText(RegisterActivity.this, "此账号不存在", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    Toast.makeText(RegisterActivity.this, "注册失败：" + registerResultCode,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case SDKTool.ACTION_REGISTER_FILD:
                register_do.setBackgroundResource(R.drawable.game_btn_selector_exchange);
                register_do.setEnabled(true);
                Exception regException = (Exception) msg.obj;
                // An IPTVException is shown as its description, a space, then its exception id.
                // Any other exception gets a generic network message.
                if (regException instanceof IPTVException) {
                    IPTVException iptvException = (IPTVException) regException;
                    StringBuilder str = new StringBuilder(
                            iptvException.getDesc());
                    str.append(" ").append(iptvException.getExceptionId());
                    Toast.makeText(RegisterActivity.this, str.toString(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "网络异常,注册失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Same reporting as a failed registration, but no countdown is started, so the code
            // button stays usable.
            case SDKTool.ACTION_VERIFY_CODE_FILD:
                Exception e = (Exception) msg.obj;
                if (e instanceof IPTVException) {
                    IPTVException iptvException = (IPTVException) e;
                    StringBuilder str = new StringBuilder(
                            iptvException.getDesc());
                    str.append(" ").append(iptvException.getExceptionId());
                    Toast.makeText(RegisterActivity.this, str.toString(),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, "网络异常,短信验证码发送失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 20001:
                // Carries a String that is copied into the code field, so the user does not have
                // to type the code.
                String code = (String) msg.obj;
                register_checkcode.setText(code);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Drives the resend countdown on the code button. It is recreated for each successful code
     * request.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Makes the button clickable again and changes its label to a resend prompt.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            register_get_check_code.setText("重发验证码");
            register_get_check_code.setClickable(true);
            register_get_check_code.setBackgroundResource(R.drawable.game_btn_selector_exchange);
            register_get_check_code.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            register_get_check_code.setClickable(false);
            // Integer division truncates the remaining time: 42500 ms left shows 42 seconds.
            register_get_check_code.setText(String.format(Locale.CHINA, "%d秒后重新获取", millisUntilFinished / 1000));
            register_get_check_code.setBackgroundResource(R.drawable.person_btn_bg_unuse);
            register_get_check_code.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Null until the first successful code request; both the handler and onDestroy check for null
     * before cancelling.
     */
    private TimeCount time;
}
