/*
 * Drives one channel's guide against the stub server. Day pages are reached only through their
 * tabs by the day helper, which waits for each page's eight programmes. The single test then
 * checks the list contents, the server's reservation state and the intents the guide starts. Its
 * steps share one guide and must run in order, since the reservations use tomorrow's list and the
 * live search uses today's.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.AccountSteps.started;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.ChannelProgramPagerAdapter;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.Tools;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** A channel's guide shows five days; a coming programme is reserved and cancelled, a live or past one opens to play. */
@RunWith(RobolectricTestRunner.class)
public class ChannelProgramActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The guide's page of a day (0 two days back … 4 two days ahead), opened by its tab, once its programmes are in. */
    private static ListView day(ChannelProgramActivity guide, int page) throws InterruptedException {
        // The first child of the tab scroll view holds one tab per day, so a tab's index is also
        // its page index, with 2 being today.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) guide.findViewById(R.id.channel_program_tag_scroll)).getChildAt(0);
        tabs.getChildAt(page).performClick();
        ChannelProgramPagerAdapter pages = (ChannelProgramPagerAdapter) ((ViewPager) guide.findViewById(R.id.channel_program_mview)).getAdapter();
        // A fragment has no view until the pager builds it after the tab click, so reading the
        // list before this wait would fail.
        await("the day's page", () -> pages.getFragments().get(page).getView() != null);
        ListView list = (ListView) pages.getFragments().get(page).getView().findViewById(R.id.channel_program_listview);
        // Waiting for the full count of eight, not just for an adapter, keeps the later getItem
        // calls off a half-filled list.
        await("the day's programmes", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        return list;
    }

    /**
     * Shifts the device's date by the given number of days, so -1 gives yesterday, and formats it
     * as year-month-day. A programme's start time begins with that form, so a prefix check tells
     * which day a programme belongs to.
     */
    private static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    @Test
    public void fiveDaysAComingProgrammeIsReservedAndCancelledALiveOrPastOneOpens() throws Exception {
        String userId = AccountSteps.newAccount("13773070101", "pass070101", "观众甲");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChannelProgramActivity.class)
                .putExtra("ChannelId", "2").putExtra("ChannelName", "CCTV-5 体育");
        ChannelProgramActivity guide = Robolectric.buildActivity(ChannelProgramActivity.class, intent).setup().get();

        // five day tabs, today in the middle and open; each page is that day's schedule (8 programmes)
        ViewPager pager = (ViewPager) guide.findViewById(R.id.channel_program_mview);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Today", pager.getAdapter().getPageTitle(2));
        assertEquals(2, pager.getCurrentItem());
        ListView today = day(guide, 2);
        assertEquals("CCTV-5 体育", ((TextView) guide.findViewById(R.id.top_bar_center_title)).getText().toString());
        ListView tomorrow = day(guide, 3);
        assertTrue(((Program) tomorrow.getAdapter().getItem(0)).getStartTime().startsWith(date(1)));
        assertTrue(((Program) today.getAdapter().getItem(7)).getStartTime().startsWith(date(0)));

        // tomorrow's 足球之夜 (08:00): its icon reserves it, then cancels the reservation
        Program coming = (Program) tomorrow.getAdapter().getItem(2);
        assertEquals("足球之夜", coming.getProgramName());
        // The status icon inside the row takes its own click, not an item click. It toggles, so
        // the second click below cancels the reservation this one makes.
        row(tomorrow, 2).findViewById(R.id.channel_program_status_image_lay).performClick();
        await("the reservation", () -> "Reserved “足球之夜”".equals(ShadowToast.getTextOfLatestToast()));
        // The toast shows only what is on screen; the server's reserved ids show that the request
        // arrived.
        assertTrue(ContentApi.reservedProgramIds(userId).contains(coming.getProgramId()));
        row(tomorrow, 2).findViewById(R.id.channel_program_status_image_lay).performClick();
        await("the cancellation", () -> "Cancelled the reservation of “足球之夜”".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ContentApi.reservedProgramIds(userId).contains(coming.getProgramId()));

        // a tap on tomorrow's programme does nothing; on the one on air now it opens the channel live
        tomorrow.performItemClick(row(tomorrow, 2), 2, 2);
        // A programme that has not begun starts nothing, so the queue of started intents stays
        // empty.
        assertNull(shadowOf(guide).getNextStartedActivity());
        // Finds the first of today's programmes that the time check puts at the current moment,
        // which returns 1. The loop has no bound, so the schedule must cover the time when the
        // test runs.
        int live = 0;
        while (Tools.relativeCurrentSysTime(((Program) today.getAdapter().getItem(live)).getStartTime(),
                ((Program) today.getAdapter().getItem(live)).getEndTime()) != 1) {
            live++;
        }
        today.performItemClick(row(today, live), live, live);
        // A live programme opens with the channel's code and no programme code. The past one below
        // carries a programme code and the channel id the guide was opened with.
        Intent onAir = started(guide, LiveDetailActivity.class);
        assertEquals(((Program) today.getAdapter().getItem(live)).getProgramId(), onAir.getStringExtra("ProgramId"));
        assertEquals("CH005", onAir.getStringExtra("ChannelIptvCode"));
        assertFalse(onAir.hasExtra("ProgramIptvCode"));

        // yesterday's first programme opens to play back
        ListView yesterday = day(guide, 1);
        yesterday.performItemClick(row(yesterday, 0), 0, 0);
        Intent past = started(guide, LiveDetailActivity.class);
        assertEquals("20201", past.getStringExtra("ProgramId"));
        assertEquals("PG20201", past.getStringExtra("ProgramIptvCode"));
        assertEquals("2", past.getStringExtra("ChannelId"));
    }
}
