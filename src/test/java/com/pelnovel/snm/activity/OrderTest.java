/*
 * Drives the purchase path. An account bound to a box opens OrderActivity as the business page
 * would, with a Box and a product id, then waits for the product to load from the stub server. It
 * presses pay and waits for the toast that the payment reply produces. It then opens My orders and
 * checks that the unpaid order is listed under the box, and that the order's renew button starts
 * OrderActivity again with the same product and an orderStatus of "1".
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Box;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** An order is paid through the Alipay stand-in, which answers unpaid, and My orders lists it. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Reads the text of the view with the given id; the cast fails if that view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaymentAnswersUnpaidAndMyOrdersListsTheOrderForRenewal() throws Exception {
        String userId = AccountSteps.newAccount("13970000806", "pass806", "Buyer");
        // The same "20004" is given to bindBox and put in the Box below as its bound user id, and
        // the Box's smartcard number is the one the order screen must show.
        AccountSteps.bindBox(userId, "20004");
        // a product of the business page (BusinessAdapter) opens it with the box and the product
        Box box = new Box();
        box.setBindedUserId("20004");
        box.setName("新买的盒子");
        box.setSmartcardNo("8610000004");
        Intent product = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("Box", box).putExtra("productId", "P01");
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, product).setup().get();
        // The product name arrives from the server; the checks on the total and the card number
        // run only after it is shown.
        await("the product", () -> "高清频道包".equals(text(order, R.id.order_name)));
        assertEquals("Total: 15 yuan", text(order, R.id.order_total));
        assertEquals("CA卡号：8610000004", text(order, R.id.order_boxca));

        order.findViewById(R.id.order_pay).performClick();
        // The toast is the sign that the pay flow has ended, and its text shows the payment did
        // not complete, so the order stays unpaid.
        await("Alipay's answer", () -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));

        // the order was made at the server, unpaid: My orders (opened with no extras) lists it under the box
        MyOrderActivity mine = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) mine.findViewById(R.id.myorder_list);
        // Orders load in the background, and the progress bar being gone means loading has ended.
        await("my orders", () -> mine.findViewById(R.id.myorder_progressBar).getVisibility() == View.GONE);
        List<String> shown = texts(list);
        // The shown texts are the failure message, so a failed check prints everything the list
        // displayed.
        assertTrue(shown.toString(), shown.contains("盒子：8610000004") && shown.contains("高清频道包"));
        ExpandableListAdapter orders = list.getExpandableListAdapter();
        // With a null convertView, getChildView builds the row for the first order in the first
        // group, which is the box's group.
        View row = orders.getChildView(0, 0, true, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.myorder_item_renew).getVisibility());
        row.findViewById(R.id.myorder_item_renew).performClick();
        Intent renew = shadowOf(mine).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("P01", renew.getStringExtra("productId"));
        // The renewal intent carries orderStatus "1" along with the product id.
        assertEquals("1", renew.getStringExtra("orderStatus"));
    }
}
