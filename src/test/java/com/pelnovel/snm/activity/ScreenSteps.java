package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.snm.R;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Steps the screens' tests share: following a started activity, reading what a screen shows. */
final class ScreenSteps {

    private ScreenSteps() {
    }

    /** The activity that from started last, checked to be of class next, created and resumed with its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The row the list shows at position (after the next frame's layout, else as its adapter makes it), to click as the user taps it. */
    static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** A finger drawn on the view from y0 to y1 (down the screen to pull to refresh, up to load more), then a frame's layout. */
    static void drag(View view, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {y0, y0 + (y1 - y0) / 4, y0 + (y1 - y0) / 2, y1};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Every text under view, lists and grids read through their adapters, whether laid out or not. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The main screen's Home tab, once the server's recommendations are in. */
    static View homeTab(MainActivity main) throws InterruptedException {
        View home = main.getSupportFragmentManager().findFragmentByTag("homeFragment").getView();
        ViewGroup blocks = (ViewGroup) home.findViewById(R.id.m_content_lay);
        AccountSteps.await("the recommendations", () -> blocks.getChildCount() > 0);
        return home;
    }

    /** The content of the Home tab's block under this title. */
    static View block(View home, String title) {
        return ((ViewGroup) withText(home, title).getParent()).getChildAt(1);
    }

    /** Swipes the pager on until a page shows the title, then taps that page's picture, as the user does. */
    static void tapPage(ViewPager pager, String title) {
        for (int i = 0; withText(pager, title) == null && i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
        }
        View page = withText(pager, title);
        while (page.getParent() != pager) {
            page = (View) page.getParent();
        }
        page.findViewById(R.id.home_view_img).performClick();
    }

    /** The first TextView under view (not inside lists) that shows text, or null. */
    static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
