/*
 * Checks mobile-and-password login on LoginMobileActivity against StubServer. A right password
 * finishes the screen with result 200, sets the login flag and stores the credentials; a wrong one
 * leaves the user logged out with nothing stored. loginWith creates the account and passes the
 * typing to AccountSteps.logIn, and each test then waits for its outcome: the screen finishing, or
 * the refusal toast.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The IPTV SDK login, then the app login, with mobile and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginMobileActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** An account on both servers, with no one logged in on the phone; the login screen as its callers open it (no extras). */
    private static LoginMobileActivity loginWith(String mobile, String typed) throws Exception {
        // The account is always created with right5, so only the typed password decides the
        // outcome.
        AccountSteps.newAccount(mobile, "right5", "Ms Login");
        return AccountSteps.logIn(mobile, typed);
    }

    @Test
    public void theNameShowsAndTheLoginIsKept() throws Exception {
        String mobile = "13970000051";
        LoginMobileActivity activity = loginWith(mobile, "right5");
        await("the login", activity::isFinishing);
        // 200 is the result code the screen must set on a successful login.
        assertEquals(200, shadowOf(activity).getResultCode());
        assertTrue(BaseApplication.isLogin);
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        // The stored user id must be the one the server gave the account, not just any non-empty
        // value.
        assertEquals(AccountApi.account(mobile).get("userId"), share.getUserId());
        assertEquals(mobile, share.getMobile());
        assertEquals("right5", share.getPassword());

        // The personal tab must then show the account's nickname.
        TextView name = (TextView) AccountSteps.personalTab().get().findViewById(R.id.mine_username);
        assertEquals("Ms Login", name.getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheUserStaysLoggedOut() throws Exception {
        LoginMobileActivity activity = loginWith("13970000052", "wrong5");
        // The server's answer is asynchronous, so the refusal is awaited through its toast text.
        await("the refusal", () -> "用户密码错误 -4".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The login button must be enabled again so the user can retry.
        assertTrue(activity.findViewById(R.id.login_do).isEnabled());
        assertFalse(BaseApplication.isLogin);
        // An empty stored user id shows that no login was kept.
        assertEquals("", BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
    }
}
