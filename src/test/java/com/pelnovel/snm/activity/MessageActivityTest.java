/*
 * Stores three pushes directly in local storage with StorageUtil, opens MessageActivity and checks
 * the list it builds. The list shows day headings, each with its messages newest first, and an
 * unread dot for every message. Clicking a message opens its target screen and marks it read,
 * which the list shows after a pause and resume. This test starts no server.
 */
package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The message centre lists, by day, the pushes the phone has stored; an opened one is marked read. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /** Stores a push as PushReceiver does: its PushParams JSON as the content, unread. */
    private static void store(int msgId, String sendTime, String title, int businessType, String businessId) {
        HooMsgBean bean = new HooMsgBean();
        bean.setMsgId(msgId);
        // The JSON is built by string concatenation, so title and businessId must not contain
        // quotes or backslashes.
        bean.setContent("{\"title\":\"" + title + "\",\"message\":\"\",\"payload\":{\"msgId\":" + msgId
                + ",\"businessType\":" + businessType + ",\"businessId\":\"" + businessId + "\"}}");
        bean.setSendTime(sendTime);
        // Status 0 stores the message as unread, which shows as a visible dot.
        bean.setStatus(0);
        StorageUtil.addMessage(BaseApplication.getInstance(), new ArrayList<HooMsgBean>(Arrays.asList(bean)));
    }

    @Test
    public void listsTheStoredMessagesByDayAndMarksAnOpenedOneRead() {
        // The patterns put literal times after the date, giving yesterday at 10:00:00, today at
        // 00:00:01 and now: two messages fall under today and one under yesterday.
        store(801, DateUtil.nextDay(-1, "yyyy-MM-dd 10:00:00"), "昨日推荐：老街", 2, "1004");
        store(802, DateUtil.nextDay(0, "yyyy-MM-dd 00:00:01"), "今晚看点", 5, "");
        store(803, DateUtil.getNow(), "新片上线：星际远航", 2, "1001");

        // PersonalFragment's message entry opens it with no extras
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        MessageActivity activity = controller.get();
        List<String> shown = ScreenSteps.texts(activity.findViewById(R.id.message_ly_content));
        // The expected order is today's heading, its two messages newest first, then yesterday's
        // heading and its message.
        assertEquals(Arrays.asList("今天（" + DateUtil.nextDay(0, "MM月dd日") + ")", "新片上线：星际远航", "今晚看点",
                "昨天（" + DateUtil.nextDay(-1, "MM月dd日") + ")", "昨日推荐：老街"), shown);

        TextView newest = ScreenSteps.withText(activity.findViewById(R.id.message_ly_content), "新片上线：星际远航");
        // The unread dot sits in the same row as the title, so it is looked up from the title's
        // parent.
        View dot = ((LinearLayout) newest.getParent()).findViewById(R.id.message_ly_isread);
        assertEquals(View.VISIBLE, dot.getVisibility());
        newest.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MovieDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1001", opened.getStringExtra("mediaId"));

        // The read state is checked after a pause and resume, when the list reflects it.
        controller.pause().resume();
        newest = ScreenSteps.withText(activity.findViewById(R.id.message_ly_content), "新片上线：星际远航");
        assertEquals(View.INVISIBLE, ((LinearLayout) newest.getParent()).findViewById(R.id.message_ly_isread).getVisibility());
        TextView other = ScreenSteps.withText(activity.findViewById(R.id.message_ly_content), "今晚看点");
        // The message that was not opened keeps its dot.
        assertEquals(View.VISIBLE, ((LinearLayout) other.getParent()).findViewById(R.id.message_ly_isread).getVisibility());
    }
}
