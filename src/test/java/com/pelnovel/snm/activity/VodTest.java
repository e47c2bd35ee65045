/*
 * Drives the VOD screens against the stub server in two tests. The first goes from MainActivity's
 * movie tab to a sub-category page, then to its tag-filtered list, and opens a movie. The second
 * logs in, opens MovieDetailActivity by id and checks four things: playing, episode paging,
 * favouring and voting, and sharing and related media. The favourite saved there must then appear
 * in MyCollectActivity. The helpers read a TextView's text, read the player's private path and
 * replay a raw upward drag.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static com.pelnovel.snm.activity.ScreenSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshMyScrollView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Jobs 5 and 6: the VOD tab down to a movie, and the movie detail page. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {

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

    /** The path the player (the BVideoView stand-in) was last given. */
    private static String playing(Activity screen) {
        // getField reads the field by name whatever its visibility, so renaming the field breaks
        // this helper at run time, not at compile time.
        return ReflectionHelpers.getField(screen.findViewById(R.id.player_video), "path");
    }

    /** A finger drawn up the pull-to-refresh view, far enough to load more. */
    private static void pullUp(PullToRefreshMyScrollView view) {
        // Every event shares down time t, so the view sees a single gesture.
        long t = SystemClock.uptimeMillis();
        // The finger moves from y 400 to y 0, an upward pull of 400 pixels.
        float[] ys = {400, 350, 100, 0};
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN at y 400. Then come MOVE events at y 350, 100 and 0, at
            // t+10, t+20 and t+30.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
        // The release comes at t+50 at the final y, which ends the gesture after the full pull.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void aCategoryOpensItsPageThenItsListByTagsThenTheMovie() throws Exception {
        BaseApplication.isLogin = false;
        // Built with no intent, as the launcher would start it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_movie).performClick();
        // The categories arrive from the server, so the test polls. The tap goes to the label's
        // parent rather than to the label itself.
        await("the categories", () -> withText(main.findViewById(R.id.vod_container), "动作科幻") != null);
        ((View) withText(main.findViewById(R.id.vod_container), "动作科幻").getParent()).performClick();

        // the sub-category's page: its banner of ads and its block of media
        SubActivity page = follow(main, SubActivity.class);
        assertEquals("动作科幻", text(page, R.id.top_bar_center_title));
        LinearLayout blocks = (LinearLayout) page.findViewById(R.id.m_content_lay);
        // The blocks are added only after the page's data loads, so the test waits until there is
        // at least one child.
        await("the blocks", () -> blocks.getChildCount() > 0);
        List<String> shown = texts(blocks);
        assertTrue(shown.toString(), shown.contains("动作科幻") && shown.contains("星际远航") && shown.contains("老街"));
        // the banner: one dot per ad
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.movie_viewGroup)).getChildCount());

        page.findViewById(R.id.vod_ly_category).performClick();
        VodCategoryActivity list = follow(page, VodCategoryActivity.class);
        GridView grid = (GridView) list.findViewById(R.id.vod_gridView);
        // The adapter is null until the list first loads, so it is checked before its count.
        await("the list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // a tag narrows the list
        withText(list.findViewById(R.id.vod_ly_title), "科幻").performClick();
        // The tag cuts the list from 2 items to 1.
        await("the list of 科幻", () -> grid.getAdapter().getCount() == 1);
        assertTrue(texts(grid).contains("星际远航"));
        // the page was shorter than a page: pulling up for more finds the end
        pullUp((PullToRefreshMyScrollView) list.findViewById(R.id.vod_pullToRefreshsv));
        assertEquals("全部加载完毕！", ShadowToast.getTextOfLatestToast());

        // The view comes fresh from getView, with position 0 and id 0, as a real tap on the first
        // cell would pass them.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        MovieDetailActivity movie = follow(list, MovieDetailActivity.class);
        await("the movie", () -> movie.findViewById(R.id.media_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("星际远航", text(movie, R.id.movie_tv_update_tip));
    }

    @Test
    public void theMovieDetailPlaysAnEpisodeAndIsFavouredVotedSharedAndRelated() throws Exception {
        String mobile = "13974400601";
        // The returned user id is used later to check the server's record of the vote.
        String userId = AccountSteps.newAccount(mobile, "vod601", "Viewer");
        assertTrue(AccountSteps.iptvLogin(mobile, "vod601"));
        // VodCategoryActivity, search and the home blocks open it with the media's id
        MovieDetailActivity movie = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("mediaId", "2001")).setup().get();
        await("the detail", () -> movie.findViewById(R.id.media_detail_layout).getVisibility() == View.VISIBLE);
        assertEquals("长河", text(movie, R.id.movie_tv_name));
        // With 24 episodes, the first tab holds 20 cells and the "21-24" tab holds 24 - 20 = 4.
        assertEquals("更新至24集/共30集", text(movie, R.id.movie_tv_update));
        // the first episode plays at once, by the URL the IPTV platform's content authorize gives
        String vod = "http://stream-host.example/vod/0_MV2001/";
        // The constant is on the left, so a null path does not throw while the test polls.
        await("the first episode", () -> (vod + "0_EP2001-1.m3u8").equals(playing(movie)));

        GridView episodes = (GridView) movie.findViewById(R.id.movie_gv_episode);
        assertEquals(20, episodes.getAdapter().getCount());
        withText(movie.findViewById(R.id.movie_ly_episode), "21-24").performClick();
        assertEquals(4, episodes.getAdapter().getCount());
        // The second cell of the "21-24" tab stands for episode 21 + 1 = 22. The click goes to the
        // cell's inner view, not through performItemClick.
        episodes.getAdapter().getView(1, null, episodes).findViewById(R.id.movie_episode_itemid).performClick();
        await("episode 22", () -> (vod + "0_EP2001-22.m3u8").equals(playing(movie)));

        movie.findViewById(R.id.movie_iv_collect).performClick();
        // Asserted straight after the click, so the favouring toast is expected at once, while the
        // vote below is awaited.
        assertEquals("节目已收藏", ShadowToast.getTextOfLatestToast());
        movie.findViewById(R.id.movie_iv_suitwatch).performClick();
        await("the vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(movie, R.id.movie_tv_suitwatch));
        // The server-side count is checked against the user id from account creation, not only
        // against the label.
        assertEquals("1", ContentApi.voteOf("1", "2001", userId));

        // sharing to WeChat: it is not installed here
        movie.findViewById(R.id.movie_iv_share).performClick();
        // getLatestDialog returns the dialog created last, which is the share dialog the click
        // opened.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.share_wx).performClick();
        await("the share's failure", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // a related media opens in place
        GridView related = (GridView) movie.findViewById(R.id.movie_ly_relative).findViewById(R.id.first_item_list);
        assertTrue(texts(related).contains("青春日记"));
        related.performItemClick(related.getAdapter().getView(0, null, related), 0, 0);
        // No follow is used: the same activity reloads with the related media. The test waits for
        // both the new name and the detail layout to show again.
        await("the related media", () -> "青春日记".equals(text(movie, R.id.movie_tv_name))
                && movie.findViewById(R.id.media_detail_layout).getVisibility() == View.VISIBLE);

        // My favourites (PersonalFragment opens it with no extras) lists the one favoured
        MyCollectActivity favourites = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // Only the first media was favoured, so the list must hold exactly one row with its name.
        ListView rows = (ListView) favourites.findViewById(R.id.my_pro_listview);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(texts(rows).contains("长河"));
    }
}
