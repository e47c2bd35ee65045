/*
 * Drives the feedback screens end to end against the server that StubServer.start() brings up
 * before each test. One feedback goes through FeedbackEditActivity's form and thirty more go
 * straight through AccountSteps.post. FeedbackMyActivity's list is then checked page by page,
 * refreshed by a pull, and a row is opened in FeedBackDetailActivity. settle lets queued layout
 * run before a drag, and feedback fails the test at once if the server refuses a post.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.drag;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.IdeaTick;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;

/** Feedback is sent, listed page by page with pull-to-refresh, and one is shown. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackMyActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** Lets the list lay out what it was told to show. */
    private static void settle() {
        // idleFor advances Robolectric's main looper by 100 ms and runs the layout and scroll work
        // queued there, so the selection set just before takes effect before the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void feedback(String userId, String title) throws Exception {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("userId", userId);
        map.put("title", title);
        map.put("content", "more about " + title);
        // 70001 is the request code passed to AccountSteps.post; a non-zero rc stops the test here
        // instead of surfacing later as a wrong list count.
        assertEquals(0, AccountSteps.post(70001, map).getHeader().getRc());
    }

    @Test
    public void feedbackIsSentListedByPagesRefreshedAndShown() throws Exception {
        String userId = AccountSteps.newAccount("13970000808", "pass808", "Critic");
        FeedbackEditActivity edit = Robolectric.buildActivity(FeedbackEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.edit_feedback_title)).setText("Cannot log in");
        ((EditText) edit.findViewById(R.id.edit_feedback_content)).setText("The code never comes.");
        edit.findViewById(R.id.top_bar_rihght_tv).performClick();
        // Together with the thirty posts below this makes 31 feedbacks, one more than a page
        // holds.
        await("the feedback sent", edit::isFinishing);
        for (int i = 1; i <= 30; i++) {
            feedback(userId, "Later " + i);
        }

        // the newest come first, 30 to a page; scrolling to the end of the list brings the next page
        FeedbackMyActivity mine = Robolectric.buildActivity(FeedbackMyActivity.class).setup().get();
        PullToRefreshListView frame = (PullToRefreshListView) mine.findViewById(R.id.feedback_detail_list);
        ListView list = frame.getRefreshableView();
        // 1 + 30 counts one leading row ahead of the thirty items, which is why position 1, not 0,
        // holds the newest.
        await("the first page", () -> list.getCount() == 1 + 30);
        assertEquals("Later 30", ((IdeaTick) list.getItemAtPosition(1)).getTitle());
        list.setSelection(list.getCount() - 1);
        settle();
        // Dragging at the end of the list loads the next page: 31 items plus the leading row make
        // 32, and the oldest, sent through the form, sits at position 31.
        drag(list, 300, 200);
        await("the second page", () -> list.getCount() == 1 + 31);
        assertEquals("Cannot log in", ((IdeaTick) list.getItemAtPosition(31)).getTitle());

        // back at the top, a pull reads the list again, newest first
        feedback(userId, "Newest");
        // Up to ten drags scroll back to the top until the frame is ready for a pull-start; the
        // drag after the loop is the pull itself.
        for (int i = 0; i < 10 && !frame.getReadyForPullStart(); i++) {
            drag(frame, 100, 700);
        }
        drag(frame, 100, 700);
        await("the refresh", () -> "Newest".equals(((IdeaTick) list.getItemAtPosition(1)).getTitle()));
        // The count must be back to one page, 1 + 30, so the refresh must not add to the pages
        // already loaded.
        assertEquals(1 + 30, list.getCount());

        list.performItemClick(null, 1, 1);
        FeedBackDetailActivity detail = follow(mine, FeedBackDetailActivity.class);
        assertEquals("Newest", ((TextView) detail.findViewById(R.id.feedback_title)).getText().toString());
        assertEquals("more about Newest", ((TextView) detail.findViewById(R.id.feedback_content)).getText().toString());
    }
}
