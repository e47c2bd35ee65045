/*
 * Drives BindNewBoxActivity against the stub server in three ways: a code typed by a logged-in
 * user, a QR code scanned through CaptureActivity, and a typed code from a logged-out user who
 * then proves the phone by an SMS code. Each test checks the bound list the stub server keeps,
 * through AccountApi.boxesBoundTo, and not only what the screen shows. Each started intent is
 * caught with AccountSteps.started and built into a new activity, and a result is handed back with
 * receiveResult. On the scan path the camera is faked: a preview frame is built in memory and fed
 * to the shadow camera's preview callback.
 */
package com.pelnovel.snm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

/** A box is bound by its typed or scanned code, and the result screen shows; without an account the phone is checked by its code first. */
@RunWith(RobolectricTestRunner.class)
public class BindBoxTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** InviteActivity's "bind a box" opens it with no extras. */
    private static BindNewBoxActivity open() {
        // setup() takes the activity through create, start and resume, so its views are ready to
        // type into when this returns.
        return Robolectric.buildActivity(BindNewBoxActivity.class).setup().get();
    }

    private static void typeCode(Activity bind, String code) {
        ((EditText) bind.findViewById(R.id.box_id)).setText(code);
        // Tapping next sends the typed code; where the app goes next depends on whether a user is
        // logged in, as the tests below show.
        bind.findViewById(R.id.bind_next_step).performClick();
    }

    /** Waits for the activity to start the screen and opens it with that intent. */
    private static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
        // The intent is the one the activity really started, so its extras reach the new screen
        // just as the app passed them.
        return Robolectric.buildActivity(screen, AccountSteps.started(from, screen)).setup().get();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both read as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A 640x480 NV21 preview frame (the camera's default size) holding the QR code of the text. */
    private static byte[] frameWithQrCode(String text) throws Exception {
        // The encoder scales the symbol into a 300x300 matrix, so each matrix cell maps to exactly
        // one frame pixel below.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 holds a full-size luma plane followed by interleaved chroma for a quarter of the
        // pixels: 640*480 = 307200 luma bytes plus 153600 chroma bytes, 460800 in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, so the part of the buffer the loop below leaves alone carries no
        // colour.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code sits centred: (640-300)/2 = 170 and (480-300)/2 = 90, so x runs
                // 170..469 and y 90..389, and matrix cell (x-170, y-90) decides each pixel in that
                // square.
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
                // Only the luma plane is written: dark cells become 0 and every other pixel 255,
                // which leaves the code on white all round.
                frame[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** The preview surface comes up, the camera starts, and a frame shows the QR code of the text. */
    static void scan(CaptureActivity capture, String text) throws Exception {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        // Each callback the activity registered on the fake holder is told that the surface
        // exists, which is what must happen before the preview can be running at the assertion
        // below.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera is read from the activity's private field named camera, so renaming that
        // field breaks this step.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame goes straight to the preview callback the activity set, as if the camera had
        // delivered it.
        shadowOf(camera).invokePreviewCallback(frameWithQrCode(text));
        // Decoding the code is expected to end the capture screen within this same call.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void aTypedCodeBindsTheBox() throws Exception {
        // newAccount leaves the user logged in, so the typed code binds at once without a phone
        // check.
        String userId = AccountSteps.newAccount("13970000131", "bind131", "Typist");
        BindNewBoxActivity bind = open();
        typeCode(bind, "20004");

        BindSucOrFailActivity result = follow(bind, BindSucOrFailActivity.class);
        // BindNewBoxActivity closes itself once it hands over to the result screen.
        assertTrue(bind.isFinishing());
        assertTrue(shown(result, R.id.bind_suc_lay));
        // hand_layout here and zxing_layout in the scan test show which way the code was entered.
        assertTrue(shown(result, R.id.hand_layout));
        assertEquals(Collections.singletonList("20004"), AccountApi.boxesBoundTo(userId));
    }

    @Test
    public void aScannedQrCodeBindsTheBox() throws Exception {
        String userId = AccountSteps.newAccount("13970000132", "bind132", "Scanner");
        // Granted first, so the capture screen finds the camera permission already held when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BindNewBoxActivity bind = open();
        bind.findViewById(R.id.qr_code_tv).performClick();
        // The scan screen's intent is read straight from the shadow, with no wait.
        Intent scan = shadowOf(bind).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // started for a result: the system names the caller
        shadowOf(capture).setCallingActivity(bind.getComponentName());
        scan(capture, "20002");
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The same intent is passed back so the bind screen receives the result of the request it
        // made, and the bind then goes on from that result.
        shadowOf(bind).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        BindSucOrFailActivity result = follow(bind, BindSucOrFailActivity.class);
        assertTrue(shown(result, R.id.bind_suc_lay));
        assertTrue(shown(result, R.id.zxing_layout));
        assertEquals(Collections.singletonList("20002"), AccountApi.boxesBoundTo(userId));
    }

    @Test
    public void withoutAnAccountThePhoneIsCheckedByItsCodeAndThenBound() throws Exception {
        String mobile = "13970000133";
        BindNewBoxActivity bind = open();
        // No account was made in this test, so the code leads to the phone check instead of the
        // result screen.
        typeCode(bind, "20001");
        GetPhoneCodeActivity phone = follow(bind, GetPhoneCodeActivity.class);
        assertTrue(bind.isFinishing());

        ((EditText) phone.findViewById(R.id.input_mobile)).setText(mobile);
        phone.findViewById(R.id.get_code_btn).performClick();
        // the dialog asks to confirm the number
        ShadowDialog.getLatestDialog().findViewById(R.id.connect_button_yes).performClick();
        // The SMS code is asked for off the main thread, so it is awaited on the stub server
        // rather than read at once.
        AccountSteps.await("the SMS code", () -> AccountApi.lastCheckCode(mobile) != null);
        ((EditText) phone.findViewById(R.id.check_code)).setText(AccountApi.lastCheckCode(mobile));
        phone.findViewById(R.id.confirm_button).performClick();

        BindSucOrFailActivity result = follow(phone, BindSucOrFailActivity.class);
        assertTrue(shown(result, R.id.bind_suc_lay));
        // The account the stub server made for this mobile must be the one kept in the
        // preferences, which shows that the phone check also logged the user in.
        String userId = (String) AccountApi.account(mobile).get("userId");
        assertEquals(userId, BaseApplication.getInstance().getSharePreferenceUtil().getUserId());
        assertEquals(Collections.singletonList("20001"), AccountApi.boxesBoundTo(userId));
    }
}
