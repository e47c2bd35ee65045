/*
 * Opens LiveDetailActivity the two ways it is reached, by a programme id or by a channel id. The
 * tests check the title bar, the description, the URL handed to BVideoView, and the schedule
 * dialog's reservation and switching. They also check the progress bar shown for a programme on
 * air. Programme ids follow the numbering in the constants' comment, so the rows of the schedule
 * can be checked by id.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Program;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/** The live programme detail shows the programme, plays after authorize, reserves and switches in its schedule. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {
    /** The server's programme ids are channel·10000 + day·100 + slot + 1, today being day 3: CCTV-1's 长河 tomorrow at 20:00. */
    private static final String TOMORROWS_CHANGHE = "10409";
    /** CCTV-1's 新闻联播 yesterday at 19:00. */
    private static final String YESTERDAYS_NEWS = "10207";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static String playing(BVideoView player) {
        // getField reads BVideoView's private field "path" by reflection; null means nothing has
        // been set to play yet.
        return ReflectionHelpers.getField(player, "path");
    }

    @Test
    public void showsTheProgrammePlaysReservesAndSwitches() throws Exception {
        String userId = AccountSteps.newAccount("13773000701", "pass0701", "观众七");
        // The IPTV login has to succeed before the activity opens, because the stream awaited
        // below is the one the platform authorizes.
        assertTrue(AccountSteps.iptvLogin("13773000701", "pass0701"));
        // as the home page's recommendations and the guess list open it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class)
                .putExtra("ProgramId", TOMORROWS_CHANGHE);
        // Held as DetailActivity so that the text helper, typed to that class, accepts it.
        DetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();

        await("the programme", () -> "长河".equals(text(detail, R.id.top_bar_center_up)));
        assertEquals("CCTV-1 综合-明天(20:00-22:00)", text(detail, R.id.top_bar_center_down));
        // The description is expected with eight leading spaces as indentation.
        assertEquals("        一条大河边三代人的悲欢离合。", text(detail, R.id.program_description_tv));
        // not on air yet: its channel plays live, with the URL the platform authorizes
        BVideoView player = (BVideoView) detail.findViewById(R.id.player_video);
        await("the channel playing", () -> playing(player) != null);
        // The programme is tomorrow and not yet on air, so the channel's live stream is expected,
        // not a replay.
        assertEquals("http://stream-host.example/live/1_CH001.m3u8", playing(player));

        // the schedule opens on the programme's day; tapping the upcoming programme reserves it
        detail.findViewById(R.id.player_definition_la).performClick();
        Dialog schedule = ShadowDialog.getLatestDialog();
        ListView programmes = (ListView) schedule.findViewById(R.id.program_name_list);
        // Waits for more than eight rows so that row 8 exists: 10409 = 1·10000 + 4·100 + 8 + 1,
        // day 4 being tomorrow and slot 8 the row index.
        await("tomorrow's schedule", () -> programmes.getAdapter() != null && programmes.getAdapter().getCount() > 8);
        assertEquals(TOMORROWS_CHANGHE, ((Program) programmes.getAdapter().getItem(8)).getProgramId());
        // A click on the row's own view, not an item click on the list, is what makes the
        // reservation.
        row(programmes, 8).performClick();
        await("the reservation", () -> "Reserved “长河”".equals(ShadowToast.getTextOfLatestToast()));
        // The server must hold exactly one reservation for the user, for this programme.
        assertEquals(Collections.singletonList(TOMORROWS_CHANGHE), ContentApi.reservedProgramIds(userId));

        // yesterday's news replaces it: the detail shows it and the player replays it
        ListView days = (ListView) schedule.findViewById(R.id.date_list);
        // Row 1 of the date list is yesterday: the next wait expects row 6 to be 10207 = 1·10000 +
        // 2·100 + 6 + 1.
        days.performItemClick(row(days, 1), 1, 1);
        await("yesterday's schedule", () -> YESTERDAYS_NEWS.equals(((Program) programmes.getAdapter().getItem(6)).getProgramId()));
        row(programmes, 6).performClick();
        await("the switch", () -> "新闻联播".equals(text(detail, R.id.top_bar_center_up)));
        // A programme already broadcast shows "已播出" after the channel name.
        assertEquals("CCTV-1 综合-已播出", text(detail, R.id.top_bar_center_down));
        // Unlike the live stream, the replay URL names the programme, so it changes with the
        // switch.
        await("the replay", () -> "http://stream-host.example/playback/2_PG10207.m3u8".equals(playing(player)));
    }

    @Test
    public void theProgrammeOnAirShowsHowFarItHasGone() throws Exception {
        // Only a ChannelId extra is given, so the activity must pick the programme on air itself;
        // the visible det_program_pb shows how far it has gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class).putExtra("ChannelId", "1");
        DetailActivity detail = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        await("the programme on air", () -> text(detail, R.id.top_bar_center_down).contains("正在播出"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.det_program_pb).getVisibility());
    }
}
