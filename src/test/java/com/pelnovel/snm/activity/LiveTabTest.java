/*
 * Tests the main screen's live tab under Robolectric against StubServer: its programme-type pages,
 * reserving and cancelling from a page's list, and the channel list that leads to a programme's
 * detail. liveTab opens the tab and waits for the pager's six pages, and listOf waits for one
 * page's pull-to-refresh list to get rows. Both tests build on these two helpers before they click
 * anything. Reservations are checked by toast text and by ContentApi, and ScreenSteps.follow
 * carries the test from one screen to the next.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.VodPagerAdapter;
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

import java.util.Collections;

/** The live tab's tag pages list programmes to reserve and cancel; its channel list opens a channel's programme. */
@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Destroying the ImageLoader singleton first lets initImageLoader set it up again with
        // this test's application.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** The main screen on its live tab, once the tab has its programme-type pages. */
    private static Fragment liveTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper after the click runs the pending fragment transaction, so
        // findFragmentByTag can find the live fragment.
        main.findViewById(R.id.main_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("liveFragment");
        ViewPager pages = (ViewPager) live.getView().findViewById(R.id.vod_mview);
        // The pager fills asynchronously; six pages are the programme types the server returns.
        await("the tag pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 6);
        return live;
    }

    /** The list of a pager's page, once it shows rows. */
    private static ListView listOf(Fragment page, int id) throws InterruptedException {
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper. The count
        // includes the header row (the channel test's first channel sits at row 1), so more than
        // two rows means content has arrived.
        ListView list = ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
        await("the page's rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    @Test
    public void aTagPageListsProgrammesToReserveAndCancel() throws Exception {
        String userId = AccountSteps.newAccount("13773000401", "pass0401", "观众四");
        Fragment live = liveTab();
        // The tab strip is the scroll view's first child; its child 1, the second tab, must move
        // the pager to page 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) live.getView().findViewById(R.id.program_vod_scroll)).getChildAt(0);
        assertEquals("新闻", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        ViewPager pages = (ViewPager) live.getView().findViewById(R.id.vod_mview);
        assertEquals(1, pages.getCurrentItem());
        ListView news = listOf(((VodPagerAdapter) pages.getAdapter()).getItem(1),
                R.id.program_vod_listview);

        // what is on air now comes first, then what follows: all news
        ListAdapter rows = news.getAdapter();
        // The backward scan skips non-Program rows and leaves upcoming at the lowest index whose
        // value is 0. For example, with programmes at rows 1, 2 and 3 whose values are 1, 0 and 0,
        // upcoming ends at 2; if no row has 0, it stays -1.
        int upcoming = -1;
        for (int i = rows.getCount() - 1; i >= 0; i--) {
            if (rows.getItem(i) instanceof Program) {
                Program p = (Program) rows.getItem(i);
                assertEquals("P1", p.getType());
                // Every programme on the page must give a value below 2 from
                // relativeCurrentSysTime.
                assertTrue(p.getProgramName(), Tools.relativeCurrentSysTime(p.getStartTime(), p.getEndTime()) < 2);
                upcoming = Tools.relativeCurrentSysTime(p.getStartTime(), p.getEndTime()) == 0 ? i : upcoming;
            }
        }
        Program programme = (Program) rows.getItem(upcoming);

        // its status icon reserves it, then cancels the reservation
        row(news, upcoming).findViewById(R.id.program_vod_status_image_lay).performClick();
        String reserved = "Reserved “" + programme.getProgramName() + "”";
        await("the reservation", () -> reserved.equals(ShadowToast.getTextOfLatestToast()));
        // Comparing with a singleton list also proves that nothing else was reserved for this new
        // account.
        assertEquals(Collections.singletonList(programme.getProgramId()), ContentApi.reservedProgramIds(userId));
        row(news, upcoming).findViewById(R.id.program_vod_status_image_lay).performClick();
        String cancelled = "Cancelled the reservation of “" + programme.getProgramName() + "”";
        await("the cancellation", () -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ContentApi.reservedProgramIds(userId).isEmpty());
    }

    @Test
    public void theChannelListOpensTheProgrammeOnAir() throws Exception {
        Fragment live = liveTab();
        live.getView().findViewById(R.id.top_bar_menu_img).performClick();
        // The menu click starts ChannelActivity, and follow returns that screen for the next
        // steps.
        ChannelActivity channels = follow(live.getActivity(), ChannelActivity.class);
        ViewPager pages = (ViewPager) channels.findViewById(R.id.channel_mview);
        // Three channel pages are expected; page 0 holds the CCTV channels.
        await("the channel pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        ListView cctv = listOf(((VodPagerAdapter) pages.getAdapter()).getItem(0),
                R.id.program_channel_listview);

        // the first channel, below the pull-to-refresh header, and what it has on air
        View first = row(cctv, 1);
        assertEquals("CCTV-1 综合", ((TextView) first.findViewById(R.id.program_live_channel_name)).getText().toString());
        String onAir = ((TextView) first.findViewById(R.id.program_live_program_name)).getText().toString();
        // getItemIdAtPosition passes the adapter's own id, so the listener gets what a real tap
        // would give it.
        cctv.performItemClick(first, 1, cctv.getItemIdAtPosition(1));
        DetailActivity detail = follow(channels, LiveDetailActivity.class);
        TextView title = (TextView) detail.findViewById(R.id.top_bar_center_up);
        // The title fills asynchronously and must equal the programme name shown in the channel
        // row.
        await("the programme on air", () -> onAir.equals(title.getText().toString()));
        String when = ((TextView) detail.findViewById(R.id.top_bar_center_down)).getText().toString();
        // Only the prefix is compared; nothing after the opening parenthesis is checked.
        assertTrue(when, when.startsWith("CCTV-1 综合-正在播出("));
    }
}
