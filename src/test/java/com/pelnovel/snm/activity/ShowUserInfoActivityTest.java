/*
 * Tests the profile screen with an account created on the stub server and stored as the logged-in
 * user. One test checks the stored name and mobile, edits the name, and checks the server record
 * and the toast. Another walks the portrait flow: a photo dialog, a gallery pick and a crop, then
 * an upload whose path must reach both the server account and the shared preferences, and a tap
 * that opens the large portrait screen. The last confirms logout and checks that the login flag
 * and the stored user fields are cleared.
 */
package com.pelnovel.snm.activity;

import static com.pelnovel.snm.activity.AccountSteps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelnovel.snm.BaseApplication;
import com.pelnovel.snm.R;
import com.pelnovel.snm.util.SharePreferenceUtil;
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

/** The profile: the stored user, a new name, a new portrait, logout. */
@RunWith(RobolectricTestRunner.class)
public class ShowUserInfoActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // Image Loader is a singleton that outlives a test's application: point its disk cache at this one's cache.
        ImageLoader.getInstance().destroy();
        BaseApplication.initImageLoader(RuntimeEnvironment.getApplication());
    }

    /** PersonalFragment's header opens it with no extras when a user is stored. */
    private static ShowUserInfoActivity open() {
        return Robolectric.buildActivity(ShowUserInfoActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredUserAndSavesANewName() throws Exception {
        String mobile = "13970000061";
        // The screen then shows this account's name and mobile.
        AccountSteps.newAccount(mobile, "pass61", "Profile name");
        ShowUserInfoActivity activity = open();
        assertEquals("Profile name", text(activity, R.id.user_info_cnName_str));
        assertEquals(mobile, text(activity, R.id.user_info_mobile_str));

        // Tapping the name reveals an edit field filled with the current name.
        activity.findViewById(R.id.user_info_cnName_str).performClick();
        EditText name = (EditText) activity.findViewById(R.id.modify_user_info_cnName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("Profile name", name.getText().toString());
        name.setText("Renamed");
        // The top bar's right-hand text saves the change; the screen finishes once the save is
        // done.
        activity.findViewById(R.id.top_bar_rihght_tv).performClick();
        await("the save", activity::isFinishing);
        // The server's record must hold the new name, not just the screen.
        assertEquals("Renamed", AccountApi.account(mobile).get("cnName"));
        assertEquals("用户信息修改成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPortraitPickedFromThePhoneIsUploadedAndOpensLarge() throws Exception {
        String mobile = "13970000062";
        AccountSteps.newAccount(mobile, "pass62", "Portrait");
        ShowUserInfoActivity activity = open();
        // Tapping the header opens a dialog offering where to get the picture; choosing the phone
        // closes it.
        activity.findViewById(R.id.user_info_header_lay).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        photo.findViewById(R.id.photo_local).performClick();
        assertFalse(photo.isShowing());

        // Choosing the phone must start a gallery pick, answered here with a media URI as if the
        // user had picked an image.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked URI is passed on to the crop action unchanged.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // A 300 by 300 bitmap filled with one colour is returned as the crop's data extra, which
        // the screen then uploads.
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xff3366cc);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload is asynchronous: the test waits for the server account to get a portrait
        // path, then for the same path in the preferences.
        await("the portrait on the server", () -> AccountApi.account(mobile).get("portraitPic") != null);
        String portrait = (String) AccountApi.account(mobile).get("portraitPic");
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        await("the portrait stored", () -> portrait.equals(share.getPortraitPic()));
        assertEquals("用户头像上传成功！", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.user_info_header_img).performClick();
        Intent large = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigHeaderActivity.class.getName(), large.getComponent().getClassName());
        // The large view gets the uploaded path in its PortraitPic extra; tapping its layout
        // closes it.
        assertEquals(portrait, large.getStringExtra("PortraitPic"));
        BigHeaderActivity big = Robolectric.buildActivity(BigHeaderActivity.class, large).setup().get();
        big.findViewById(R.id.big_header_lay).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        AccountSteps.newAccount("13970000063", "pass63", "Leaving");
        ShowUserInfoActivity activity = open();
        // Logout asks for confirmation in a dialog before doing anything.
        activity.findViewById(R.id.user_info_btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.user_info_confirm_logout).performClick();

        assertTrue(activity.isFinishing());
        // Confirming finishes the screen, clears the static login flag and sets the stored user
        // id, mobile and name to empty strings.
        assertFalse(BaseApplication.isLogin);
        SharePreferenceUtil share = BaseApplication.getInstance().getSharePreferenceUtil();
        assertEquals("", share.getUserId());
        assertEquals("", share.getMobile());
        assertEquals("", share.getCnname());
    }
}
