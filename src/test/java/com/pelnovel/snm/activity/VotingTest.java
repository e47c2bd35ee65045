/*
 * Drives a voting activity against the stub server in three tests. The first opens it from the
 * Home tab's news pager and builds ActVoteActivity from the intent MainActivity started. It votes
 * on the first media of the current round, checks the counts both on the server and on screen, and
 * opens the "more" list. The second logs in, opens the activity by id, then a media's detail,
 * where the media plays and is voted for. The third taps return on an activity whose detail never
 * loads.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A voting activity opened from the Home tab, a vote counted by the server, the list of its media, and one media played. */
@RunWith(RobolectricTestRunner.class)
public class VotingTest {

    @Before
    public void startServer() throws Exception {
        // Runs before each test, ahead of every activity the test builds.
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        // Initialised against the current test's application, right after the old instance is
        // destroyed.
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity screen, int id) {
        // Casts without a check: an id that is not a TextView throws ClassCastException, and an id
        // that is absent throws NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The vote control of the grid's item at position, tapped as the user taps it. */
    private static void vote(GridView grid, int position) {
        // getChildAt indexes the laid-out children, so the grid must be laid out first, and
        // position matches the adapter's position only while the first item is on screen.
        grid.getChildAt(position).findViewById(R.id.media_layout_vote).performClick();
    }

    @Test
    public void theActivityShowsItsMediaAndAVoteIsCounted() throws Exception {
        // Only an account is created here; unlike the second test, there is no IPTV login.
        AccountSteps.newAccount("13970000951", "vote951", "Voter");
        // the Home tab's news pager shows the activity (type "9"); a tap opens it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity's intent is the one MainActivity started after the page tap, so the extras
        // the Home tab puts in are the ones used.
        ScreenSteps.tapPage((ViewPager) ScreenSteps.block(ScreenSteps.homeTab(main), "新闻"), "我最喜爱的电视剧");
        ActVoteActivity act = Robolectric.buildActivity(ActVoteActivity.class,
                AccountSteps.started(main, ActVoteActivity.class)).setup().get();
        // The hidden progress bar is the signal that the detail has loaded.
        await("the activity", () -> act.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE);
        assertEquals("我最喜爱的电视剧", text(act, R.id.tv_act_vote_title));
        assertEquals("为你心中的年度好剧投上一票。", text(act, R.id.tv_act_summary_text));
        // Votes left out of the allowance: one vote below turns "5/5" into "4/5".
        assertEquals("5/5", text(act, R.id.tv_act_vote_num));
        GridView current = (GridView) act.findViewById(R.id.gv_act_current);
        GridView past = (GridView) act.findViewById(R.id.gv_act_last);
        assertEquals(2, current.getAdapter().getCount());
        assertEquals(2, past.getAdapter().getCount());
        // The past round's cells keep their vote control hidden.
        assertEquals(View.GONE, past.getAdapter().getView(0, null, past).findViewById(R.id.media_layout_vote).getVisibility());

        String first = ((com.pelnovel.snm.model.Media) current.getAdapter().getItem(0)).getMediaId();
        // The count is read before voting, so the server's count must be exactly one higher
        // afterwards.
        int tickets = ContentApi.ticketsOf("1", first);
        // Waits for both cells to be laid out, which vote() needs.
        await("the grid laid out", () -> current.getChildCount() == 2);
        vote(current, 0);
        await("the vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        // Checked right after the toast, while the cell's label is polled separately below.
        assertEquals(tickets + 1, ContentApi.ticketsOf("1", first));
        await("the media's new count", () -> String.valueOf(tickets + 1).equals(
                ((TextView) current.getChildAt(0).findViewById(R.id.media_tv_ticketNum)).getText().toString()));
        await("the votes left", () -> "4/5".equals(text(act, R.id.tv_act_vote_num)));

        // "more" lists this round's media, with the votes left
        act.findViewById(R.id.ly_act_current_more).performClick();
        ActMediaListActivity list = follow(act, ActMediaListActivity.class);
        GridView all = (GridView) list.findViewById(R.id.gv_act_media_list);
        // The adapter is null until the list loads, so it is checked before its count. The header
        // must already show the 4 votes left.
        await("the list", () -> all.getAdapter() != null && all.getAdapter().getCount() == 2
                && "4/5".equals(text(list, R.id.tv_header_lv_media_list_num)));
        assertEquals("我最喜爱的电视剧", text(list, R.id.tv_act_media_list_title));
        // The raised count appears among the list's texts.
        assertTrue(texts(all).contains(String.valueOf(tickets + 1)));
    }

    @Test
    public void aMediaOfTheActivityIsShownAndPlayed() throws Exception {
        String mobile = "13970000952";
        AccountSteps.newAccount(mobile, "vote952", "Watcher");
        assertTrue(AccountSteps.iptvLogin(mobile, "vote952"));
        // Opened by id, with the same "1" that ticketsOf takes.
        ActVoteActivity act = Robolectric.buildActivity(ActVoteActivity.class, new Intent().putExtra("actId", "1")).setup().get();
        await("the activity", () -> act.findViewById(R.id.progressbar_loading).getVisibility() == View.GONE);
        GridView current = (GridView) act.findViewById(R.id.gv_act_current);
        current.performItemClick(current.getAdapter().getView(0, null, current), 0, 0);

        MediaDetailActivity media = follow(act, MediaDetailActivity.class);
        String name = ((com.pelnovel.snm.model.Media) current.getAdapter().getItem(0)).getMediaName();
        await("the media", () -> name.equals(text(media, R.id.media_tv_title)));
        assertEquals(name, text(media, R.id.top_bar_center_title));
        // This account has not voted yet, so the full allowance is shown.
        await("the votes left", () -> "5/5".equals(text(media, R.id.media_tv_count)));
        // vod.MyMediaPlayer plays it, by the URL the IPTV platform's content authorize gives
        await("the playing", () -> {
            // Read by reflection. The null check keeps the poll from throwing before a path is
            // set.
            String path = ReflectionHelpers.getField(media.findViewById(R.id.player_video), "path");
            return path != null && path.startsWith("http://");
        });

        // its vote button votes for it
        int tickets = ContentApi.ticketsOf("1", media.getIntent().getStringExtra("mediaId"));
        // The count was read just above, before this click, so the label can be compared with that
        // count plus one.
        media.findViewById(R.id.media_iv_vote).performClick();
        // The media's label is the count followed by "票", e.g. 6 tickets shows as "6票".
        await("the media's new count", () -> ((tickets + 1) + "票").equals(text(media, R.id.media_tv_ticket)));
        await("the votes left", () -> "4/5".equals(text(media, R.id.media_tv_count)));
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnClosesTheActivityWhoseDetailNeverCame() {
        // Has no wait: the return tap follows setup directly, before any detail is shown.
        ActVoteActivity act = Robolectric.buildActivity(ActVoteActivity.class, new Intent().putExtra("actId", "404")).setup().get();
        act.findViewById(R.id.ly_act_vote_return).performClick();
        // isFinishing turns true once the activity calls finish().
        assertTrue(act.isFinishing());
    }
}
