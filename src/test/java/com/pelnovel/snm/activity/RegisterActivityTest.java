/*
 * Drives the registration screen end to end against the stub server. It types a mobile number and
 * asks for an SMS check code, then submits twice: once with a code that cannot match, then with
 * the code the stub platform recorded. The wrong code must leave no account and keep the screen
 * open. The right one must create the account with the typed password, finish with result 200,
 * store the new user id locally and allow an IPTV login with the same password.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.IptvPlatform;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Registering with the check code the IPTV SDK has sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theCheckCodeMakesTheAccountAndAWrongOneIsRefused() throws Exception {
        final String mobile = "13970000001";
        // LoginMobileActivity opens it for result 200, with no extras
        final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_mobile)).setText(mobile);
        activity.findViewById(R.id.register_get_check_code).performClick();
        // The code arrives asynchronously, so the test waits until the stub platform has recorded
        // one for this number before reading it.
        await("the SMS code", () -> IptvPlatform.lastVerifyCode(mobile) != null);
        await("the sent notice", () -> "短信验证码发送成功请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code typed next is chosen to differ from this one: a sent code of 000000 gives
        // 111111, any other gives 000000.
        String code = IptvPlatform.lastVerifyCode(mobile);

        ((EditText) activity.findViewById(R.id.register_pwd)).setText("abc123");
        ((EditText) activity.findViewById(R.id.register_checkcode)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.register_do).performClick();
        await("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not have created the account on the server.
        assertNull(AccountApi.account(mobile));
        // The screen stays open after a refusal so the user can correct the code.
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.register_checkcode)).setText(code);
        activity.findViewById(R.id.register_do).performClick();
        await("the account", activity::isFinishing);
        Map<String, Object> account = AccountApi.account(mobile);
        assertNotNull(account);
        assertEquals("abc123", account.get("password"));
        assertEquals(200, shadowOf(activity).getResultCode());
        // The user id saved in shared preferences must be the one the server gave the new account.
        assertEquals(account.get("userId"), BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        assertTrue(AccountSteps.iptvLogin(mobile, "abc123"));
    }
}
