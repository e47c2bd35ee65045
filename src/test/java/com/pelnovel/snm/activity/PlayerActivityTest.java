/*
 * Covers two players. PlayerActivity is given a Media fetched with request 30068 and must play the
 * stream URL of the chosen episode and show its title and episode number. When the user leaves
 * after making it a favourite, it must return result code 100 with IsCollect set.
 * PlayOnWebActivity must load the page URL from its intent and post two UT play reports for its
 * media, state "0" when it starts and "1" after the back button. playReports picks those reports
 * out of everything the stub server has received.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.MediaBean;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The full-screen player plays the authorized URL of its media; the web player shows its page and reports playing. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheChosenEpisodeAndHandsBackTheFavourite() throws Exception {
        AccountSteps.newAccount("13773070301", "pass070301", "观众丙");
        // The account is also logged in on IPTV before the player asks for its play URL.
        assertTrue(AccountSteps.iptvLogin("13773070301", "pass070301"));
        // the series 长河 as the VOD detail gives it, with the episode the user picked: the second
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("mediaId", "2001");
        Media media = ((MediaBean) AccountSteps.post(30068, map, MediaBean.class).getBody()).getMedia();
        // The episode index counts from zero: 1 selects the second episode, whose stream path ends
        // "EP2001-2" and whose label reads "2集".
        media.setAnthologyNumber(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("Object", media);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();

        BVideoView video = (BVideoView) player.findViewById(R.id.player_video);
        // BVideoView keeps its path in a field that is read by reflection; waiting for the
        // expected value means the episode's URL has been set.
        await("the episode playing", () -> "http://stream-host.example/vod/0_MV2001/0_EP2001-2.m3u8"
                .equals(ReflectionHelpers.getField(video, "path")));
        assertEquals("长河", text(player, R.id.play_title_tv));
        // The episode label is set separately from the title, so it gets its own wait.
        await("the episode number", () -> "2集".equals(text(player, R.id.play_episode_no_tv)));

        // made a favourite, then left: the caller hears it
        player.findViewById(R.id.collect_la).performClick();
        // Marking the favourite is written to local storage at once, so it is checked with no
        // wait.
        assertTrue(StorageUtil.isMyFavorExist(player, "2001"));
        player.findViewById(R.id.player_back_img).performClick();
        // Back must set result code 100 and put an IsCollect extra in the result intent for the
        // caller.
        assertEquals(100, shadowOf(player).getResultCode());
        assertTrue(shadowOf(player).getResultIntent().getBooleanExtra("IsCollect", false));
    }

    /** The web player's play reports (UT logs with its package) for a media, their "state" in order. */
    private static List<String> playReports(String mediaId) {
        // States are added in the order the reports arrived, so the list reads start first and end
        // second.
        List<String> states = new ArrayList<String>();
        for (Map<String, String> report : AccountApi.reports("ut")) {
            // Each report's info is itself a JSON string and is parsed for every report.
            JsonObject info = JsonParser.parseString(report.get("info")).getAsJsonObject();
            // Only vod_playing reports that carry package_id and name this media count, so other
            // UT logs do not change the counts the test waits on.
            if ("vod_playing".equals(info.get("action_type").getAsString()) && info.has("package_id")
                    && mediaId.equals(info.get("mediacode").getAsString())) {
                states.add(info.get("state").getAsString());
            }
        }
        return states;
    }

    @Test
    public void theWebPlayerShowsItsPageAndReportsPlaying() throws Exception {
        // The page URL is built from the stub server's base, so the loaded URL can be compared
        // exactly.
        String page = StubServer.BASE + "img/web_play_1004.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayOnWebActivity.class)
                .putExtra("packageId", "P02").putExtra("mediaId", "1004").putExtra("mediaName", "老街")
                .putExtra("netState", 1).putExtra("RecommendContentUrl", page).putExtra("duration", "5400");
        PlayOnWebActivity web = Robolectric.buildActivity(PlayOnWebActivity.class, intent).setup().get();

        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.wbview)).getLastLoadedUrl());
        assertEquals("在线播放", ((TextView) web.findViewById(R.id.top_bar_center_title)).getText().toString());
        // The start report must have arrived before back is pressed, so the count of two
        // afterwards is due to leaving.
        await("the report of the start", () -> playReports("1004").size() == 1);
        web.findViewById(R.id.top_bar_left_return).performClick();
        await("the report of the end", () -> playReports("1004").size() == 2);
        // Final order check: "0" comes from the start and "1" from leaving.
        assertEquals(Arrays.asList("0", "1"), playReports("1004"));
    }
}
