/*
 * Tests MainActivity's bottom tabs and its handling of push intents under Robolectric. TAGS, TABS
 * and LABELS are parallel arrays indexed by tab. assertShowing uses them to check that only the
 * chosen tab's fragment is visible and only its label is white. Pushes are parsed from JSON into
 * PushParams with Gson and delivered either as the launching intent or through newIntent to a
 * running screen. The test then reads the next started activity and, for the first push, waits for
 * the server to record the open.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.PushParams;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The four tabs switch; a push's PushParams extra opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three arrays share one order: index i holds one tab's fragment tag, button id and label
     * id.
     */
    private static final String[] TAGS = {"homeFragment", "liveFragment", "vodFragment", "personalFragment"};
    private static final int[] TABS = {R.id.main_home, R.id.main_live, R.id.main_movie, R.id.main_personal};
    private static final int[] LABELS = {R.id.main_home_tv, R.id.main_live_tv, R.id.main_movie_tv, R.id.main_personal_tv};

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The PushParams as PushReceiver reads them from a Getui payload. */
    private static PushParams push(String json) {
        return new Gson().fromJson(json, PushParams.class);
    }

    private static void assertShowing(MainActivity main, int tab) {
        int white = main.getResources().getColor(R.color.white);
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // For each tab, the visibility and the white label must be true at the chosen index
            // and false at every other; a missing fragment counts as not visible.
            assertEquals(TAGS[i], i == tab, fragment != null && fragment.isVisible());
            assertEquals(TAGS[i], i == tab, ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor() == white);
        }
    }

    @Test
    public void theTabsSwitchAndAPushOpensTheScreenItNames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShowing(main, 0);
        // The order visits every other tab and ends back on tab 0; idling the looper after each
        // click runs the fragment transaction before the check.
        for (int tab : new int[]{1, 2, 3, 0}) {
            main.findViewById(TABS[tab]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShowing(main, tab);
        }

        // a tapped notification: PushReceiver's intent with the payload of a VOD push
        Intent tapped = new Intent(main, MainActivity.class)
                .putExtra("PushParams", push("{\"title\":\"新片\",\"message\":\"星际远航上线\","
                        + "\"payload\":{\"msgId\":7001,\"businessType\":2,\"businessId\":\"1001\"}}"))
                .putExtra("FLAG", "PUSHRECEIVER").putExtra("MSGID", "7001")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity pushed = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        Intent detail = shadowOf(pushed).getNextStartedActivity();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("mediaId"));
        // The open report reaches the server asynchronously, so the test waits for a report with
        // this msgId.
        await("the open reported", () -> AccountApi.reports("messageOpen").stream()
                .anyMatch(r -> "7001".equals(r.get("msgId"))));

        // a push tapped while the main screen runs comes through onNewIntent
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent runs onNewIntent on a started screen. The payload's programId and
        // channelIptvCode, with businessId as the channel id, must reach the LiveDetailActivity
        // extras.
        running.newIntent(new Intent(main, MainActivity.class)
                .putExtra("PushParams", push("{\"title\":\"直播\",\"payload\":{\"msgId\":7002,\"businessType\":3,"
                        + "\"businessId\":\"1\",\"program\":{\"programId\":\"P1\",\"channelIptvCode\":\"CH001\"}}}"))
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The running screen must stay open and keep its home tab visible after handling the push.
        assertFalse(running.get().isFinishing());
        Intent live = shadowOf(running.get()).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("P1", live.getStringExtra("ProgramId"));
        assertEquals("CH001", live.getStringExtra("ChannelIptvCode"));
        assertEquals("1", live.getStringExtra("ChannelId"));
        assertTrue(running.get().getSupportFragmentManager().findFragmentByTag("homeFragment").isVisible());
    }
}
