/*
 * Exercises ShowMsgAdapter's edit mode. Two messages are bound in edit mode, and their tick areas
 * are tapped three times. The test checks the adapter's selected count, the per-row selection
 * flags and the count the adapter posts each time to the handler with what 0. It then leaves edit
 * mode and rebinds a row.
 */
package com.pelnovel.snm.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HooMsgBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The message list's edit mode: tapping a row's tick box counts it in or out, and the screen hears the count. */
@RunWith(RobolectricTestRunner.class)
public class ShowMsgAdapterTest {

    /**
     * Builds a message whose fields are fixed except for the subject.
     */
    private static HooMsgBean message(String subject) {
        HooMsgBean bean = new HooMsgBean();
        bean.setMsgType(4);
        bean.setContentType(1);
        bean.setSubject(subject);
        bean.setContent("text");
        bean.setSendTime("2015-06-01 10:00");
        bean.setStatus(0);
        return bean;
    }

    @Test
    public void tappingRowsInEditModeCountsSelectionAndTellsTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        final List<Object> counts = new ArrayList<Object>();
        // Bound to the main looper, so posts are queued until the looper is idled below. Only what
        // 0 counts.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored, so counts holds only the posted selection
                // counts.
                if (msg.what == 0) {
                    counts.add(msg.obj);
                }
            }
        };
        ShowMsgAdapter adapter = new ShowMsgAdapter(context, handler);
        ArrayList<HooMsgBean> list = new ArrayList<HooMsgBean>();
        list.add(message("a"));
        list.add(message("b"));
        // The list and edit mode are both set before any row is drawn, so rows come out with the
        // tick area showing.
        adapter.setList(list);
        adapter.setEditStatus(true);
        // The parent is given to getView so that rows inflate with layout params.
        FrameLayout parent = new FrameLayout(context);

        View row0 = adapter.getView(0, null, parent);
        View row1 = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, row0.findViewById(R.id.show_msg_sel_lay).getVisibility());

        // Tap sequence: row 0 in makes 1 selected, row 1 in makes 2, row 0 out leaves 1. This
        // matches the posted counts checked below.
        row0.findViewById(R.id.show_msg_sel_lay).performClick();
        row1.findViewById(R.id.show_msg_sel_lay).performClick();
        row0.findViewById(R.id.show_msg_sel_lay).performClick();
        // Delivers the three queued posts to the handler in order.
        ShadowLooper.idleMainLooper();

        assertEquals(1, adapter.getCheckNum());
        assertEquals(3, counts.size());
        assertEquals(1, counts.get(0));
        assertEquals(2, counts.get(1));
        assertEquals(1, counts.get(2));
        assertFalse(adapter.getIsSelected().get(0));
        assertTrue(adapter.getIsSelected().get(1));
        // Rebinding through convertView shows that the adapter's selection, not a stale view,
        // drives the box.
        row1 = adapter.getView(1, row1, parent);
        assertTrue(((CheckBox) row1.findViewById(R.id.show_msg_sel)).isChecked());

        // Leaving edit mode hides the tick boxes and clears a row's selection as it is drawn.
        adapter.setEditStatus(false);
        // The selection is cleared while the row is rebound, so this getView must run before the
        // flag is checked.
        row1 = adapter.getView(1, row1, parent);
        assertEquals(View.GONE, row1.findViewById(R.id.show_msg_sel_lay).getVisibility());
        assertFalse(adapter.getIsSelected().get(1));
    }
}
