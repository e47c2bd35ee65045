/*
 * Covers two ways the Personal tab's remote row leads to the guide screen. In the first the user
 * is logged out, and both the scan icon and the login button lead to the login screen. In the
 * second the user is logged in with no box, and the scan goes through the camera and bind screens
 * to a box bound on the server. Each screen is built from the intent the previous one started.
 */
package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.http.ServerProxy;
import com.pelnovel.stubserver.AccountApi;
import com.pelnovel.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The remote guide opens from the Personal tab's remote row, asks a logged-out user to log in, and binds the box whose code a user scans. */
@RunWith(RobolectricTestRunner.class)
public class ControlGuideActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void loggedOutTheRemoteRowOpensItAndItsScanAsksToLogIn() throws Exception {
        // Both the stored user and the in-memory flag are cleared, so the row treats the user as
        // logged out.
        BaseApplication.getInstance().getSharePreferenceUtil().clearUserInfo();
        BaseApplication.isLogin = false;
        Activity main = AccountSteps.personalTab().get();
        main.findViewById(R.id.mine_remote_lay).performClick();
        ControlGuideActivity guide = Robolectric.buildActivity(ControlGuideActivity.class,
                AccountSteps.started(main, ControlGuideActivity.class)).setup().get();
        assertEquals("未连接机顶盒", ((TextView) guide.findViewById(R.id.top_bar_center_title)).getText().toString());

        // While logged out, the scan icon shows a dialog instead of the camera. The dialog's
        // button closes it and opens the login screen.
        guide.findViewById(R.id.top_bar_search_img).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("注册登录后才可以添加遥控器哦！", ((TextView) ask.findViewById(R.id.content_tv)).getText().toString());
        ask.findViewById(R.id.again_play_btn).performClick();
        assertFalse(ask.isShowing());
        AccountSteps.started(guide, LoginMobileActivity.class);

        // The guide's own login button reaches the same login screen as the dialog.
        guide.findViewById(R.id.control_btn_login).performClick();
        AccountSteps.started(guide, LoginMobileActivity.class);
    }

    @Test
    public void loggedInWithNoBoxTheRemoteRowOpensItAndItsScanBindsTheBox() throws Exception {
        String userId = AccountSteps.newAccount("13970000081", "pass81", "No box");
        // Granted ahead of time so the scan icon can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = AccountSteps.personalTab().get();
        main.findViewById(R.id.mine_remote_lay).performClick();
        ControlGuideActivity guide = Robolectric.buildActivity(ControlGuideActivity.class,
                AccountSteps.started(main, ControlGuideActivity.class)).setup().get();
        // With no box bound, the shared bound-box id is empty when the guide opens.
        assertEquals("", ServerProxy.bindId);

        // the scan icon opens the camera and closes the guide; the scanned code goes on to the bind
        guide.findViewById(R.id.top_bar_search_img).performClick();
        assertTrue(guide.isFinishing());
        CaptureActivity capture = ScreenSteps.follow(guide, CaptureActivity.class);
        // Hands the capture screen the box code as a scan result; the bind screen follows from it.
        BindBoxTest.scan(capture, "20002");
        BindNewBoxActivity bind = ScreenSteps.follow(capture, BindNewBoxActivity.class);
        BindSucOrFailActivity result = Robolectric.buildActivity(BindSucOrFailActivity.class,
                AccountSteps.started(bind, BindSucOrFailActivity.class)).setup().get();
        // The result screen's scan layout is visible, and the server lists exactly this one box as
        // bound to the user.
        assertEquals(View.VISIBLE, result.findViewById(R.id.zxing_layout).getVisibility());
        assertEquals(Collections.singletonList("20002"), AccountApi.boxesBoundTo(userId));
    }
}
