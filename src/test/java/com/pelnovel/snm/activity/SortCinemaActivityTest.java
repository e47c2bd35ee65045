package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.drag;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A category's cinema list with its filter columns, page by page, pulled to refresh, opening a movie. */
@RunWith(RobolectricTestRunner.class)
public class SortCinemaActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCategoryListsItsColumnsAndMediaByPagesRefreshesAndOpensAMovie() throws Exception {
        BaseApplication.isLogin = false;
        // the category by its code and name, with the categories its menu offers
        Intent intent = new Intent().putExtra("categoryCode", "MOVIE").putExtra("categoryName", "电影")
                .putStringArrayListExtra("categoryNameList", new ArrayList<String>(Arrays.asList("电影", "电视剧", "综艺")))
                .putStringArrayListExtra("categoryCodeList", new ArrayList<String>(Arrays.asList("MOVIE", "TV", "ZY")));
        SortCinemaActivity sort = Robolectric.buildActivity(SortCinemaActivity.class, intent).setup().get();
        assertEquals("电影", ((TextView) sort.findViewById(R.id.title_tv)).getText().toString());
        PullToRefreshGridView frame = (PullToRefreshGridView) sort.findViewById(R.id.pull_refresh_grid);
        GridView grid = frame.getRefreshableView();
        await("the first page", () -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("星际远航", "微笑", "老街"), texts(grid));

        // the filter: one row of tags per column of the category
        sort.findViewById(R.id.sortTv).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        await("the columns", () -> texts(filter.getContentView()).size() == 12);
        assertEquals(Arrays.asList("全部", "动作", "科幻", "喜剧", "全部", "内地", "香港", "美国", "全部", "2024", "2023", "2022"),
                texts(filter.getContentView()));
        filter.getContentView().findViewById(R.id.sort_empty_layout).performClick();

        // pulling up loads the next page (the row under the grid says so until it comes), which is
        // empty: nothing is added
        TextView header = (TextView) frame.getChildAt(0);
        TextView footer = (TextView) frame.getChildAt(2);
        drag(frame, 700, 100);
        assertEquals("正在加载…", footer.getText().toString());
        await("the next page", () -> footer.getVisibility() == View.GONE);
        assertEquals(3, grid.getAdapter().getCount());
        // pulling down reads the first page again, in place of what was shown
        drag(frame, 100, 700);
        assertEquals("正在刷新…", header.getText().toString());
        await("the refresh", () -> header.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("星际远航", "微笑", "老街"), texts(grid));

        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        MovieDetailActivity movie = follow(sort, MovieDetailActivity.class);
        assertEquals("1002", movie.getIntent().getStringExtra("mediaId"));
        await("the movie", () -> "微笑".equals(((TextView) movie.findViewById(R.id.movie_tv_name)).getText().toString()));
    }
}
