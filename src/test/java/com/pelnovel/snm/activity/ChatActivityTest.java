/*
 * Sends a text, a sticker and a picked photo from the chat with a bound box. It checks them both
 * at the stub server and in the chat's rows, then reopens the chat to check that the phone kept
 * them. openChat binds the box and returns the intent the box list starts, which the first test
 * reuses to open the chat twice. sentBy reads the server's messages to the box, filtered by
 * sender, and photo writes the image file that the pick result hands back.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.adapter.ChatAdapter;
import com.pelnovel.snm.model.HooMsgBean;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A text, a sticker and a photo are sent to a box, kept on the phone and shown again. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point its disk cache at this one's cache.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** What the user sent the box, as the server keeps it. */
    private static List<JsonObject> sentBy(String userId, String stbId) {
        List<JsonObject> sent = new ArrayList<JsonObject>();
        // Keeps the server's order and drops messages to the box from other senders, so a count
        // here counts only this user's messages.
        for (JsonObject m : AccountApi.messagesTo(stbId)) {
            if (userId.equals(m.get("senderId").getAsString())) {
                sent.add(m);
            }
        }
        return sent;
    }

    /**
     * Writes a 64 by 48 PNG of one solid colour into the app's cache directory. The test returns
     * the file's URI as the result of the gallery pick.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.png");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** The chat with the user's box, as the box list opens it. */
    private static Intent openChat(String userId) throws Exception {
        // Binding first lets the box list, which loads during setup, include this box, whose name
        // the wait below looks for.
        AccountSteps.bindBox(userId, "20001");
        BoxActivity boxes = Robolectric.buildActivity(BoxActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) boxes.findViewById(R.id.box_list);
        await("the boxes", () -> texts(list).contains("客厅的电视"));
        // The click passes no view, only position 1 and id 0. The intent it starts is returned
        // rather than launched, so a caller can build the chat from it more than once.
        list.performItemClick(null, 1, 0);
        return shadowOf(boxes).getNextStartedActivity();
    }

    @Test
    public void aTextAStickerAndAPhotoAreSentKeptAndShownAgain() throws Exception {
        String userId = AccountSteps.newAccount("13970000803", "pass803", "Chatter");
        Intent open = openChat(userId);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("CCTV-1:新闻联播", ((TextView) chat.findViewById(R.id.chat_playing_tv)).getText().toString());
        // the user sees the chat's history (read on a worker thread) before typing
        ChatAdapter history = (ChatAdapter) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter();
        await("the chat's history", () -> history.getDataList() != null);

        ((EditText) chat.findViewById(R.id.chat_input)).setText("Hello box");
        chat.findViewById(R.id.chat_send).performClick();
        chat.findViewById(R.id.chat_face).performClick();
        ViewPager stickers = (ViewPager) chat.findViewById(R.id.face_pager);
        // The sticker pager adds its first page only after the face button's click is handled, so
        // the grid is fetched once the pager has one child.
        await("the sticker panel", () -> stickers.getChildCount() == 1);
        GridView faces = (GridView) stickers.getChildAt(0);
        faces.performItemClick(null, 2, 2);
        chat.findViewById(R.id.chat_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_local).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the pick intent an OK result that carries the new photo's file URI, in the way a
        // gallery returns it; this leads to the upload and the send.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        // The sends are not awaited one by one. Only the count of three is awaited, and the
        // contents are then checked regardless of order.
        await("the three messages at the box", () -> sentBy(userId, "20001").size() == 3);
        List<String> contents = new ArrayList<String>();
        String photoUrl = null;
        for (JsonObject m : sentBy(userId, "20001")) {
            contents.add(m.get("content").getAsString());
            // contentType 2 marks the photo, whose content is the URL the server gave the uploaded
            // file, not text.
            if (m.get("contentType").getAsInt() == 2) {
                photoUrl = m.get("content").getAsString();
            }
        }
        // As Java literals, the sticker's content at the server has two backslashes before its
        // number, while the kept row compared at the end has one.
        assertTrue(contents.toString(), contents.contains("Hello box") && contents.contains("\\\\0003"));
        assertTrue(photoUrl, photoUrl.startsWith(StubServer.BASE + "files/photo_" + userId));

        // each shows as sent, and the conversation is kept on the phone: the chat shows it again
        ListView sentRows = (ListView) chat.findViewById(R.id.chat_list);
        // Every row must reach status 1 before the chat closes, so the reopened chat reads a
        // conversation with no send still pending.
        await("all three shown as sent", () -> {
            for (int i = 0; i < sentRows.getAdapter().getCount(); i++) {
                if (((HooMsgBean) sentRows.getAdapter().getItem(i)).getStatus() != 1) {
                    return false;
                }
            }
            return true;
        });
        chat.finish();
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.chat_list);
        await("the kept conversation", () -> rows.getAdapter().getCount() == 3);
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            HooMsgBean bean = (HooMsgBean) rows.getAdapter().getItem(i);
            assertEquals(1, bean.getStatus());
            shown.add(bean.getContentType() == 2 ? "photo" : bean.getContent());
            // Each row is inflated fresh, with no recycled view. Only the two rows other than the
            // text, the sticker and the photo, show the right-hand image.
            View row = rows.getAdapter().getView(i, null, rows);
            boolean picture = !"Hello box".equals(bean.getContent());
            assertEquals(picture ? View.VISIBLE : View.GONE, row.findViewById(R.id.chat_item_right_image).getVisibility());
        }
        assertTrue(shown.toString(), shown.contains("Hello box") && shown.contains("\\0003") && shown.contains("photo"));
    }

    @Test
    public void aTypedBackslashAndANumberWithNoStickerIsShownAsText() throws Exception {
        String userId = AccountSteps.newAccount("13970000899", "pass899", "Typist");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, openChat(userId)).setup().get();
        ListView rows = (ListView) chat.findViewById(R.id.chat_list);
        await("the chat's history", () -> ((ChatAdapter) rows.getAdapter()).getDataList() != null);
        ((EditText) chat.findViewById(R.id.chat_input)).setText("\\0012");
        chat.findViewById(R.id.chat_send).performClick();

        await("the text at the box", () -> sentBy(userId, "20001").size() == 1);
        View row = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("\\0012", ((TextView) row.findViewById(R.id.chat_item_right_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.chat_item_right_image).getVisibility());
    }
}
