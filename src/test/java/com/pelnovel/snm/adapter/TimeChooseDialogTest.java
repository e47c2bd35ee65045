package com.pelnovel.snm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.view.TimeChooseDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live list's time chooser: tapping a day and one of its six-hour slots hands the list the
 * slot's start and end (yyyy-MM-dd HH:mm:ss, the programme query's range) and the label it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeChooseDialogTest {

    @Test
    public void pickingTodaysAfternoonSendsItsRangeAndLabelAndTheCurrentSlotIsMarkedNow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> sent = new ArrayList<Message>();
        Handler list = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        };
        TimeChooseDialog dialog = new TimeChooseDialog(activity, list);
        dialog.show();
        ExpandableListView days = (ExpandableListView) dialog.findViewById(R.id.time_choose_listview);
        assertEquals(7, days.getExpandableListAdapter().getGroupCount());

        // Today is the fourth day (three days back come first): it opens expanded, and the user taps 12:00-18:00.
        int today = 3;
        assertTrue(days.isGroupExpanded(today));
        days.performItemClick(null,
                days.getFlatListPosition(ExpandableListView.getPackedPositionForChild(today, 2)), 2);
        ShadowLooper.idleMainLooper();

        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1, sent.size());
        assertEquals(0, sent.get(0).what);
        @SuppressWarnings("unchecked")
        ArrayList<String> range = (ArrayList<String>) sent.get(0).obj;
        assertEquals(date + " 12:00:00", range.get(0));
        assertEquals(date + " 18:00:00", range.get(1));
        assertEquals("Today 12:00-18:00", range.get(2));

        // In today's group only the slot holding the current hour carries "Now", and the slots already over are gray.
        int hour = Integer.parseInt(new SimpleDateFormat("HH").format(new Date()));
        int gray = activity.getResources().getColor(R.color.snm_common_gray_txt);
        for (int slot = 0; slot < 4; slot++) {
            View row = days.getExpandableListAdapter().getChildView(today, slot, false, null, days);
            TextView now = (TextView) row.findViewById(R.id.time_choose_tv_now);
            assertEquals("slot " + slot, slot == hour / 6 ? View.VISIBLE : View.GONE, now.getVisibility());
            int colour = ((TextView) row.findViewById(R.id.time_choose_tv)).getCurrentTextColor();
            assertEquals("slot " + slot + " gray", (slot + 1) * 6 <= hour, colour == gray);
        }
    }
}
