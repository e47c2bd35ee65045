package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.common.utils.HooPhoneConstant;
import com.pelnovel.common.utils.HttpUtil;
import com.pelnovel.network.HooHttpResponse;
import com.pelnovel.network.OnHttpResponseListener;
import com.pelnovel.network.ResponseHandler;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.ProgramList;
import com.pelnovel.snm.model.UserInfo;
import com.pelnovel.snm.util.HooRequestParams;
import com.pelnovel.snm.util.SDKTool;
import com.pelnovel.stubserver.IptvPlatform;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Steps the account screens' tests share: waiting for replies, making an account, logging in as the app does. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Idles the main looper while network replies and worker threads come in, until done holds (at most 30 s, for a busy machine). */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain for " + what, done.getAsBoolean());
    }

    /** Runs an SDKTool call on a worker thread, as the screens do; returns {what, obj} of its message. */
    public static Object[] sdk(Consumer<Handler> call) throws InterruptedException {
        final Object[] result = new Object[2];
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what;
                result[1] = msg.obj;
            }
        };
        new Thread(() -> call.accept(handler)).start();
        await("an SDKTool message", () -> result[0] != null);
        return result;
    }

    /** The app server's password login (50013, as utils.LoginUtil posts it): the reply. */
    static HooHttpResponse appLogin(String mobile, String password) throws InterruptedException {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobile", mobile);
        map.put("password", password);
        return post(50013, map);
    }

    /** The app server's password login, the user then kept in the preferences as util.LoginUtil keeps him: his userId. */
    static String login(String mobile, String password) throws InterruptedException {
        HooHttpResponse reply = appLogin(mobile, password);
        assertEquals(0, reply.getHeader().getRc());
        UserInfo user = (UserInfo) reply.getBody();
        BaseApplication.getInstance().getSharePreferenceUtil().saveUserInfo(user.getUserId(), null, mobile, password,
                user.getCnName(), user.getIntegral(), user.getPortraitPic(), user.getTopNum(), user.getPwd());
        BaseApplication.isLogin = true;
        return user.getUserId();
    }

    /** The IPTV platform's login through SDKTool: true when the password is taken. */
    static boolean iptvLogin(String mobile, String password) throws InterruptedException {
        Object[] login = sdk(h -> SDKTool.login(BaseApplication.getInstance(), mobile, password, "smcphone",
                "deviceType", "deviceVersion", h));
        return Integer.valueOf(SDKTool.ACTION_LOGIN).equals(login[0]) && Boolean.TRUE.equals(login[1]);
    }

    /**
     * A new account on both servers (the IPTV platform by its SMS code, then the app server's
     * 50008), stored in the preferences as logged in, the way RegisterActivity leaves it.
     */
    static String newAccount(String mobile, String password, String cnName) throws InterruptedException {
        assertEquals(SDKTool.ACTION_VERIFY_CODE, sdk(h -> SDKTool.getVerifyCode(mobile, h))[0]);
        String code = IptvPlatform.lastVerifyCode(mobile);
        assertEquals(0, sdk(h -> SDKTool.register(mobile, password, code, "1111116", h))[1]);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobile", mobile);
        map.put("password", password);
        HooHttpResponse made = post(50008, map);
        assertEquals(0, made.getHeader().getRc());
        String userId = ((UserInfo) made.getBody()).getUserId();
        LinkedHashMap<String, String> rename = new LinkedHashMap<String, String>();
        rename.put("userId", userId);
        rename.put("cnName", cnName);
        assertEquals(0, post(50007, rename).getHeader().getRc());
        BaseApplication.getInstance().getSharePreferenceUtil()
                .saveUserInfo(userId, null, mobile, password, cnName, "0", null, "1", "1");
        BaseApplication.isLogin = true;
        return userId;
    }

    /** Logged out, the login screen as its callers open it (no extras), with mobile and password typed and the login tapped. */
    static LoginMobileActivity logIn(String mobile, String password) {
        BaseApplication.getInstance().getSharePreferenceUtil().clearUserInfo();
        BaseApplication.isLogin = false;
        LoginMobileActivity activity = Robolectric.buildActivity(LoginMobileActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.login_pwd)).setText(password);
        activity.findViewById(R.id.login_do).performClick();
        return activity;
    }

    /** The main screen as the splash opens it (no extras), on its Personal tab. */
    static ActivityController<MainActivity> personalTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main.get().findViewById(R.id.main_personal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The next screen that from (an activity or the application) starts of this type, awaited; Robolectric hands out the latest start first, so others started after it are passed over. */
    static Intent started(ContextWrapper from, Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] found = new Intent[1];
        await(screen.getSimpleName() + " started", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Links the user's phone to a box by its code (60004, as BindNewBoxActivity posts it). */
    static void bindBox(String userId, String stbId) throws InterruptedException {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mobileUserId", userId);
        map.put("stbUserId", stbId);
        map.put("bindReqSrc", "1");
        assertEquals(0, post(60004, map).getHeader().getRc());
    }

    /** A message from a box or the operator's system to a user, as any sender posts it (40004): msgType 4 is a notice. */
    static void sendMessage(String senderId, String receiveId, int msgType, String subject, String content)
            throws InterruptedException {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("senderId", senderId);
        map.put("receiveId", receiveId);
        map.put("msgType", String.valueOf(msgType));
        map.put("contentType", "1");
        map.put("subject", subject);
        map.put("content", content);
        assertEquals(0, post(40004, map).getHeader().getRc());
    }

    /** The programme on air now on a channel, from today's schedule (30005) as the guide and the players ask for it. */
    static Program onAir(String channelId) throws InterruptedException {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("channelId", channelId);
        map.put("startDate", today);
        map.put("endDate", today);
        HooHttpResponse reply = post(30005, map, ProgramList.class);
        for (Program p : ((ProgramList) reply.getBody()).getProgramList()) {
            if (DateUtil.relativeCurrentSysTime(p.getStartTime(), p.getEndTime()) == 1) {
                return p;
            }
        }
        throw new AssertionError("nothing on air on channel " + channelId);
    }

    /** An app-server request as the screens post it (form parameters): the reply. */
    static HooHttpResponse post(int code, LinkedHashMap<String, String> map) throws InterruptedException {
        return post(code, map, UserInfo.class);
    }

    /** The same, its body read as the given class. */
    static <T> HooHttpResponse post(int code, LinkedHashMap<String, String> map, Class<T> body) throws InterruptedException {
        final HooHttpResponse[] reply = new HooHttpResponse[1];
        final boolean[] ended = new boolean[1];
        ResponseHandler<T> handler = new ResponseHandler<T>(body);
        handler.setOnHttpResponseListener(new OnHttpResponseListener() {
            public void onStart() {
            }

            public void onProgress(int bytesWritten, int totalSize) {
            }

            public void onError(int statusCode, Throwable error, String content) {
            }

            public void onSuccess(HooHttpResponse response) {
                reply[0] = response;
            }

            public void onEnd() {
                ended[0] = true;
            }
        });
        HttpUtil.post(HooPhoneConstant.getURL(code), new HooRequestParams(map), handler);
        await("the reply to " + code, () -> ended[0]);
        assertNotNull("no reply to " + code, reply[0]);
        return reply[0];
    }
}
