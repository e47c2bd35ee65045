/*
 * Follows a box's name from the bind result screen into My boxes and then through the chat
 * screen's rename, against the stub server. Each screen is built from the intent the one before it
 * started, and each result is handed back with receiveResult. The name is checked where the user
 * sees it: the toast, the list's texts and the chat's title bar.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The bind result names the box, My boxes lists it, and the chat's menu renames it. */
@RunWith(RobolectricTestRunner.class)
public class BoxNameTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Reads the centre of the top bar, where the chat shows the box's name.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.top_bar_center_title)).getText().toString();
    }

    @Test
    public void theBindResultNamesTheBoxAndTheChatRenamesIt() throws Exception {
        String userId = AccountSteps.newAccount("13970000802", "pass802", "Namer");
        // The box is bound through the server first, so the name saved on the result screen
        // belongs to a real binding.
        AccountSteps.bindBox(userId, "20002");
        // BindNewBoxActivity opens the result with the server's answer
        Intent bound = new Intent(RuntimeEnvironment.getApplication(), BindSucOrFailActivity.class)
                .putExtra("RC", 0).putExtra("StbId", "20002").putExtra("isFrom", false).putExtra("what", "1");
        // RC 0 selects the success layout that is checked next.
        BindSucOrFailActivity result = Robolectric.buildActivity(BindSucOrFailActivity.class, bound).setup().get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.bind_suc_lay).getVisibility());
        ((EditText) result.findViewById(R.id.edit_box_name)).setText("Kitchen TV");
        result.findViewById(R.id.complete_box_btn).performClick();
        // The toast is the only sign that the save has ended, so it is polled rather than read
        // once.
        await("the name saved", () -> "修改盒子名称成功！".equals(ShadowToast.getTextOfLatestToast()));

        // My boxes (PersonalFragment opens it with no extras) lists the box by its name; its row opens the chat
        BoxActivity boxes = Robolectric.buildActivity(BoxActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) boxes.findViewById(R.id.box_list);
        // The list fills from the server after setup, hence the wait.
        await("the boxes", () -> texts(list).contains("Kitchen TV"));
        // ExpandableListView counts group rows in its flat positions, so position 0 is the first
        // group's header and position 1 the row below it.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(boxes).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("Kitchen TV", title(chat));

        // the chat's menu: rename the box
        chat.findViewById(R.id.top_bar_rihght_tv).performClick();
        // The menu is a popup window, reached through the application's shadow rather than the
        // activity's.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.update_box_name).performClick();
        Intent rename = shadowOf(chat).getNextStartedActivity();
        UpdateBoxNameActivity update = Robolectric.buildActivity(UpdateBoxNameActivity.class, rename).setup().get();
        EditText name = (EditText) update.findViewById(R.id.box_name);
        assertEquals("Kitchen TV", name.getText().toString());
        name.setText("Study TV");
        update.findViewById(R.id.top_bar_rihght_tv).performClick();
        // The rename is saved over the network, and the screen finishes only after that.
        await("the rename", update::isFinishing);
        // The update screen's result code and intent are handed to the chat, which must set its
        // title from them.
        shadowOf(chat).receiveResult(rename, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        assertEquals("Study TV", title(chat));

        // back in My boxes, the list is read again
        chat.findViewById(R.id.top_bar_left_return).performClick();
        // Handing back the chat's result is what makes My boxes read its list again.
        shadowOf(boxes).receiveResult(open, shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        await("the new name listed", () -> texts(list).contains("Study TV"));
    }
}
