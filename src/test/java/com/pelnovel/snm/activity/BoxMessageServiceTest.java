/*
 * Runs HooMessageService against the stub server while user 10001 is stored as logged in, after a
 * box has been bound to him and a notice sent to him. The test reads what the service produces:
 * the two screens it starts from the application, the messages it stores through SystemUtil, and
 * the notifications it posts. Accepting the link request is checked on both sides, in the stored
 * message's status and in the server's bound list.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.pelnovel.common.utils.SystemUtil;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.snm.service.HooMessageService;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The message service polls, stores and notifies; a box's link request is accepted; a linked box is told. */
@RunWith(RobolectricTestRunner.class)
public class BoxMessageServiceTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Returns the first stored message with that sender and type, or null when none matches; the
     * store is read afresh on each call.
     */
    private static HooMsgBean stored(String senderId, int msgType) {
        for (HooMsgBean bean : SystemUtil.loadMessage(RuntimeEnvironment.getApplication())) {
            if (senderId.equals(bean.getSenderId()) && bean.getMsgType() == msgType) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void aBoxAsksToLinkThePhoneAcceptsAndLinkedBoxesAndNoticesAreTold() throws Exception {
        // 小明 (seeded) is logged in; box 20003 has asked to link with him, he links box 20004 by its code,
        // and the operator sends him a notice
        BaseApplication.getInstance().getSharePreferenceUtil()
                .saveUserInfo("10001", null, "13800000001", "123456", "小明", "0", null, "1", "1");
        // The bind and the notice are made before the service is created, so both are waiting on
        // the server when it starts.
        AccountSteps.bindBox("10001", "20004");
        AccountSteps.sendMessage("system", "10001", 4, "Maintenance", "The service pauses tonight.");
        Application app = RuntimeEnvironment.getApplication();
        // Only create() is run; the screens below are caught from the application, which is where
        // the service starts them.
        ServiceController<HooMessageService> service = Robolectric.buildService(HooMessageService.class).create();
        // The finally destroys the service even when an assertion fails.
        try {
            // box 20004 tells it is linked; box 20003's request asks (Robolectric hands out the latest start first)
            RemindOttBinded told = Robolectric.buildActivity(RemindOttBinded.class,
                    AccountSteps.started(app, RemindOttBinded.class)).setup().get();
            assertEquals("您已关联了”盒子20004”", ((TextView) told.findViewById(R.id.bind_content)).getText().toString());
            ConfirBoxBindPhone ask = Robolectric.buildActivity(ConfirBoxBindPhone.class,
                    AccountSteps.started(app, ConfirBoxBindPhone.class)).setup().get();
            assertEquals("你朋友“20003“的盒子请求与你关联", ((TextView) ask.findViewById(R.id.bind_mes)).getText().toString());
            ask.findViewById(R.id.confir_bind).performClick();
            // The stored request from 20003, type 2, must reach status 1 once accepted; both
            // lookups are repeated on each round while the store is still being written.
            await("the accepted request kept", () -> stored("20003", 2) != null && stored("20003", 2).getStatus() == 1);
            assertTrue(AccountApi.boxesBoundTo("10001").contains("20003"));

            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Exactly one notification is expected, the notice's, so neither the bind nor the link
            // request may post one.
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            Notification notice = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("Maintenance", notice.extras.getString(Notification.EXTRA_TITLE));
            // The notice's body must also be kept in the store, not only shown.
            assertEquals("The service pauses tonight.", stored("system", 4).getContent());
        } finally {
            service.destroy();
        }
    }
}
