/*
 * Drives ScanActivity under Robolectric and checks what it hands back. A decoded scan, or a code
 * typed into its dialog, comes back as a finishing RESULT_OK with key and value extras, while text
 * with no usable segment cancels with a toast. The scan helper launches the activity with
 * permissions granted and can feed it a scan result; code asserts the result shape and extracts
 * the value. The last test builds the activity through a controller without grantAll, grants at
 * the prompt, and checks that scanning starts on resume.
 */
package com.solvovan.sgj.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.solvovan.sgj.AppDriver;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The code ScanActivity hands back to Home, scanned or typed. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /**
     * Permissions are granted before launch. A null text skips delivering a scan, which leaves the
     * activity open for the typed-code path.
     */
    private static ScanActivity scan(String text) {
        AppDriver.grantAll();
        ScanActivity scan = AppDriver.launch(ScanActivity.class);
        if (text != null) {
            ((ZXingView) AppDriver.view(scan, "zxingview")).deliverResult(text);
            AppDriver.settle();
        }
        return scan;
    }

    /**
     * Every accepted path must finish with RESULT_OK and extra_key "findbike"; only after those
     * checks is extra_value returned for comparison.
     */
    private static String code(Activity scan) {
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("findbike", shadowOf(scan).getResultIntent().getStringExtra("extra_key"));
        return shadowOf(scan).getResultIntent().getStringExtra("extra_value");
    }

    @Test
    public void scannedTextGivesItsLastPathSegment() {
        // The URL's trailing slash is skipped, so the last non-empty segment "SGJ0004" is
        // returned; bare text with no slash comes back as is, and "///" has no segment at all, so
        // it toasts and cancels.
        assertEquals("SGJ0004", code(scan("https://sgj.example/b/SGJ0004/")));
        assertEquals("SGJ0005", code(scan("SGJ0005")));
        Activity bad = scan("///");
        assertEquals("二维码数据解析错误", AppDriver.toast());
        assertTrue(bad.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bad).getResultCode());
    }

    @Test
    public void typedCodeIsRequiredAndReturned() {
        // With no scan delivered, the dialog path is used alone: an empty field toasts and keeps
        // the dialog showing, then the typed code returns through the same result shape as a scan.
        ScanActivity scan = scan(null);
        AppDriver.click(scan, "tvUserInputCode");
        Dialog dialog = AppDriver.dialog();
        AppDriver.click(dialog.findViewById(AppDriver.id("tvDetermine")));
        assertEquals("请输入车牌号", AppDriver.toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(AppDriver.id("edtCarCode"))).setText("SGJ0007");
        AppDriver.click(dialog.findViewById(AppDriver.id("tvDetermine")));
        assertEquals("SGJ0007", code(scan));
    }

    /** Without the camera the flash buttons do nothing; a grant at the (translucent) prompt starts scanning. */
    @Test
    public void flashWaitsForTheCameraAndAGrantAtThePromptStartsScanning() {
        // Built through a controller rather than launch, so grantAll is not called and pause and
        // resume can be driven by hand.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        ScanActivity scan = controller.get();
        AppDriver.click(scan, "tvUserFlash");
        AppDriver.click(scan, "tvUserInputCode");
        // Both flash controls, the main one and the dialog's, are tapped before any camera grant;
        // the test only needs these taps to pass without failing.
        AppDriver.click(AppDriver.dialog().findViewById(AppDriver.id("ivFlash")));
        AppDriver.dialog().dismiss();
        controller.pause();
        // next() returns the activity started for the permission prompt, which receives the grant
        // callback.
        Activity ask = AppDriver.next();
        AppDriver.grantAll();
        // The grant is recorded before the callback, so anything that checks the permission while
        // handling it sees it granted.
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // Resuming after the grant is what must leave the ZXing view spotting.
        assertTrue(((ZXingView) AppDriver.view(scan, "zxingview")).isSpotting());
    }
}
