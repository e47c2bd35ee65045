/*
 * Feeds a push payload to the app's broadcast receiver the way the push SDK would, then follows it
 * through. The receiver must post a notification whose id equals the payload's msgId and store the
 * message locally with status 0. It must also attach a content intent that, when replayed into
 * MainActivity, opens MovieDetailActivity for the payload's businessId.
 */
package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** A Getui payload becomes a notification, kept as a message, whose tap opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aPushedMovieIsNotifiedKeptAndOpenedByTheTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON nests a title, a message and an inner payload; msgId 7001 becomes the
        // notification id, and businessId "1001" becomes the movie's mediaId.
        String json = "{\"PushParams\":{\"title\":\"New film\",\"message\":\"星际远航 is on now\","
                + "\"payload\":{\"msgId\":7001,\"businessType\":2,\"businessId\":\"1001\"}}}";
        // Getui hands a payload to the receiver the manifest declares for its action, as action 10001
        Intent push = new Intent("com.igexin.sdk.action.snm").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        // The receiver is found through the manifest by the intent's action, and exactly one must
        // match. It is then created from the resolved class name and onReceive is called directly,
        // so the checks below run with no waiting.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the payload's msgId, 7001.
        Notification notification = shadowOf(manager).getNotification(7001);
        assertNotNull(notification);
        assertEquals("New film", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("星际远航 is on now", notification.extras.getString(Notification.EXTRA_TEXT));
        // The first stored message must be the pushed one, with status 0 right after it arrives.
        HooMsgBean kept = StorageUtil.loadMessage(app, null, null).get(0);
        assertEquals(7001, kept.getMsgId());
        assertEquals(0, kept.getStatus());

        // the tap opens the main screen, which opens the movie the push names
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, and
        // building MainActivity with it plays back the tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // MainActivity must go on to start the movie screen with the businessId as its mediaId.
        Intent movie = AccountSteps.started(main, MovieDetailActivity.class);
        assertEquals("1001", movie.getStringExtra("mediaId"));
    }
}
