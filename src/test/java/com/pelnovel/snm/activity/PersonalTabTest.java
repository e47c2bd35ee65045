/*
 * Checks MainActivity's Personal tab twice: first as a guest, where the header shows the login
 * prompt and each entry starts its own screen, then for a saved account whose name the server has
 * since changed. opens() clicks an entry on the fragment tagged "personalFragment" and asserts,
 * through AccountSteps.started, that the expected activity was launched. The header and the remote
 * entry lead to different screens once the user is logged in.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

/** The Personal tab shows the login state and opens each of its entries. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private static View page(MainActivity main) {
        // The fragment is looked up by its tag on every call, so the helper works for whichever
        // MainActivity is passed in.
        return main.getSupportFragmentManager().findFragmentByTag("personalFragment").getView();
    }

    private static void opens(MainActivity main, int entry, Class<? extends Activity> screen) throws Exception {
        page(main).findViewById(entry).performClick();
        AccountSteps.started(main, screen);
    }

    @Test
    public void showsTheLoginStateAndOpensEachEntry() throws Exception {
        MainActivity guest = AccountSteps.personalTab().get();
        assertEquals("点击登录", ((TextView) page(guest).findViewById(R.id.mine_username)).getText().toString());
        // The header's "more" view stays hidden for a guest and must be visible once the user is
        // logged in.
        assertEquals(View.GONE, page(guest).findViewById(R.id.mine_unlogged_header_more).getVisibility());
        // For a guest the header opens the login screen; for the logged-in user the same header
        // opens the user info screen.
        opens(guest, R.id.mine_unlogged_header, LoginMobileActivity.class);
        opens(guest, R.id.free_traffic_patterns_lay, FreeTrafficActivity.class);
        opens(guest, R.id.mine_collect_lay, MyCollectActivity.class);
        opens(guest, R.id.mine_reservation_lay, MyProlistActivity.class);
        opens(guest, R.id.mine_history_lay, MyHistoryActivity.class);
        opens(guest, R.id.mine_message_lay, MessageActivity.class);
        opens(guest, R.id.mine_feedback_lay, FeedbackActivity.class);
        opens(guest, R.id.mine_setting_lay, SettingActivity.class);
        // For a guest the remote entry opens the control guide; with a logged-in account that has
        // a bound box, it opens BoxActivity instead.
        opens(guest, R.id.mine_remote_lay, ControlGuideActivity.class);

        // a saved account with a box; the server knows the user by a newer name; the app starts logged out
        String userId = AccountSteps.newAccount("13970000091", "pass91", "小林");
        AccountSteps.bindBox(userId, "20004");
        LinkedHashMap<String, String> rename = new LinkedHashMap<String, String>();
        rename.put("userId", userId);
        rename.put("cnName", "林小林");
        // Request 50007 renames the user on the server only, so the locally saved name and the
        // server's name now differ.
        assertEquals(0, AccountSteps.post(50007, rename).getHeader().getRc());
        // Clearing the flag makes the next MainActivity start logged out, so it has to log in with
        // the saved account by itself.
        BaseApplication.isLogin = false;

        MainActivity user = AccountSteps.personalTab().get();
        TextView name = (TextView) page(user).findViewById(R.id.mine_username);
        // The displayed name must change to the server's name, not stay at the locally saved one.
        await("the server's name", () -> "林小林".equals(name.getText().toString()));
        await("the login", () -> BaseApplication.isLogin);
        assertEquals(View.VISIBLE, page(user).findViewById(R.id.mine_unlogged_header_more).getVisibility());
        opens(user, R.id.mine_unlogged_header, ShowUserInfoActivity.class);
        opens(user, R.id.mine_remote_lay, BoxActivity.class);
    }
}
