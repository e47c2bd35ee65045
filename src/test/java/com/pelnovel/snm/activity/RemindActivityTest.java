/*
 * Follows a programme reminder from scheduling to the detail screen. It fetches a programme
 * through request 30017, reserves it and checks the alarm's trigger time. It then delivers the
 * alarm's saved intent by hand to the one receiver the manifest declares for it. That must start
 * the reminder screen, whose text names the time slot and title. Confirming must open the live
 * detail screen with the programme's ids, and that screen must show the programme name.
 */
package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.pelnovel.common.utils.DateUtil;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.DetailListBean;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.ReservationUtil;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.LinkedHashMap;
import java.util.List;

/** A reservation's alarm fires RemindBroadcastReceiver, which opens RemindActivity; its confirm button opens the programme. */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void theAlarmFiveMinutesBeforeOpensTheReminderWhoseConfirmOpensTheProgramme() throws Exception {
        // the programme as the server gives it (30017), set for a reminder as a reserve button does
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The request carries only a program id taken from the stub content API; a LinkedHashMap
        // keeps the keys in insertion order.
        map.put("programId", ContentApi.nextProgramId("1"));
        Program program = ((DetailListBean) AccountSteps.post(30017, map, DetailListBean.class).getBody()).getProgram();
        BaseApplication app = BaseApplication.getInstance();
        ReservationUtil.reservationProgram(app, program);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must fire five minutes (5 * 60 * 1000 = 300000 ms) before the start time
        // parsed in yyyy-MM-dd HH:mm:ss form, so a start of 20:30:00 gives a trigger at 20:25:00
        // that day.
        assertEquals(DateUtil.timeToMillis(program.getStartTime(), "yyyy-MM-dd HH:mm:ss") - 5 * 60 * 1000, alarm.triggerAtTime);
        // the system delivers the alarm's broadcast to the receiver the manifest declares for it
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(fired, 0);
        // Exactly one receiver must match, so the class name read on the next line is unambiguous.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, fired);

        // The receiver is expected to start RemindActivity from the application context; the
        // shadow records that start instead of launching it.
        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(RemindActivity.class.getName(), remind.getComponent().getClassName());
        RemindActivity activity = Robolectric.buildActivity(RemindActivity.class, remind).setup().get();
        // Characters 11 to 16 of a yyyy-MM-dd HH:mm:ss time are the HH:mm part, so 20:30:00 yields
        // 20:30.
        String from = program.getStartTime().substring(11, 16);
        String to = program.getEndTime().substring(11, 16);
        assertEquals("您预定的" + from + "-" + to + "\n《" + program.getProgramName() + "》即将开播",
                ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());

        activity.findViewById(R.id.btn_confirm).performClick();
        // Confirming both closes the reminder and starts the detail screen with the programme's
        // three ids as extras.
        assertTrue(activity.isFinishing());
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(program.getProgramId(), detail.getStringExtra("ProgramId"));
        assertEquals(program.getChannelIptvCode(), detail.getStringExtra("ChannelIptvCode"));
        assertEquals(program.getChannelId(), detail.getStringExtra("ChannelId"));
        LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, detail).setup().get();
        // The detail screen loads the programme asynchronously; withText skips list views, so the
        // name must appear in an ordinary TextView.
        AccountSteps.await("the programme shown", () -> ScreenSteps.withText(live.getWindow().getDecorView(), program.getProgramName()) != null);
    }
}
