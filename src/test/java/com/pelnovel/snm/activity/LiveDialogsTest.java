/*
 * Drives two live-programme dialogs against StubServer under Robolectric, each hosted in a bare
 * Activity so no app screen is needed. Each test creates its own account through AccountSteps,
 * builds the dialog and calls its load method. It then waits with await until the dialog shows,
 * and reads the dialog's views and adapter. Outcomes are checked in two places: on screen, through
 * row visibility and the latest toast, and on the server, through ContentApi and AccountApi
 * queries.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.view.DialogProPlayTime;
import com.pelnovel.snm.view.ForScreenDialog;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs 4 and 5 of the live screens: a programme's air times, where a coming one is reserved and
 * the one already on cannot be; and casting a programme to the box the user chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDialogsTest {

    /**
     * Runs before every test, so the account, content and message calls the dialogs make reach a
     * running server.
     */
    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aComingAirTimeIsReservedAndTheOneOnAirIsNot() throws Exception {
        // A fresh account with its own mobile number keeps the reservations checked below apart
        // from those of other tests.
        String userId = AccountSteps.newAccount("13773070401", "pass070401", "观众丁");
        Program onAir = AccountSteps.onAir("2");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog only needs a host Activity; a plain one carried through setup gives it a
        // window to show in.
        DialogProPlayTime dialog = new DialogProPlayTime(host, onAir);
        dialog.init();
        // The load is asynchronous, so the test polls isShowing instead of asserting at once: the
        // dialog appears only after the air times come back.
        dialog.getPlaylistData();
        await("the air times", dialog::isShowing);

        // one group per channel showing it; the first row is the one on air: no reserve icon
        ExpandableListView times = (ExpandableListView) dialog.findViewById(R.id.dialog_pro_time_expandblelistview);
        // Rows are inflated straight from the adapter with getChildView, so no scrolling or group
        // expansion is needed.
        ExpandableListAdapter groups = times.getExpandableListAdapter();
        assertEquals("CCTV-5 体育", groups.getGroup(0));
        assertEquals(onAir.getProgramId(), ((Program) groups.getChild(0, 0)).getProgramId());
        // A null convertView makes the adapter build a new row, so started and coming are separate
        // views.
        View started = groups.getChildView(0, 0, false, null, times);
        assertEquals(View.VISIBLE, started.findViewById(R.id.txt_play_status).getVisibility());
        // The on-air row shows its status text and hides the reserve icon; the next row, below, is
        // the reverse.
        assertEquals(View.GONE, started.findViewById(R.id.img_order).getVisibility());

        // the next air time is reserved
        Program next = (Program) groups.getChild(0, 1);
        assertEquals(onAir.getProgramName(), next.getProgramName());
        View coming = groups.getChildView(0, 1, false, null, times);
        assertEquals(View.GONE, coming.findViewById(R.id.txt_play_status).getVisibility());
        // The lay_order container takes the reserving tap; success is judged by the toast and by
        // ContentApi listing the programme id for this user.
        coming.findViewById(R.id.lay_order).performClick();
        await("the reservation", () -> ("预约《" + next.getProgramName() + "》成功!").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ContentApi.reservedProgramIds(userId).contains(next.getProgramId()));

        // a tap where the one on air has no icon reserves nothing
        started.findViewById(R.id.lay_order).performClick();
        // This tap brings no toast to wait for, so the test waits until the adapter's private
        // isAddOrder flag, read by reflection, is false, and only then checks that nothing was
        // stored.
        await("the answer", () -> !(Boolean) ReflectionHelpers.getField(groups, "isAddOrder"));
        assertFalse(ContentApi.reservedProgramIds(userId).contains(onAir.getProgramId()));
    }

    @Test
    public void theProgrammeIsSentToTheChosenBox() throws Exception {
        String userId = AccountSteps.newAccount("13773070501", "pass070501", "观众戊");
        // Two boxes are bound so the test can show that only the clicked one receives the message.
        AccountSteps.bindBox(userId, "20005");
        AccountSteps.bindBox(userId, "20006");
        Program onAir = AccountSteps.onAir("1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ForScreenDialog dialog = new ForScreenDialog(host, onAir);
        // getEpgBoxlist fetches the user's boxes; the dialog is expected to show once they arrive.
        dialog.getEpgBoxlist();
        await("the user's boxes", dialog::isShowing);

        // both boxes, with what each is playing
        ListView boxes = (ListView) dialog.findViewById(R.id.box_list);
        assertEquals(2, boxes.getAdapter().getCount());
        assertEquals("书房的电视", ((TextView) row(boxes, 0).findViewById(R.id.box_name)).getText().toString());
        assertEquals("CCTV-5:足球之夜正在播出", ((TextView) row(boxes, 0).findViewById(R.id.box_pro)).getText().toString());
        // Row 1 is the box bound second, 20006, as the message check below confirms.
        assertEquals("客房的电视", ((TextView) row(boxes, 1).findViewById(R.id.box_name)).getText().toString());

        // the second is chosen: the server keeps the programme for that box
        boxes.performItemClick(row(boxes, 1), 1, 1);
        await("the message at the box", () -> AccountApi.messagesTo("20006").size() == 1);
        JsonObject sent = AccountApi.messagesTo("20006").get(0);
        assertEquals(userId, sent.get("senderId").getAsString());
        // These msgType and contentType values are asserted as the server received them; the
        // content is channel 1's stream URL, the same one LivePlayerActivityTest expects to play.
        assertEquals(3, sent.get("msgType").getAsInt());
        assertEquals(4, sent.get("contentType").getAsInt());
        assertEquals("http://stream-host.example/live/1_CH001.m3u8", sent.get("content").getAsString());
        assertEquals(onAir.getProgramName(), sent.get("mediaName").getAsString());
        // The box that was not chosen must have no message at all.
        assertTrue(AccountApi.messagesTo("20005").isEmpty());
        await("the answer", () -> "已投屏".equals(ShadowToast.getTextOfLatestToast()));
        // Once the confirmation toast has appeared, the dialog is expected to have closed itself.
        assertFalse(dialog.isShowing());
    }
}
