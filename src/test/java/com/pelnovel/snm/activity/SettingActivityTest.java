/*
 * Tests the settings screen against the stub server. Each switch shows one of a pair of images,
 * the visible one being the action that flips the setting. The first test flips all three
 * switches, checks the shared preferences and reopens the screen to see the other image of each
 * pair. The second writes a 2048-byte file into the image cache, checks the size shown, clears the
 * cache and checks that the file is gone. The third runs the update check twice, first against the
 * seeded version and then against a version set on the stub server, and restores the seed
 * afterwards.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
import com.pelnovel.snm.view.UpdateDialog;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The switches are kept, the cache is cleared, the update check tells what the server offers. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Kept so the update test can read the server's seeded version and write it back.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point its disk cache at this one's cache.
        Application app = RuntimeEnvironment.getApplication();
        // Destroying the loader before initialising it again makes it take this test's
        // application, whose cache directory the cache test writes into.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(app);
    }

    /** PersonalFragment opens it with no extras. */
    private static Activity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pushSoundAndVibrateSwitchesAreKept() {
        Activity first = open();
        // by default push and sound are on, vibration off: each shows the image that turns it the other way
        assertTrue(shown(first, R.id.setting_iv_notification_off));
        assertTrue(shown(first, R.id.setting_message_voice_off));
        assertTrue(shown(first, R.id.setting_message_shake_on));
        // Each click flips one setting: push off, sound off, vibration on.
        first.findViewById(R.id.setting_iv_notification_off).performClick();
        first.findViewById(R.id.setting_message_voice_off).performClick();
        first.findViewById(R.id.setting_message_shake_on).performClick();

        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        assertFalse(share.getNotification());
        assertFalse(share.getVoice());
        assertTrue(share.getShake());
        // A fresh screen reads the switches from preferences, so each one now shows the opposite
        // image of its pair.
        Activity again = open();
        assertTrue(shown(again, R.id.setting_iv_notification_on));
        assertFalse(shown(again, R.id.setting_iv_notification_off));
        assertTrue(shown(again, R.id.setting_message_voice_on));
        assertTrue(shown(again, R.id.setting_message_shake_off));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // The file goes into the directory the image loader uses for this application, which the
        // settings screen measures and clears.
        File cacheDir = StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication());
        File cached = new File(cacheDir, "cached_picture");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        Activity activity = open();
        TextView size = (TextView) activity.findViewById(R.id.setting_cache_size);
        // 2048 bytes are shown as 2.00KB, that is 2048 / 1024 with two decimals.
        assertEquals("2.00KB", size.getText().toString());

        activity.findViewById(R.id.setting_cache_lay).performClick();
        await("the cache cleared", () -> "缓存已清理！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        // After clearing, the size label holds the optimal-state note rather than a zero size.
        assertEquals("已是最优状态", size.getText().toString());
    }

    @Test
    public void theUpdateCheckTellsWhatTheServerOffers() throws Exception {
        // Holds the seeded version code, name and force flag, which the finally block writes back
        // so later tests see the seed.
        JsonObject seeded = server.seed.get("account").getAsJsonObject("version");
        Activity activity = open();
        // the server offers the installed version: "latest" shows
        activity.findViewById(R.id.setting_update_lay).performClick();
        await("the latest-version note", () -> shown(activity, R.id.setting_update_version_state));
        // No update dialog may be showing while the server offers the installed version.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // Makes the server offer version code 21100, named 2.2.0 and not forced, so that the
        // second check opens the update dialog.
        AccountApi.setLatestVersion(21100, "2.2.0", false);
        try {
            activity.findViewById(R.id.setting_update_lay).performClick();
            await("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            String message = ((TextView) dialog.findViewById(R.id.update_content)).getText().toString();
            // The dialog's content must name the offered version.
            assertTrue(message, message.contains("2.2.0"));
        } finally {
            AccountApi.setLatestVersion(seeded.get("versionCode").getAsInt(), seeded.get("versionName").getAsString(),
                    seeded.get("forceUpdate").getAsBoolean());
        }
    }
}
