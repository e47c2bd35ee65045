/*
 * Drives MovieScreenDialog, MovieScreenSuccessDialog and MovieInviteDialog on a bare Activity
 * against StubServer. getMyBoxlist loads the box list, and clicking a box closes that dialog. The
 * test then waits for the success dialog to become the latest shown and checks that the server
 * kept the message for the chosen box only. Last, the invite sheet is shown directly; its share
 * button must fail and close the sheet.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.view.MovieInviteDialog;
import com.pelnovel.snm.view.MovieScreenDialog;
import com.pelnovel.snm.view.MovieScreenSuccessDialog;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** A media sent to one of the user's boxes, with the confirmation, and the media's invite sheet. */
@RunWith(RobolectricTestRunner.class)
public class MovieDialogsTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void aMediaIsSentToTheChosenBoxAndSharedAsAnInvite() throws Exception {
        String userId = AccountSteps.newAccount("13710100201", "pass100201", "影迷");
        AccountSteps.bindBox(userId, "20003");
        // Two boxes are bound, so the message can be shown to reach the second box only.
        AccountSteps.bindBox(userId, "20004");
        Media media = new Media();
        // The message and the confirmation text are checked against only this id and name.
        media.setMediaId("1001");
        media.setMediaName("星际远航");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MovieScreenDialog boxes = new MovieScreenDialog(host, media);
        boxes.getMyBoxlist();
        await("the user's boxes", boxes::isShowing);

        ListView list = (ListView) boxes.findViewById(R.id.box_list);
        assertEquals(Arrays.asList("爸妈家的电视", "新买的盒子"), texts(list));
        // Row 1 is box 20004, the one whose messages are checked below.
        list.performItemClick(row(list, 1), 1, 1);
        // The box dialog closes at once, before the confirmation shows.
        assertFalse(boxes.isShowing());
        await("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof MovieScreenSuccessDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("《星际远航》已发送到电视,请进入到电视收藏夹打开收看",
                ((TextView) done.findViewById(R.id.success_text)).getText().toString());
        // the server keeps the media as the box's message from the user
        List<JsonObject> sent = AccountApi.messagesTo("20004").stream()
                .filter(m -> userId.equals(m.get("senderId").getAsString())).collect(Collectors.toList());
        assertEquals(1, sent.size());
        // The server returns mediaId as a number, although the Media holds it as a string.
        assertEquals(1001, sent.get(0).get("mediaId").getAsInt());
        assertEquals("星际远航", sent.get(0).get("mediaName").getAsString());
        // The other box must hold no message from this user.
        assertTrue(AccountApi.messagesTo("20003").stream().noneMatch(m -> userId.equals(m.get("senderId").getAsString())));
        done.findViewById(R.id.close_dialog_button).performClick();
        assertFalse(done.isShowing());

        // the invite sheet: WeChat is not installed here
        MovieInviteDialog invite = new MovieInviteDialog(host);
        invite.setMedia(media);
        invite.show();
        // With no WeChat app installed the share fails: the sheet closes first, and the failure
        // toast follows asynchronously.
        invite.findViewById(R.id.movie_share_wx).performClick();
        assertFalse(invite.isShowing());
        await("the share's failure", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
