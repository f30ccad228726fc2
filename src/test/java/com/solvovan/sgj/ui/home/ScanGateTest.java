/*
 * Tests the path from Home's scan button to a bike's control screen. The first test readies a
 * certified user with a paid deposit, catches the scan request and delivers a scanned URL ending
 * in a real bike number to ScanActivity. It then feeds that result back to Home, which must start
 * CarActivity with that bike. The second walks the gate through each certification status and
 * checks each refusal toast and that no scan starts. It then pays and hands Home a bike number the
 * lookup does not know.
 */
package com.solvovan.sgj.ui.home;

import android.app.Activity;
import android.content.Intent;

import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.ui.car.CarActivity;
import com.solvovan.sgj.ui.scan.ScanActivity;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home's scan button, its verification gate, the scan and the bike lookup. */
@RunWith(RobolectricTestRunner.class)
public class ScanGateTest {

    @BeforeClass
    public static void backend() {
        AppDriver.server();
    }

    @Test
    public void scannedBikeOpensItsControlScreen() {
        String phone = "13911140001";
        AppDriver.grantAll();
        AppDriver.signIn(phone); // first login: no balance stored yet
        AppDriver.certify(phone, "1", "");
        AppDriver.pay("1", "299");
        String num = AppDriver.call(null, "/bike", "lng", "120.1257", "lat", "30.2807", "distance", "10")
                .getAsJsonObject("data").getAsJsonArray("bikes").get(0).getAsJsonObject().get("bike_num").getAsString();
        HomeActivity home = AppDriver.launch(HomeActivity.class);
        AppDriver.click(home, "tvScanOrJump");
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        // Home must start the scanner with request code 0x99 (153); the result below is returned
        // under that same request.
        assertEquals(0x99, scan.requestCode);
        ScanActivity scanner = AppDriver.launch(ScanActivity.class, scan.intent);
        ((ZXingView) AppDriver.view(scanner, "zxingview")).deliverResult("https://sgj.example/b/" + num);
        AppDriver.settle();
        // Hands Home the scanner's own result code and intent, as the framework would when
        // ScanActivity finishes.
        shadowOf(home).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppDriver.settle();
        Intent car = AppDriver.nextIntent();
        assertEquals(CarActivity.class.getName(), car.getComponent().getClassName());
        assertEquals(num, ((BikeInfo) car.getSerializableExtra("extra_value")).bike_num);
        // The default here is true, so a missing extra_key would fail the check as well as a true
        // one.
        assertFalse(car.getBooleanExtra("extra_key", true));
    }

    @Test
    public void gateNeedsACertifiedIdThenADepositAndAKnownBike() {
        String phone = "13911140002";
        AppDriver.grantAll();
        AppDriver.signIn(phone);
        HomeActivity home = AppDriver.launch(HomeActivity.class);
        // Pairs of a certify status (null leaves the new user untouched) and the toast expected
        // after the next tap on the scan button.
        String[] steps = {null, "请先实名认证", "-1", "实名认证被拒绝照片不清晰", "0", "审核中,请耐心等待", "1", "请先交纳保证金"};
        for (int i = 0; i < steps.length; i += 2) {
            if (steps[i] != null) AppDriver.certify(phone, steps[i], "");
            AppDriver.click(home, "tvScanOrJump");
            assertEquals(steps[i + 1], AppDriver.toast());
            // Null means Home started no activity for a result, so the gate stopped the scan.
            assertNull(shadowOf(home).getNextStartedActivityForResult());
        }
        AppDriver.pay("1", "299");
        AppDriver.click(home, "tvScanOrJump");
        assertEquals(ScanActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
        // A result built by hand, skipping ScanActivity, with extra_key findbike and a bike number
        // the lookup does not know.
        Intent unknown = new Intent().putExtra("extra_key", "findbike").putExtra("extra_value", "SGJ9999");
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, unknown);
        AppDriver.settle();
        assertEquals("车辆不存在", AppDriver.toast());
        // After the 车辆不存在 toast Home opens no screen.
        assertNull(AppDriver.nextIntent());
    }
}
