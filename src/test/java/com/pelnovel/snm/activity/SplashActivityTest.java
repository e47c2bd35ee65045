/*
 * Drives start-up against the stub server. launch() resolves the launcher intent, builds
 * SplashActivity from it, waits until the splash starts another screen and returns that screen's
 * intent. The test follows a first start into GuideActivity and on to MainActivity, then starts
 * again. SharePreferenceUtil carries the subscriber id, keywords, key date and version between the
 * two starts, and the second start opens MainActivity directly.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The splash authenticates the device, stores the keywords once each, finds no newer version and opens the guide or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() throws Exception {
        // Runs before the test, so the server is up before any activity is built.
        StubServer.start();
    }

    /** Opens the splash as the launcher does and waits for the screen it opens next. */
    private static Intent launch() throws Exception {
        // The intent comes from the package manager, so the assertion below checks that the
        // manifest makes SplashActivity the launch entry.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The version label is read right after setup, without a wait.
        assertEquals("2.1.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it and return it.
        await("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aNewVersionShowsTheGuideThenTheMainScreenAndTheNextStartGoesStraightToMain() throws Exception {
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        Intent next = launch();
        // The subscriber id and the keywords are saved after the splash's requests answer, so both
        // are polled rather than read once.
        await("the device's subscriber id", () -> share.getSubscriberId().startsWith("SUB"));
        await("the keywords", () -> share.getKeyWords() != null);
        List<String> keywords = share.getKeyWords();
        assertTrue(keywords.toString(), keywords.contains("科幻") && keywords.contains("星际远航"));
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
        assertEquals(3, pages.getAdapter().getCount());
        // Moving to the last page with setCurrentItem starts nothing; the null check below proves
        // that only the drag past the end starts a screen.
        pages.setCurrentItem(1, false);
        pages.setCurrentItem(2, false);
        assertNull(shadowOf(guide).getNextStartedActivity());
        // a swipe on past the last page
        pages.beginFakeDrag();
        // A negative offset pulls the content left, toward a page beyond the last one.
        pages.fakeDragBy(-200);
        pages.endFakeDrag();
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The guide stores the version once it finishes, and the second launch below goes straight
        // to MainActivity.
        assertEquals("2.1.0", share.getVersion());

        // the second start's keywords are stored once each
        share.saveGetKeyDate("");
        // The key date was emptied just before this call, so this start fetches the keywords
        // again. The test waits for a non-empty key date and then needs the stored list to equal
        // the first one, with nothing appended twice.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        await("the keywords again", () -> !share.getKeyDate().isEmpty());
        assertEquals(keywords, share.getKeyWords());
    }
}
