/*
 * Checks the system notice list as the message service feeds it. An account gets two messages on
 * the stub server, of types 4 and 5. The screen opens with an empty list; then the message service
 * is created, stores the notices, and the screen reloads them from the phone's store. One notice
 * is deleted through its swipe menu, from both the list and the store. Tapping the other opens its
 * content screen and sets its stored status to 1.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static com.pelnovel.snm.activity.ScreenSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.service.HooMessageService;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The system notices the service stores are listed, one is deleted, one opens. */
@RunWith(RobolectricTestRunner.class)
public class ShowMsgActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The subjects of the notices kept on the phone. */
    private static List<String> kept() {
        // Reads straight from the phone's store, so it reports what was kept regardless of what
        // the screen lists.
        List<String> subjects = new ArrayList<String>();
        for (HooMsgBean bean : SystemUtil.loadMessage(RuntimeEnvironment.getApplication())) {
            subjects.add(bean.getSubject());
        }
        return subjects;
    }

    @Test
    public void storedNoticesAreListedOneIsDeletedAndAnotherOpens() throws Exception {
        String userId = AccountSteps.newAccount("13970000804", "pass804", "Reader");
        AccountSteps.sendMessage("system", userId, 4, "Welcome", "Thanks for joining.");
        // a notice (4) and a message-centre message (5) are both listed
        AccountSteps.sendMessage("system", userId, 5, "Tonight", "New films tonight.");
        // nothing is stored yet: the list it is given is empty
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowMsgActivity.class)
                .putExtra("MSGLIST", new ArrayList<HooMsgBean>());
        // Opened with an empty MSGLIST extra, the screen has nothing to list and displays its
        // no-message layout.
        ShowMsgActivity screen = Robolectric.buildActivity(ShowMsgActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_message_lay).getVisibility());

        // the service stores the notices and tells the screen, which reads them from the store
        ServiceController<HooMessageService> service = Robolectric.buildService(HooMessageService.class).create();
        SwipeMenuListView list = (SwipeMenuListView) screen.findViewById(R.id.show_msg_listview);
        try {
            // The service works in the background, so the test waits for both notices; destroying
            // it in finally stops it even if the wait fails.
            await("the notices", () -> list.getAdapter().getCount() == 2);
        } finally {
            service.destroy();
        }
        assertEquals(View.GONE, screen.findViewById(R.id.no_message_lay).getVisibility());
        // texts reads rows through the adapter, so notices count even when they are not laid out.
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Welcome") && shown.contains("Tonight"));

        // the swipe menu of "Welcome" deletes it from the list and the store
        int welcome = texts(list.getAdapter().getView(0, null, list)).contains("Welcome") ? 0 : 1;
        // The Delete text is found inside the row the adapter builds, which includes its swipe
        // menu.
        withText(list.getAdapter().getView(welcome, null, list), "Delete").performClick();
        assertEquals(1, list.getAdapter().getCount());
        // The deletion must reach the store too, leaving only Tonight.
        assertEquals(1, kept().size());
        assertTrue(kept().contains("Tonight"));

        // Position 0 now holds Tonight, the only notice left.
        list.performItemClick(null, 0, 0);
        ShowMsgContentActivity content = follow(screen, ShowMsgContentActivity.class);
        assertEquals("Tonight", ((TextView) content.findViewById(R.id.show_msg_subject)).getText().toString());
        assertEquals("New films tonight.", ((TextView) content.findViewById(R.id.show_msg_content)).getText().toString());
        // Opening the notice changes its stored status to 1.
        assertEquals(1, SystemUtil.loadMessage(RuntimeEnvironment.getApplication()).get(0).getStatus());
    }
}
