/*
 * Logs in by SMS code on the dynamic login screen, typing the code the stub server issued, then
 * sets a password on the set-password screen. Both steps use the stored preferences, whose
 * password flag goes from 0 to 1.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A login by SMS code makes an account without a password, which SetPassword then sets. */
@RunWith(RobolectricTestRunner.class)
public class DynamicLoginActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void anSmsCodeLogsInAndThenAPasswordIsSet() throws Exception {
        String mobile = "13970000807";
        DynamicLoginActivity login = Robolectric.buildActivity(DynamicLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.dynamic_login_mobile)).setText(mobile);
        login.findViewById(R.id.dynamic_login_get_check_code).performClick();
        // The code exists only once the server has issued it, so the wait comes before the code is
        // typed.
        await("the SMS code", () -> AccountApi.lastCheckCode(mobile) != null);
        // the user types the code the SMS brought
        ((EditText) login.findViewById(R.id.dynamic_login_checkcode)).setText(AccountApi.lastCheckCode(mobile));
        login.findViewById(R.id.dynamic_login_do).performClick();
        await("the login", login::isFinishing);
        // The login finishes with result code 200 for the screen that opened it.
        assertEquals(200, shadowOf(login).getResultCode());
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        // The stored user id is the one the server gave the new account for this mobile.
        assertEquals(AccountApi.account(mobile).get("userId"), share.getUserId());
        assertEquals("0", share.getPwdFlag());

        // the new account has no password yet: SetPassword sets one for the stored mobile
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) set.findViewById(R.id.set_password_pwd)).setText("secret7");
        // The top bar's right-hand text saves the password; the screen finishing is what the test
        // awaits as the sign of success.
        set.findViewById(R.id.top_bar_rihght_tv).performClick();
        await("the password", set::isFinishing);
        assertEquals("secret7", AccountApi.account(mobile).get("password"));
        assertEquals("1", share.getPwdFlag());
    }
}
