/*
 * Follows a photo from the Home tab's banner to a box. Tapping the star's banner page opens
 * ActorActivity with the star's albums, a photo opens PhotoPagerActivity, and the TV share choice
 * opens InviteActivity listing the user's boxes. The user is logged in by saving account data and
 * setting BaseApplication.isLogin directly. The final check reads the last message the stub server
 * holds for box 20001 and expects the second photo's URL, because the pager was moved to item 1
 * before sharing.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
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

import java.util.List;

/** A star's albums, opened from the Home tab, their photos paged, and a photo sent to a box as an invite. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInviteTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @Test
    public void anAlbumsPhotoIsPagedAndSentToABox() throws Exception {
        // 小明 (seed user 10001, whose box is 20001) logged in, as the login screen leaves it
        BaseApplication.getInstance().getSharePreferenceUtil()
                .saveUserInfo("10001", null, "13800000001", "123456", "小明", "0", null, "1", "1");
        // The flag is set by hand because no login screen runs here; the invite screen later lists
        // the boxes of this saved account.
        BaseApplication.isLogin = true;
        // the Home tab's banner shows the star (type "14"); a tap opens the actor's albums
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tapPage finds the banner page by its text and taps it.
        ScreenSteps.tapPage((ViewPager) ScreenSteps.homeTab(main).findViewById(R.id.movie_adv_pager), "林舟");
        // AccountSteps.started returns the intent that MainActivity launched, and the actor screen
        // is built from that same intent.
        ActorActivity albums = Robolectric.buildActivity(ActorActivity.class,
                AccountSteps.started(main, ActorActivity.class)).setup().get();
        assertEquals("林舟", ((TextView) albums.findViewById(R.id.top_bar_center_title)).getText().toString());
        ViewPager pages = (ViewPager) albums.findViewById(R.id.vod_mview);
        // Albums load from the server, so both the adapter and the first page's grid must exist
        // before the photos are read.
        await("the albums", () -> pages.getAdapter() != null && pages.findViewById(R.id.gridview) != null);
        // The album tab titles are checked in order, and the first grid holds two photos.
        assertEquals("[剧照, 写真]", texts(albums.findViewById(R.id.program_vod_scroll)).toString());
        GridView photos = (GridView) pages.findViewById(R.id.gridview);
        assertEquals(2, photos.getAdapter().getCount());

        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        PhotoPagerActivity pager = follow(albums, PhotoPagerActivity.class);
        TextView position = (TextView) pager.findViewById(R.id.photo_bottom_position);
        // The position label counts from one: item 0 of 2 shows "1/2", and moving to item 1 shows
        // "2/2".
        assertEquals("1/2", position.getText().toString());
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertEquals("2/2", position.getText().toString());

        // share, to the TV: the invite screen lists the user's boxes
        pager.findViewById(R.id.photo_top_share).performClick();
        // Share opens a dialog, and its TV option starts the invite screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_lay).performClick();
        InviteActivity invite = follow(pager, InviteActivity.class);
        // The button bar is shown once the boxes have loaded.
        await("the boxes", () -> invite.findViewById(R.id.btn_lay).isShown());
        assertTrue(texts(invite.findViewById(R.id.invite_box_list)).contains("客厅的电视"));
        invite.findViewById(R.id.all_select_invite).performClick();
        // With the user's single box selected through select-all, the confirm label must carry the
        // count "(1)".
        assertEquals("确定(1)", ((TextView) invite.findViewById(R.id.comfir_invite)).getText().toString());
        invite.findViewById(R.id.comfir_invite).performClick();
        await("the invite sent", invite::isFinishing);
        assertEquals("邀请已发送", ShadowToast.getTextOfLatestToast());

        List<JsonObject> kept = AccountApi.messagesTo("20001");
        // The newest message to the box is the last one in the list.
        JsonObject sent = kept.get(kept.size() - 1);
        assertEquals("10001", sent.get("senderId").getAsString());
        assertEquals("http://localhost:8090/img/star1_still2.png", sent.get("content").getAsString());
        // The sender must be the logged-in user, and the content must be the photo on page two
        // rather than the one first tapped.
        assertEquals(2, sent.get("contentType").getAsInt());
    }
}
