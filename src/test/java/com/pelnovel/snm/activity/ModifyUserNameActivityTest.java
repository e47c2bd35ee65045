/*
 * Checks that ModifyUserNameActivity shows the stored nickname, refuses an empty one with a toast
 * and without a request, and sends a new one to StubServer before it finishes.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pelnovel.snm.R;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The name: the top bar's save sends the new nickname to the server. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserNameActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void saveSendsTheNewNameAndAnEmptyOneIsAskedFor() throws Exception {
        String mobile = "13970000021";
        AccountSteps.newAccount(mobile, "pass21", "Old name");
        // ShowUserInfoActivity's name row opens it for result 4, with no extras
        ModifyUserNameActivity activity = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.modify_user_info_cnName);
        // The field starts with the nickname the account was created with.
        assertEquals("Old name", name.getText().toString());

        name.setText("");
        activity.findViewById(R.id.top_bar_rihght_tv).performClick();
        // The toast is asserted at once, without a wait, so the empty-name check runs before any
        // request and the screen stays open.
        assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        name.setText("New name");
        activity.findViewById(R.id.top_bar_rihght_tv).performClick();
        // The save is asynchronous: the screen finishes once it completes, and only then are the
        // server's cnName and the success toast checked.
        await("the save", activity::isFinishing);
        assertEquals("New name", AccountApi.account(mobile).get("cnName"));
        assertEquals("用户信息修改成功!", ShadowToast.getTextOfLatestToast());
    }
}
