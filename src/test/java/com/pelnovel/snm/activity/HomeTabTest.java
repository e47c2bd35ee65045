/*
 * Opens MainActivity on its Home tab and checks each block against the recommendations the server
 * holds. It then checks that tapping a film opens MovieDetailActivity with its media id, and that
 * a news banner leads through SubActivity's column tabs to a TopicListActivity and its media grid.
 * ScreenSteps finds the tab, the blocks by their headings and the banner pages, while rows
 * collects the text one child view shows in each row. Screens reached by an intent are built from
 * the intent AccountSteps.started returns, so its extras reach them.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.VodPagerAdapter;
import com.pelnovel.snm.vod.SubActivity;
import com.pelnovel.snm.vod.TopicListActivity;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Home tab's blocks show the server's recommendations; a tap opens the item's screen; a topic banner opens the older VOD chain. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The texts of the rows of a list or grid, each as its view with this id shows it. */
    private static List<String> rows(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is made fresh through getView with no view to recycle, so the result does
            // not depend on what is on screen.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the id, such as a header, are skipped, so only item texts are returned.
            if (row.findViewById(id) != null) {
                out.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return out;
    }

    @Test
    public void theBlocksShowTheServersRecommendationsAndATopicBannerOpensItsTopicsAndTheirMedia() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = ScreenSteps.homeTab(main);

        ViewPager banner = (ViewPager) home.findViewById(R.id.movie_adv_pager);
        // The pager's adapter counts two pages beyond the five banners, while the indicator group
        // holds one child per banner, five.
        assertEquals(5 + 2, banner.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) home.findViewById(R.id.movie_viewGroup)).getChildCount());
        AdapterView<?> movies = (AdapterView<?>) ScreenSteps.block(home, "热门电影");
        assertEquals(Arrays.asList("星际远航", "老街", "微笑"), rows(movies, R.id.m_item_txt));
        assertEquals(Arrays.asList("长河", "青春日记"), rows((AdapterView<?>) ScreenSteps.block(home, "热播剧"), R.id.m_item_txt));
        assertEquals(Arrays.asList("快乐周末", "城市夜话"), rows((AdapterView<?>) ScreenSteps.block(home, "综艺"), R.id.m_item_txt));
        // The live block is checked only by its count of four items.
        assertEquals(4, ((AdapterView<?>) ScreenSteps.block(home, "正在直播")).getAdapter().getCount());
        ViewPager news = (ViewPager) ScreenSteps.block(home, "新闻");
        assertEquals(5, news.getAdapter().getCount());

        // Position 1 is the second film; its media id "1004" must arrive in the extra "mediaId".
        movies.performItemClick(movies.getAdapter().getView(1, null, movies), 1, 1);
        Intent detail = AccountSteps.started(main, MovieDetailActivity.class);
        assertEquals("1004", detail.getStringExtra("mediaId"));

        // the last news banner names the film topics' column (type 4): the older VOD chain opens on it
        ScreenSteps.tapPage(news, "电影专题");
        // Building SubActivity from the recorded intent hands it the column the banner chose.
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, AccountSteps.started(main, SubActivity.class))
                .setup().get();
        assertEquals("电影", ((TextView) sub.findViewById(R.id.top_bar_center_title)).getText().toString());
        ViewPager tabs = (ViewPager) sub.findViewById(R.id.pager);
        assertEquals(Arrays.asList("动作科幻", "喜剧", "电影专题"), Arrays.asList(tabs.getAdapter().getPageTitle(0).toString(),
                tabs.getAdapter().getPageTitle(1).toString(), tabs.getAdapter().getPageTitle(2).toString()));
        // The pager must open on index 2, the topic tab the banner named, not on the first tab.
        assertEquals(2, tabs.getCurrentItem());
        // getItem(2) returns the fragment behind the third tab; its view holds the topic list
        // inside a pull-to-refresh frame.
        View topicsTab = ((VodPagerAdapter) tabs.getAdapter()).getItem(2).getView();
        ListView topics = (ListView) ((PullToRefreshBase<?>) topicsTab.findViewById(R.id.sub_list)).getRefreshableView();
        // The adapter stays null until the topics arrive; 1 + 2 is the pull-to-refresh header plus
        // two topics.
        await("the topics", () -> topics.getAdapter() != null && topics.getCount() == 1 + 2);

        topics.performItemClick(ScreenSteps.row(topics, 1), 1, 1);
        TopicListActivity topic = ScreenSteps.follow(sub, TopicListActivity.class);
        assertEquals("太空电影专题", ((TextView) topic.findViewById(R.id.top_bar_center_title)).getText().toString());
        // The topic screen's first fragment holds the media grid, whose adapter is set only once
        // the media arrive.
        View media = topic.getSupportFragmentManager().getFragments().get(0).getView();
        AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) media.findViewById(R.id.sub_list)).getRefreshableView();
        await("the topic's media", () -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("星际远航", "星际远航 预告片"), rows(grid, R.id.tv_item_name));
    }
}
