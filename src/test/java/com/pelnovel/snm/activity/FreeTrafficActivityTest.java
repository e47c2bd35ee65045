/*
 * Builds FreeTrafficActivity with no extras and checks its title, the page its WebView was told to
 * load, and that the top bar's return control finishes it.
 */
package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.pelnovel.snm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free-traffic page opens as PersonalFragment and the VOD player open it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class FreeTrafficActivityTest {

    @Test
    public void opensTheOfferPageAndItsReturnCloses() {
        FreeTrafficActivity activity = Robolectric.buildActivity(FreeTrafficActivity.class).setup().get();
        assertEquals("免流量服务", ((TextView) activity.findViewById(R.id.top_bar_center_title)).getText().toString());
        WebView page = (WebView) activity.findViewById(R.id.freeTrafficWebView);
        // The shadow records the last URL passed to the WebView, so this check reads no network.
        assertEquals("http://www.vendor.example/download/guangdongiptv/product/liuliang1/liuliang.html",
                shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.top_bar_left_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
