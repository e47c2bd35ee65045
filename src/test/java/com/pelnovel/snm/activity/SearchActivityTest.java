/*
 * Exercises the search screen against the stub server's catalogue. The first test waits for the
 * hot keyword list and searches a typed keyword, which must land first in the history grid. It
 * then reads the tabbed results: one tab for all matches plus one per media tag, each tab a pager
 * page whose fragment holds the result rows. Tapping a result's play button must start the movie
 * detail screen with that result's media id. The second test checks that with no keyword the
 * search button reads as a back button and only closes the screen.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.MyFragmentAdapter;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hot keywords and history show; a keyword gives results by tag; a result opens its detail; an empty keyword closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** HomeFragment and SubActivity open it with no extras. */
    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The result rows of one tag's page. */
    private static ViewGroup rows(ViewPager pager, int page) {
        // Goes through the adapter's fragment for the page rather than the pager's children, so
        // pages that are not laid out yet can still be read.
        View view = ((MyFragmentAdapter) pager.getAdapter()).getItem(page).getView();
        return (ViewGroup) view.findViewById(R.id.search_ly_content);
    }

    @Test
    public void aKeywordGivesResultsByTagAndAResultOpensItsDetail() throws Exception {
        SearchActivity activity = open();
        // the hot keywords: the server's most watched titles
        ListView hot = (ListView) activity.findViewById(R.id.search_lv_hot);
        // Six hot keywords are expected from the stub data, the first row showing this title.
        await("the hot keywords", () -> hot.getAdapter().getCount() == 6);
        assertEquals("长河", text(ScreenSteps.row(hot, 0), R.id.search_item_tv_name));

        ((EditText) activity.findViewById(R.id.search_auto_text)).setText("何欢");
        activity.findViewById(R.id.search_tv_search).performClick();
        GridLayout history = (GridLayout) activity.findViewById(R.id.search_gl_history);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_ly_history).getVisibility());
        // The searched keyword must become the first cell of the history grid as soon as the
        // search is tapped, before any result arrives.
        assertEquals("何欢", ((TextView) history.getChildAt(0)).getText().toString());

        // one tab per media tag after 全部; 全部 lists every match
        ViewPager pager = (ViewPager) activity.findViewById(R.id.search_pager);
        await("the result tabs", () -> pager.getAdapter() != null);
        // The strip's first child is the row holding the tab views: four tabs, with 全部 first and
        // 电视剧 third.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.search_Tab_strip)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("全部", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("电视剧", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The null check guards the count until page 0's results container exists; 全部 lists all
        // three matches.
        await("the results of 全部", () -> rows(pager, 0) != null && rows(pager, 0).getChildCount() == 3);

        // Tapping the third tab selects page 2, which should list only the one drama match, whose
        // info line names its tag.
        tabs.getChildAt(2).performClick();
        await("the results of 电视剧", () -> rows(pager, 2).getChildCount() == 1);
        View drama = rows(pager, 2).getChildAt(0);
        assertEquals("青春日记", text(drama, R.id.s_result_tv_name));
        assertTrue(text(drama, R.id.s_result_tv_info), text(drama, R.id.s_result_tv_info).contains("电视剧"));

        drama.findViewById(R.id.s_reslut_btn_play).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the result's media id as a string.
        assertEquals("2002", detail.getStringExtra("mediaId"));
    }

    @Test
    public void anEmptyKeywordClosesTheScreenWithoutSearching() throws Exception {
        SearchActivity activity = open();
        TextView button = (TextView) activity.findViewById(R.id.search_tv_search);
        // With the keyword box empty, the search button shows the back label instead.
        assertEquals("返回", button.getText().toString());

        button.performClick();
        assertTrue(activity.isFinishing());
        // Closing this way must leave the search history unsaved and the results layout hidden.
        assertNull(BaseApplication.getInstance().getSharePreferenceUtil().getSearchHistory());
        assertFalse(activity.findViewById(R.id.search_ly_result).getVisibility() == View.VISIBLE);
    }
}
