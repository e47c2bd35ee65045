/*
 * Walks the operator flow against the stub server, from My operators through OperatorActivity's
 * province, city and operator pickers to the operator's welcome page. A fresh account starts
 * without the example operator. Choosing it adds it, and the operator then shows both on the My
 * operators screen that is still open and on one opened afterwards. Last, the welcome page's bind
 * button must start BindNewBoxActivity with the FromYuanshen extra set to true.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static com.pelnovel.snm.activity.ScreenSteps.follow;
import static com.pelnovel.snm.activity.ScreenSteps.row;
import static com.pelnovel.snm.activity.ScreenSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnovel.snm.R;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An operator is added by its area, kept as the user's, and welcomes the user to bind a box. */
@RunWith(RobolectricTestRunner.class)
public class OperatorTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** My operators as its callers open it ("isFrom": choosing one opens its welcome page). */
    private static MyOperatorActivity myOperators() throws InterruptedException {
        // isFrom is set to true, as the screen's callers pass it, and the helper waits until the
        // loading view is gone because the list is filled from the server.
        MyOperatorActivity mine = Robolectric.buildActivity(MyOperatorActivity.class,
                new Intent().putExtra("isFrom", true)).setup().get();
        await("my operators", () -> mine.findViewById(R.id.my_operator_loading).getVisibility() == View.GONE);
        return mine;
    }

    @Test
    public void anOperatorOfTheChosenCityIsAddedListedAndWelcomes() throws Exception {
        AccountSteps.newAccount("13970000901", "oper901", "Chooser");
        MyOperatorActivity mine = myOperators();
        ListView myList = (ListView) mine.findViewById(R.id.my_operator_listview);
        // The new account must not list the operator yet, so the later contains check proves that
        // the add worked.
        assertFalse(texts(myList).contains("示例运营商"));

        mine.findViewById(R.id.add_new_operator).performClick();
        OperatorActivity add = follow(mine, OperatorActivity.class);
        ListView provinces = (ListView) add.findViewById(R.id.operator_province_list);
        await("the provinces", () -> provinces.getAdapter() != null);
        // The provinces come in the order the stub server returns them, and the click below picks
        // the first one.
        assertEquals("[广东省, 北京市]", texts(provinces).toString());

        // a province opens its cities; a city lists the operators serving it
        provinces.performItemClick(row(provinces, 0), 0, 0);
        // The cities open in a dialog, not in a new activity, so the test takes the most recent
        // dialog.
        Dialog cities = ShadowDialog.getLatestDialog();
        GridView grid = (GridView) cities.findViewById(R.id.city);
        await("the cities", () -> grid.getAdapter() != null);
        assertEquals("[广州市, 深圳市]", texts(grid).toString());
        // Position 1 is the second city, so the address must join the province and that city with
        // a space: "广东省 深圳市".
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // Picking a city must close the dialog before the operators of that city load.
        assertFalse(cities.isShowing());
        assertEquals("广东省 深圳市", ((TextView) add.findViewById(R.id.operator_address)).getText().toString());
        ListView operators = (ListView) add.findViewById(R.id.operator_listview);
        await("the operators", () -> operators.getAdapter() != null);
        assertEquals("[示例运营商]", texts(operators).toString());

        // choosing it adds it: my operators now list it, and its welcome page opens
        row(operators, 0).findViewById(R.id.operator_list_layout).performClick();
        // The add screen finishes itself once the operator has been added, which tells the test
        // the server call is complete.
        await("the operator added", add::isFinishing);
        // The list on the My operators screen that is still open must show the new operator, and
        // so must a freshly opened one.
        assertTrue(texts(myList).contains("示例运营商"));
        assertTrue(texts(myOperators().findViewById(R.id.my_operator_listview)).contains("示例运营商"));

        // follow takes the activity that the add screen started, which is the welcome page.
        OperatorWelcomeActivity welcome = follow(add, OperatorWelcomeActivity.class);
        await("the welcome page", () -> welcome.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.wel_bind_lay).getVisibility());
        // The welcome WebView must have loaded the operator's welcome image.
        assertEquals("http://localhost:8090/img/welcome_11.png",
                shadowOf((android.webkit.WebView) welcome.findViewById(R.id.wbview)).getLastLoadedUrl());
        welcome.findViewById(R.id.operator_bind_btn).performClick();
        Intent bind = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BindNewBoxActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("FromYuanshen", false));
    }
}
