/*
 * Checks that FindPwdActivity and ModifyPasswordActivity both change the password on the app
 * server and on the IPTV platform, using the same act_find_pwd form. changePassword fills that
 * form in the order a user would, requesting the SMS code and waiting until the stub platform has
 * recorded a code for that mobile before typing it in. Each test then logs in with the old and the
 * new password: the app login must answer rc 3 for the old one and 0 for the new one.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.pelnovel.snm.R;
import com.pelnovel.stubserver.IptvPlatform;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** After FindPwd or ModifyPassword the next login needs the new password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordActivitiesTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Fills act_find_pwd the way the user does: mobile, the SMS code the platform sent, the new password. */
    private static void changePassword(Activity activity, String mobile, String newPassword) throws Exception {
        ((EditText) activity.findViewById(R.id.find_pwd_mobile)).setText(mobile);
        // The code request runs in the background, and lastVerifyCode stays null until the
        // platform has the request, so the wait must come before the code is read.
        activity.findViewById(R.id.find_pwd_check_code_str).performClick();
        await("the SMS code", () -> IptvPlatform.lastVerifyCode(mobile) != null);
        ((EditText) activity.findViewById(R.id.find_pwd_check_code)).setText(IptvPlatform.lastVerifyCode(mobile));
        ((EditText) activity.findViewById(R.id.find_pwd_pwd)).setText(newPassword);
        activity.findViewById(R.id.find_pwd_do).performClick();
        // The screen finishes only once the change is done, so every login after this call must
        // see the new password.
        await("the change", activity::isFinishing);
    }

    @Test
    public void afterFindPwdTheNextLoginNeedsTheNewPassword() throws Exception {
        String mobile = "13970000011";
        AccountSteps.newAccount(mobile, "old111", "Forgetful");
        // LoginMobileActivity's "forgot password" opens it with no extras
        FindPwdActivity activity = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        changePassword(activity, mobile, "new222");

        // rc 3 is the answer expected for the old password and 0 for the new one.
        assertEquals(3, AccountSteps.appLogin(mobile, "old111").getHeader().getRc());
        assertEquals(0, AccountSteps.appLogin(mobile, "new222").getHeader().getRc());
        // The old password must also fail on IPTV, which shows that the change reached both
        // systems.
        assertFalse(AccountSteps.iptvLogin(mobile, "old111"));
        assertTrue(AccountSteps.iptvLogin(mobile, "new222"));
    }

    @Test
    public void afterModifyPasswordTheNextLoginNeedsTheNewPassword() throws Exception {
        String mobile = "13970000012";
        AccountSteps.newAccount(mobile, "old333", "Careful");
        // ShowUserInfoActivity's "change password" row opens it with no extras
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        changePassword(activity, mobile, "new444");

        assertEquals(3, AccountSteps.appLogin(mobile, "old333").getHeader().getRc());
        assertEquals(0, AccountSteps.appLogin(mobile, "new444").getHeader().getRc());
        // Only the new password is tried on IPTV in this test.
        assertTrue(AccountSteps.iptvLogin(mobile, "new444"));
    }
}
