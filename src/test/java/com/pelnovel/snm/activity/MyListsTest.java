/*
 * Exercises the three personal list screens under Robolectric. Favourites and watch history are
 * seeded straight into local storage through StorageUtil, while reservations are made on the stub
 * server through AccountSteps.post before their screen opens. Each test reads the row names,
 * removes the first row through deleteFirst, and then checks both the on-screen adapter and the
 * store behind it. Local list order is not asserted, so the tests compare the two names as a set
 * and record which name the delete should leave. Before every test the stub server is started and
 * the image loader is bound to the current application, since the rows show poster images.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static com.pelnovel.snm.activity.ScreenSteps.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.HistoryBean;
import com.pelnovel.snm.model.Media;
import com.pelnovel.snm.model.Program;
import com.pelnovel.snm.util.StorageUtil;
import com.pelnovel.stubserver.ContentApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeSet;

/** My favourites and watch history (on the phone) and my reservations (on the server) list, and an entry is deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {
    /**
     * One Gson instance builds model objects from JSON literals, so each test fills only the
     * fields the screens read.
     */
    private final Gson gson = new Gson();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Destroying the loader and then initialising it again with this test's application keeps
        // it from holding the application of an earlier test.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /**
     * The poster path is built from the id, so for example id "1001" gives a poster ending in
     * "img/1001.png", and each seeded media has its own image; watchingNumber is fixed at "12" for
     * all of them.
     */
    private Media media(String id, String name) {
        return gson.fromJson("{\"mediaId\":\"" + id + "\",\"mediaName\":\"" + name + "\",\"watchingNumber\":\"12\","
                + "\"posterList\":[{\"posterPicUrl\":\"http://localhost:8090/img/" + id + ".png\"}]}", Media.class);
    }

    /**
     * Finds the row at the given position through ScreenSteps.row and reads its R.id.pro_name
     * text; the cast fails if that view is not a TextView.
     */
    private static String name(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.pro_name)).getText().toString();
    }

    /** In edit mode (the top bar's delete icon) the first row is ticked and the delete button pressed. */
    private static void deleteFirst(Activity screen, ListView list, String button) {
        // Edit mode is turned on before the item click, so that the click ticks the row as the doc
        // comment describes.
        screen.findViewById(R.id.top_bar_search_img).performClick();
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        Button delete = (Button) screen.findViewById(R.id.cancle_select);
        // The button label carries the number of ticked rows in parentheses, so with the label
        // "删除" and one ticked row it must read "删除(1)"; any other count means the click did not
        // tick exactly one row.
        assertEquals(button + "(1)", delete.getText().toString());
        delete.performClick();
    }

    @Test
    public void aFavouriteIsListedAndDeleted() {
        StorageUtil.addMyFavor(RuntimeEnvironment.getApplication(), media("1001", "星际远航"));
        StorageUtil.addMyFavor(RuntimeEnvironment.getApplication(), media("1002", "微笑"));
        // setup() runs the activity through create, start and resume, and the list is already
        // filled from local storage when the next line reads it, with no wait.
        Activity favourites = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView list = (ListView) favourites.findViewById(R.id.my_pro_listview);
        assertEquals(2, list.getAdapter().getCount());
        String deleted = name(list, 0);
        String kept = name(list, 1);
        // Storage order is not pinned, so the names are compared as sets; whichever name is in row
        // 0 becomes the one deleted.
        assertEquals(new TreeSet<String>(Arrays.asList("微笑", "星际远航")), new TreeSet<String>(Arrays.asList(kept, deleted)));

        deleteFirst(favourites, list, "删除");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(kept, name(list, 0));
        // Reloading from storage proves that the delete was saved, and not only removed from the
        // adapter.
        ArrayList<Media> stored = StorageUtil.loadMyFavorRecord(favourites);
        assertEquals(1, stored.size());
        assertEquals(kept, stored.get(0).getMediaName());
    }

    @Test
    public void aWatchedProgrammeAndTitleAreListedAndOneDeleted() {
        // A live programme with channel fields goes into history alongside a media title, so the
        // list mixes both kinds of entry.
        Program news = gson.fromJson("{\"programId\":\"10207\",\"programName\":\"新闻联播\",\"channelId\":\"1\","
                + "\"channelIptvCode\":\"CH001\",\"watchingNumber\":\"3\"}", Program.class);
        StorageUtil.addHistory(RuntimeEnvironment.getApplication(), news);
        // This addHistory overload takes the media plus two numbers, here 600 and 3; both entries
        // are expected in today's list.
        StorageUtil.addHistory(RuntimeEnvironment.getApplication(), media("2001", "长河"), 600, 3);
        Activity history = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        // Both entries were added moments ago, so both must appear in the list for today.
        ListView today = (ListView) history.findViewById(R.id.today_his_list);
        assertEquals(2, today.getAdapter().getCount());
        String deleted = name(today, 0);
        String kept = name(today, 1);
        assertEquals(new TreeSet<String>(Arrays.asList("新闻联播", "长河")), new TreeSet<String>(Arrays.asList(deleted, kept)));

        deleteFirst(history, today, "删除");
        assertEquals(1, today.getAdapter().getCount());
        assertEquals(kept, name(today, 0));
        // Queried with both filters null, the store must now hold only the kept title.
        List<HistoryBean> stored = StorageUtil.queryHistoryRecord(history, null, null);
        assertEquals(1, stored.size());
        assertEquals(kept, stored.get(0).getTitle());
    }

    /** The next programmes of channels 1 and 3, reserved for the user, listed on MyProlistActivity. */
    private static ListView twoReservations(String userId) throws Exception {
        // Two channels give two reservations. Each one posts request 50002 with the user id, "2"
        // as both type and sourceType, and a programme id for the channel, and the reply header's
        // rc must be 0.
        for (String channelId : new String[]{"1", "3"}) {
            LinkedHashMap<String, String> reserve = new LinkedHashMap<String, String>();
            reserve.put("userId", userId);
            reserve.put("type", "2");
            reserve.put("sourceType", "2");
            // The programme id comes from the stub server's content data for that channel.
            reserve.put("sourceId", ContentApi.nextProgramId(channelId));
            assertEquals(0, AccountSteps.post(50002, reserve).getHeader().getRc());
        }
        Activity reservations = Robolectric.buildActivity(MyProlistActivity.class).setup().get();
        ListView list = (ListView) reservations.findViewById(R.id.my_pro_listview);
        // The reservation list loads over the network, so the helper waits until the adapter
        // exists and holds both rows; checking for null first avoids a failure while loading is
        // still under way.
        await("my reservations", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void aReservationIsListedAndCancelledOnTheServer() throws Exception {
        String userId = AccountSteps.newAccount("13773001001", "pass1001", "观众十");
        ListView list = twoReservations(userId);
        // The list's context is the activity that inflated it, so the helper does not also need to
        // return the activity.
        Activity reservations = (Activity) list.getContext();
        List<String> reserved = ContentApi.reservedProgramIds(userId);
        String first = ((Program) list.getAdapter().getItem(0)).getProgramId();
        // Row 0 must match the first id the server reports for this user, so deleting that row
        // must remove reserved.get(0).
        assertEquals(reserved.get(0), first);

        deleteFirst(reservations, list, "取消预约");
        // The cancellation finishes in the background; the "取消预约成功" toast marks that it is done
        // before the server state is checked.
        await("the cancellation", () -> "取消预约成功".equals(ShadowToast.getTextOfLatestToast()));
        // subList(1, 2) holds only the second reservation, which the server must still keep.
        assertEquals(reserved.subList(1, 2), ContentApi.reservedProgramIds(userId));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void twoReservationsCancelledFromTheirSwipeMenusAtOnceBothGo() throws Exception {
        String userId = AccountSteps.newAccount("13773001002", "pass1002", "观众十一");
        ListView list = twoReservations(userId);
        // getView with a null convertView builds a fresh row whose swipe-menu button is found by
        // its text; both clicks are sent before either reply arrives.
        withText(list.getAdapter().getView(0, null, list), "取消预约").performClick();
        withText(list.getAdapter().getView(1, null, list), "取消预约").performClick();
        // Waiting for zero rows and then expecting zero ids on the server checks that two
        // overlapping cancellations both take effect.
        await("both cancelled", () -> list.getAdapter().getCount() == 0);
        assertEquals(0, ContentApi.reservedProgramIds(userId).size());
    }
}
