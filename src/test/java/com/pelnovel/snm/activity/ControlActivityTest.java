/*
 * Follows the remote from the Personal tab, through the box list, to the floating icon and the
 * remote screen. It then checks at the stub server that each pressed key arrives at the bound box.
 * keysAt turns this user's messages to the box into a list of key codes, asserting that each is a
 * key press message. The test waits for that list's length after every press, so the order is
 * fixed.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The box list shows the floating remote icon, which opens the remote, whose keys reach the bound box as messages. */
@RunWith(RobolectricTestRunner.class)
public class ControlActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The key codes the user's remote has sent to the box, oldest first (each a message of type 3). */
    private static List<String> keysAt(String stbId, String userId) {
        List<String> keys = new ArrayList<String>();
        for (JsonObject m : AccountApi.messagesTo(stbId)) {
            if (userId.equals(m.get("senderId").getAsString())) {
                assertEquals(3, m.get("msgType").getAsInt());
                // The message content is itself a JSON string, so it is parsed a second time to
                // reach the key's type and code.
                JsonObject key = JsonParser.parseString(m.get("content").getAsString()).getAsJsonObject();
                assertEquals("keypress", key.get("type").getAsString());
                keys.add(key.get("content").getAsString());
            }
        }
        return keys;
    }

    @Test
    public void theIconOpensTheRemoteWhoseKeysReachTheBoundBox() throws Exception {
        String userId = AccountSteps.newAccount("13970000031", "pass31", "Remote user");
        AccountSteps.bindBox(userId, "20004");
        // the Personal tab's remote row asks for the bound box (bindSelect) and opens the box list
        Activity main = AccountSteps.personalTab().get();
        main.findViewById(R.id.mine_remote_lay).performClick();
        // Setting up the box list that the row started fills the shared bound-box id, which is
        // checked next.
        Robolectric.buildActivity(BoxActivity.class, AccountSteps.started(main, BoxActivity.class)).setup();
        assertEquals("20004", ServerProxy.bindId);

        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The floating icon is added straight to the window manager, not to an activity, so it is
        // found among the shadow's window views. If several of those are image views, the last one
        // is kept.
        ImageView icon = null;
        for (View view : windows.getViews()) {
            if (view instanceof ImageView) {
                icon = (ImageView) view;
            }
        }
        assertNotNull("BaseApplication's floating icon is not in a window", icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        // The icon starts the remote from the application context, so the intent is read from the
        // application's shadow.
        ControlActivity remote = Robolectric.buildActivity(ControlActivity.class,
                AccountSteps.started(app, ControlActivity.class)).setup().get();
        assertEquals(View.GONE, icon.getVisibility());

        remote.findViewById(R.id.remote_tv_up).performClick();
        await("the up key at the box", () -> keysAt("20004", userId).size() == 1);
        // The change button switches the keypad to the number grid, which must be visible before
        // the 5 key is pressed.
        remote.findViewById(R.id.remote_iv_change).performClick();
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remote_gl_num).getVisibility());
        remote.findViewById(R.id.remote_tv_5).performClick();
        await("the 5 key at the box", () -> keysAt("20004", userId).size() == 2);
        remote.findViewById(R.id.remote_iv_volum_more).performClick();
        await("the volume key at the box", () -> keysAt("20004", userId).size() == 3);
        // The codes are asserted in press order: up, then 5, then volume more.
        assertEquals(Arrays.asList("38", "53", "259"), keysAt("20004", userId));

        // Minimizing ends the remote and shows the floating icon again, ready to reopen it.
        remote.findViewById(R.id.remote_iv_minimize).performClick();
        assertTrue(remote.isFinishing());
        assertEquals(View.VISIBLE, icon.getVisibility());
    }
}
