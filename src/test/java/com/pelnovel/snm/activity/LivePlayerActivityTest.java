/*
 * Plays through the live player screen under Robolectric against StubServer. It starts from a live
 * programme, switches channel from the channel panel, then replays a past programme from the
 * schedule. Each step clicks a control, takes the dialog it opened from
 * ShadowDialog.getLatestDialog and waits for that dialog's lists to fill. It then waits for the
 * video view's stream to change. The stream in use is read by reflection from BVideoView's private
 * path field.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.model.Tag;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The live player logs in, plays the authorized URL, switches channel and replays a past programme. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Returns the URL the player was last given, read through ReflectionHelpers from BVideoView's
     * private path field.
     */
    private static String playing(BVideoView player) {
        return ReflectionHelpers.getField(player, "path");
    }

    /**
     * Returns the text of the view with this id on the player screen; a ClassCastException follows
     * if that view is not a TextView.
     */
    private static String text(LivePlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void logsInPlaysSwitchesChannelAndReplays() throws Exception {
        AccountSteps.newAccount("13773070201", "pass070201", "观众乙");
        // the app has just started: the account is stored, but there is no IPTV session yet
        BaseApplication.isLogin = false;
        // as the channel guide's play button opens it: the programme on air, live
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivePlayerActivity.class)
                .putExtra("Object", AccountSteps.onAir("1")).putExtra("isLive", true);
        // The activity is built from the Intent, so onCreate sees the Object and isLive extras.
        LivePlayerActivity player = Robolectric.buildActivity(LivePlayerActivity.class, intent).setup().get();
        BVideoView video = (BVideoView) player.findViewById(R.id.player_video);
        // The authorized stream arrives asynchronously, so the test waits for it instead of
        // reading it once.
        await("the channel playing", () -> "http://stream-host.example/live/1_CH001.m3u8".equals(playing(video)));
        assertEquals("CCTV-1 综合", text(player, R.id.play_title_tv));
        // Because isLogin was cleared above, this wait shows the screen performs the app login on
        // its own.
        await("the app login", () -> BaseApplication.isLogin);

        // the channel panel lists the categories and the current one's channels; CCTV-5 is chosen
        player.findViewById(R.id.change_channel_la).performClick();
        // getLatestDialog returns the panel this click just opened, since no other dialog is shown
        // in between.
        Dialog channels = ShadowDialog.getLatestDialog();
        ListView tags = (ListView) channels.findViewById(R.id.channel_type_list);
        ListView names = (ListView) channels.findViewById(R.id.channel_name_list);
        await("the channels", () -> names.getAdapter() != null && names.getAdapter().getCount() == 2);
        // The tag list is checked without its own wait, so it must be filled by the time the
        // channel names are.
        assertEquals(3, tags.getAdapter().getCount());
        assertEquals("央视", ((Tag) tags.getAdapter().getItem(0)).getTagName());
        assertEquals("CCTV-5 体育", ((Program) names.getAdapter().getItem(1)).getChannelName());
        // Selecting row 1 must switch both the stream and the title to CCTV-5.
        names.performItemClick(row(names, 1), 1, 1);
        await("CCTV-5 playing", () -> "http://stream-host.example/live/1_CH005.m3u8".equals(playing(video)));
        assertEquals("CCTV-5 体育", text(player, R.id.play_title_tv));

        // the schedule opens on today; yesterday's first programme is played back
        player.findViewById(R.id.episode_la).performClick();
        Dialog schedule = ShadowDialog.getLatestDialog();
        ListView days = (ListView) schedule.findViewById(R.id.date_list);
        ListView programmes = (ListView) schedule.findViewById(R.id.program_name_list);
        // Five days are offered: row 0 is today, the default, and row 1 is yesterday, as the first
        // programme id after clicking it shows.
        assertEquals(5, days.getAdapter().getCount());
        await("today's schedule", () -> programmes.getAdapter() != null && programmes.getAdapter().getCount() == 8);
        days.performItemClick(row(days, 1), 1, 1);
        await("yesterday's schedule", () -> "20201".equals(((Program) programmes.getAdapter().getItem(0)).getProgramId()));
        // Programme rows get performClick on the row view itself, not performItemClick on the
        // list.
        row(programmes, 0).performClick();
        await("the replay", () -> "http://stream-host.example/playback/2_PG20201.m3u8".equals(playing(video)));
        assertEquals("体育新闻", text(player, R.id.play_title_tv));
        // After the replay starts, live_state_tv must be visible.
        assertEquals(View.VISIBLE, player.findViewById(R.id.live_state_tv).getVisibility());
    }
}
