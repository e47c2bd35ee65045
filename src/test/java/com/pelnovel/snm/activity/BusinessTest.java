/*
 * Covers the operator pages: YuanShenBusinessActivity reached from the Personal tab with a bound
 * box, the same page opened without one, and the SMS order pages, all against the stub server. The
 * first two tests make an account with AccountSteps and build each screen from the intent the one
 * before it started; the SMS pages need no account. The tests check what each screen shows and the
 * extras of the intents it fires, such as the product id and the box.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.model.Box;
import com.pelnovel.snm.model.Operator;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The operator's business page, opened from the Personal tab, with the user's box and its products, and ordering by SMS. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        // Set up again with this test's application after the destroy above.
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theBusinessPageShowsTheBoxAndItsProductsAndAProductOpensItsOrder() throws Exception {
        String userId = AccountSteps.newAccount("13970000911", "busi911", "Buyer");
        // Box 20004 is bound so the page has a box to show; the next test leaves it out.
        AccountSteps.bindBox(userId, "20004");
        // the Personal tab's "My services" row opens it
        android.app.Activity main = AccountSteps.personalTab().get();
        // The click starts the business page; AccountSteps.started waits for it and skips any
        // other start.
        main.findViewById(R.id.mine_business_lay).performClick();
        YuanShenBusinessActivity business = Robolectric.buildActivity(YuanShenBusinessActivity.class,
                AccountSteps.started(main, YuanShenBusinessActivity.class)).setup().get();
        // The content layout turns visible once the products have come in, so it serves as the
        // wait.
        await("the products", () -> business.findViewById(R.id.yuanshen_content_lay).getVisibility() == View.VISIBLE);
        // The title joins the box's name with a number in brackets, compared just as the page
        // shows it.
        assertEquals("新买的盒子(8610000004)", text(business, R.id.yuanshen_box_name));
        ListView products = (ListView) business.findViewById(R.id.yuanshen_business_listview);
        // The list's texts are the failure message, so a miss shows what was listed.
        assertTrue(texts(products).toString(), texts(products).containsAll(java.util.Arrays.asList("高清频道包", "影视会员")));
        // The header's pager is found inside the list and must hold two pages.
        assertEquals(2, ((ViewPager) products.findViewById(R.id.yuanshen_mview)).getAdapter().getCount());

        // the list's first row is the picture header: row 2 is the second product
        products.performItemClick(row(products, 2), 2, 2);
        Intent order = shadowOf(business).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The second product's id travels as productId, and the box as a serializable extra.
        assertEquals("P02", order.getStringExtra("productId"));
        // Here getBindedUserId holds the box code, 20004, not the phone user's id.
        assertEquals("20004", ((Box) order.getSerializableExtra("Box")).getBindedUserId());

        // The top bar's right-hand text opens the order history.
        business.findViewById(R.id.top_bar_rihght_tv).performClick();
        assertEquals(MyOrderActivity.class.getName(), shadowOf(business).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutABoxOfTheOperatorTheBusinessPageOffersToBindOne() throws Exception {
        AccountSteps.newAccount("13970000912", "busi912", "Boxless");
        YuanShenBusinessActivity business = Robolectric.buildActivity(YuanShenBusinessActivity.class).setup().get();
        // The prompt appears only after the page finds no box, so the wait polls for a dialog that
        // is showing.
        await("the prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.mine_business_bind).performClick();
        // Choosing to bind ends the business page and hands over to the operator's welcome page.
        assertTrue(business.isFinishing());
        OperatorWelcomeActivity welcome = follow(business, OperatorWelcomeActivity.class);
        // The operator is passed as a serializable extra, and its code must be 11.
        assertEquals("11", ((Operator) welcome.getIntent().getSerializableExtra("operator")).getOperatorCode());
        // The welcome page's bind layout turns visible only after its own load, hence the wait.
        await("the welcome page", () -> welcome.findViewById(R.id.wel_bind_lay).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theSmsOrderGoesToTheMessagingAppAndTheDetailsAndReminderShow() throws Exception {
        // Opened with no extras and no account: every text checked on these pages comes from
        // resources.
        SMSOrderActivity sms = Robolectric.buildActivity(SMSOrderActivity.class).setup().get();
        assertEquals(sms.getString(R.string.free_traffic_patterns), text(sms, R.id.top_bar_center_title));
        sms.findViewById(R.id.order_btn).performClick();
        // The order button fires a SENDTO intent, whose number and message body are checked next.
        Intent send = shadowOf(sms).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("smsto:10001", send.getDataString());
        assertEquals("41233", send.getStringExtra("sms_body"));

        sms.findViewById(R.id.business_details_tv).performClick();
        BusinessDetailsActivity details = follow(sms, BusinessDetailsActivity.class);
        assertEquals(details.getString(R.string.business_details), text(details, R.id.top_bar_center_title));
        // The details text may sit anywhere in the window, so all the texts under the decor view
        // are searched.
        assertTrue(texts(details.getWindow().getDecorView()).contains(details.getString(R.string.business_details_text)));

        SMSOrderRemindActivity remind = Robolectric.buildActivity(SMSOrderRemindActivity.class).setup().get();
        assertEquals(remind.getString(R.string.sms_order_remind), text(remind, R.id.top_bar_center_title));
        assertTrue(texts(remind.getWindow().getDecorView()).contains(remind.getString(R.string.sms_order_remind_text)));
        remind.findViewById(R.id.top_bar_left_return).performClick();
        // The back arrow must finish the reminder screen.
        assertTrue(remind.isFinishing());
    }
}
