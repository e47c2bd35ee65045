/*
 * Exercises the gold shop screens against the server that StubServer.start() brings up:
 * GoldShopActivity's banners and prize grid, PrizeDetailActivity, an exchange through
 * PrizeExchangeActivity to the order in PrizeMineInfoActivity and the list in PrizeMineActivity, a
 * refusal when gold is short, and the delivery address pages. Users log in through
 * AccountSteps.login, and balances are read straight from AccountApi.account, so the tests can see
 * what an exchange deducted or left alone. prize opens a prize page the way the shop does and
 * waits for it to load, while follow turns the intent a screen started into a built activity.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

/** The gold shop, a prize, its exchange for the user's gold, the user's prizes, the delivery address. */
@RunWith(RobolectricTestRunner.class)
public class GoldShopTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point it at this one.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A prize's page as the shop opens it (its id under "businesId"), once the prize is shown. */
    private static PrizeDetailActivity prize(String prizeId) throws InterruptedException {
        // The only extra is the prize id under "businesId"; body_layout becoming visible is how
        // the page shows that the prize has loaded.
        PrizeDetailActivity detail = Robolectric.buildActivity(PrizeDetailActivity.class,
                new Intent().putExtra("businesId", prizeId)).setup().get();
        await("the prize", () -> detail.findViewById(R.id.body_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void theShopShowsBannersAndPrizesAndAPrizeShowsItself() throws Exception {
        GoldShopActivity shop = Robolectric.buildActivity(GoldShopActivity.class).setup().get();
        GridView prizes = (GridView) shop.findViewById(R.id.golen_shop_grid_list);
        // Waits until the grid holds three prizes; only then is the banner pager checked for three
        // pages as well.
        await("the prizes", () -> prizes.getAdapter().getCount() == 3);
        assertEquals(3, ((ViewPager) shop.findViewById(R.id.golen_shop_mView)).getAdapter().getCount());
        assertTrue(texts(prizes).containsAll(java.util.Arrays.asList("10元话费", "50元话费", "影视会员月卡")));
        // With no one logged in, the gold count field holds a login prompt instead of a number.
        assertEquals("亲，你还没登陆哇！", text(shop, R.id.prize_my_golden_count));

        // Position 1 is the second prize in the grid, whose name, price and note are checked on
        // the page that opens.
        prizes.performItemClick(prizes.getAdapter().getView(1, null, prizes), 1, 1);
        PrizeDetailActivity detail = follow(shop, PrizeDetailActivity.class);
        await("the prize", () -> detail.findViewById(R.id.body_layout).getVisibility() == View.VISIBLE);
        assertEquals("50元话费", text(detail, R.id.prize_detail_item_name));
        assertEquals("450金币", text(detail, R.id.prize_detail_golden));
        assertEquals("充入指定手机号，24小时内到账。", text(detail, R.id.prize_detail_explain_msg));
        // no one is logged in: exchanging asks for a login first
        detail.findViewById(R.id.prize_exchange_now).performClick();
        // The next start is the login screen, so the exchange page was not opened.
        assertEquals(LoginMobileActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPrizeIsExchangedForTheUsersGoldAndListedAmongHisPrizes() throws Exception {
        // 小红 (seed user 10002) has 1200 gold
        AccountSteps.login("13800000002", "654321");
        // integral is held as a String, hence the cast before parsing; read before the exchange,
        // it is the base for the deduction checked later.
        int gold = Integer.parseInt((String) AccountApi.account("13800000002").get("integral"));
        // Prize 301 is the one the exchange page names "10元话费"; the balance check below expects it
        // to cost 100 gold.
        PrizeDetailActivity detail = prize("301");
        detail.findViewById(R.id.prize_exchange_now).performClick();
        PrizeExchangeActivity exchange = follow(detail, PrizeExchangeActivity.class);
        assertEquals("10元话费", text(exchange, R.id.prize_exchange_item_name));
        ((EditText) exchange.findViewById(R.id.prize_exchange_mobile)).setText("13911112222");
        ((EditText) exchange.findViewById(R.id.prize_exchange_recharge_account)).setText("13933334444");
        ((EditText) exchange.findViewById(R.id.prize_exchange_recharge_account_confirm)).setText("13933334444");
        exchange.findViewById(R.id.prize_exchange_submit).performClick();
        // Finishing is the sign that the order went through; the order page that follow picks up
        // is started by this screen.
        await("the order", exchange::isFinishing);

        PrizeMineInfoActivity order = follow(exchange, PrizeMineInfoActivity.class);
        assertEquals("10元话费", text(order, R.id.prize_mine_info_name));
        assertEquals("状态：待处理", text(order, R.id.prize_mine_info_order_status));
        assertEquals("充值账号:13933334444", text(order, R.id.prize_mine_info_recharge_accounnt));
        // The server balance must drop by exactly 100, e.g. 1200 becomes "1100", compared as text
        // because integral is a String.
        assertEquals(String.valueOf(gold - 100), AccountApi.account("13800000002").get("integral"));

        PrizeMineActivity mine = Robolectric.buildActivity(PrizeMineActivity.class).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) mine.findViewById(R.id.prize_mine_listview))
                .getRefreshableView();
        // progressBar going GONE marks the list as loaded; containsAll then looks across the texts
        // of every row for the prize name and its pending status.
        await("my prizes", () -> mine.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertTrue(texts(rows).containsAll(java.util.Arrays.asList("10元话费", "状态:待处理")));
        // the list's first row is the pull-to-refresh header
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        PrizeMineInfoActivity again = follow(mine, PrizeMineInfoActivity.class);
        // Equal order numbers show that the row in the list and the page shown right after the
        // exchange lead to the same order.
        assertEquals(text(order, R.id.prize_mine_info_order_num), text(again, R.id.prize_mine_info_order_num));
    }

    @Test
    public void aPrizeDearerThanTheUsersGoldIsRefused() throws Exception {
        // 老王 (seed user 10003) has 80 gold; the prize costs 100
        AccountSteps.login("13800000003", "888888");
        PrizeDetailActivity detail = prize("301");
        detail.findViewById(R.id.prize_exchange_now).performClick();
        // getLatestDialog returns the most recently shown dialog, here the lack-of-gold notice
        // raised by the click.
        Dialog lack = ShadowDialog.getLatestDialog();
        assertTrue(lack.isShowing());
        assertTrue(texts(lack.getWindow().getDecorView()).contains(detail.getString(R.string.golden_lack)));
        // null means the click started no activity, so the exchange page never opened.
        assertNull(shadowOf(detail).getNextStartedActivity());
        lack.findViewById(R.id.golden_lack_confirm).performClick();
        assertTrue(!lack.isShowing());
        // The balance keeps its seed value: a refused exchange deducts nothing.
        assertEquals("80", AccountApi.account("13800000003").get("integral"));
    }

    @Test
    public void theDeliveryAddressIsSetAndShown() throws Exception {
        // The controller is kept, not only the activity, so the same instance can later be paused
        // and resumed.
        org.robolectric.android.controller.ActivityController<DeliveryAddressActivity> shown =
                Robolectric.buildActivity(DeliveryAddressActivity.class).setup();
        DeliveryAddressActivity delivery = shown.get();
        // Before any address is saved, the name field shows an empty string.
        assertEquals("", text(delivery, R.id.delivery_address_name_text));
        delivery.findViewById(R.id.delivery_address_modify).performClick();
        SetDeliveryAddressActivity set = follow(delivery, SetDeliveryAddressActivity.class);
        ((EditText) set.findViewById(R.id.delivery_address_name)).setText("王小二");
        ((EditText) set.findViewById(R.id.delivery_address_phone)).setText("13955556666");
        ((EditText) set.findViewById(R.id.delivery_address_code)).setText("510000");
        ((EditText) set.findViewById(R.id.delivery_address_adr)).setText("广州市天河路1号");
        set.findViewById(R.id.set_delivery_address_save).performClick();
        // The toast is the only sign here that the save ran; the stored values are checked once
        // the address page resumes.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.set_delivery_address_return).performClick();
        assertTrue(set.isFinishing());

        // back on the address page, it shows what was saved
        shown.pause().resume();
        assertEquals("王小二", text(delivery, R.id.delivery_address_name_text));
        assertEquals("13955556666", text(delivery, R.id.delivery_address_phone_text));
        assertEquals("510000", text(delivery, R.id.delivery_address_code_text));
        assertEquals("广州市天河路1号", text(delivery, R.id.delivery_address_adr_text));
    }
}
