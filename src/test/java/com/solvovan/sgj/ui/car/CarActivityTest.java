/*
 * Drives `CarActivity` and `HomeActivity` through renting, locking and returning a bike against
 * the server started once per class. The `rider` helper signs in a distinct phone number per test,
 * certifies the user and pays the deposit before any ride. `bike` and `renting` read the server's
 * view of the bike and the account, so the tests check both the screen texts and the server state.
 * The last test checks the running cost and time helpers of `CommonUtils` alone.
 */
package com.solvovan.sgj.ui.car;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.R;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.CarBack;
import com.solvovan.sgj.ui.home.HomeActivity;
import com.solvovan.sgj.ui.wallet.recharge.RechargeActivity;
import com.solvovan.sgj.utils.CommonUtils;
import com.solvovan.sgj.utils.Remember;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ride control in CarActivity, and Home's way back to it while renting. */
@RunWith(RobolectricTestRunner.class)
public class CarActivityTest {

    @BeforeClass
    public static void backend() {
        AppDriver.server();
    }

    /** A certified user with a deposit (and 10.00 balance when asked); a free bike's number. */
    private static String rider(String phone, boolean balance) {
        AppDriver.grantAll();
        AppDriver.signIn(phone);
        AppDriver.certify(phone, "1", "");
        AppDriver.pay("1", "299");
        if (balance) AppDriver.pay("2", "10");
        // Asks for the bikes within distance 10 of a fixed point and takes the last one returned.
        JsonArray bikes = AppDriver.call(null, "/bike", "lng", "120.1257", "lat", "30.2807", "distance", "10")
                .getAsJsonObject("data").getAsJsonArray("bikes");
        return bikes.get(bikes.size() - 1).getAsJsonObject().get("bike_num").getAsString();
    }

    private static BikeInfo bike(String num) {
        // Parses the "data" object of the status reply into a `BikeInfo` with Gson.
        return new Gson().fromJson(AppDriver.call(null, "/bike/status", "bike_num", num).get("data"), BikeInfo.class);
    }

    private static CarActivity car(String num, boolean isDriver) {
        // The parsed bike goes in as "extra_value" and the driver flag as "extra_key".
        return AppDriver.launch(CarActivity.class, new Intent(AppDriver.app(), CarActivity.class)
                .putExtra("extra_value", bike(num)).putExtra("extra_key", isDriver));
    }

    private static void tap(Dialog dialog, String id) {
        AppDriver.click(dialog.findViewById(AppDriver.id(id)));
    }

    private static List<String> bill() {
        // Lists the texts of the top dialog in layout order, which for the bill is its title, the
        // plate, the labels, the values and the button.
        return AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
    }

    private static boolean renting() {
        // Reads "rent" from the "data" object of /order/rent, using the signed-in token.
        return AppDriver.call(CommonUtils.getToken(), "/order/rent").getAsJsonObject("data").get("rent").getAsBoolean();
    }

    @Test
    public void rideIsUnlockedLockedAndReturnedWithTheBill() {
        String num = rider("13911150001", true);
        CarActivity car = car(num, false);
        Dialog policy = AppDriver.dialog();
        // The box is ticked before confirming, since confirming unticked only shows a toast, as
        // the next test shows.
        tap(policy, "checkBox");
        tap(policy, "tvDetermine");
        tap(AppDriver.dialog(), "tvDetermine"); // lock tips
        // One second passes so that the ride timer has run. The cost at 0 full hours is 2.00, as
        // in the last test.
        AppDriver.wait(1000);
        assertEquals("车辆未解锁", AppDriver.text(car, "tvControlState"));
        assertTrue(AppDriver.text(car, "tvUseTime").matches("00:00:\\d\\d"));
        assertEquals("2.00", AppDriver.text(car, "tvControlMoney"));
        // The same button unlocks and then locks, which moves the state text through the two
        // values below.
        AppDriver.click(car, "controlUnLock");
        assertEquals("车辆已解锁", AppDriver.text(car, "tvControlState"));
        AppDriver.click(car, "controlUnLock");
        assertEquals("车辆上锁未还车", AppDriver.text(car, "tvControlState"));
        AppDriver.click(car, "controlFinish");
        assertEquals(Arrays.asList("骑行账单", "车牌: " + num, "骑行时间", "0分钟", "费用", "2.0 元", "确认"), bill());
        tap(AppDriver.dialog(), "tvDetermine");
        assertTrue(car.isFinishing());
        // The balance of 10.00 minus the 2.00 fee leaves 8.00.
        assertEquals("8.00", CommonUtils.getBalance().getBalance());
    }

    @Test
    public void policyIsAgreedOnceAndLockTipsCanBeTurnedOff() {
        String num = rider("13911150002", true);
        CarActivity car = car(num, false);
        Dialog policy = AppDriver.dialog();
        tap(policy, "tvDetermine");
        assertEquals("请先同意协议", AppDriver.toast());
        assertTrue(policy.isShowing());
        // Cancelling the policy dialog must finish the screen without starting a rent.
        policy.cancel();
        AppDriver.settle();
        assertTrue(car.isFinishing());
        assertFalse(renting());

        car = car(num, false);
        policy = AppDriver.dialog();
        tap(policy, "checkBox");
        tap(policy, "tvDetermine");
        Dialog tips = AppDriver.dialog();
        tap(tips, "checkBox");
        tap(tips, "tvDetermine");
        assertTrue(renting());
        // Without an unlock, finishing returns the bike at once, and only the bill needs
        // confirming.
        AppDriver.click(car, "controlFinish"); // not unlocked yet: returned at once
        tap(AppDriver.dialog(), "tvDetermine");
        assertFalse(renting());

        car = car(num, false);
        assertTrue(renting());
        // Both earlier dialogs had a `checkBox`. Neither shows now, because the agreement and the
        // tips choice were kept, and the rent begins at launch.
        assertNull(AppDriver.dialog().findViewById(AppDriver.id("checkBox")));
        AppDriver.click(car, "controlFinish");
    }

    @Test
    public void statusPanelFollowsTheBikeState() {
        AppDriver.grantAll();
        CommonUtils.setAgreen(true);
        BikeInfo bike = bike("SGJ0003");
        // `setAgreen(true)` is set before launch, and no dialog is tapped here.
        CarActivity car = car("SGJ0003", true);
        String[] shown = {"车辆未解锁", "开锁", "车辆已解锁", "上锁", "车辆上锁未还车", "开锁"};
        int[] images = {R.drawable.car_gray, R.drawable.car_red, R.drawable.car_yellow};
        for (int state = 1; state <= 3; state++) {
            bike.state = state;
            bike.battery = "4" + state;
            // States 1 to 3 are posted as bike status events. For state s, `shown[2s-2]` is the
            // state text, `shown[2s-1]` the button text and `images[s-1]` the car image; state 3
            // reads indexes 4, 5 and 2.
            EventBus.getDefault().post(new BaseEvent(GlobalConfig.TYPE_STATUS_BIKE, 0, bike));
            AppDriver.settle();
            assertEquals(shown[state * 2 - 2], AppDriver.text(car, "tvControlState"));
            assertEquals(shown[state * 2 - 1], AppDriver.text(car, "controlUnLock"));
            assertEquals(images[state - 1], shadowOf(((ImageView) AppDriver.view(car, "ivControlCar")).getDrawable()).getCreatedFromResId());
            assertEquals(Arrays.asList(bike.driving, "4" + state, bike.carbon, bike.distance), Arrays.asList(
                    AppDriver.text(car, "tvUseMaxDistance"), AppDriver.text(car, "tvResidualElectricity"),
                    AppDriver.text(car, "tvCarbonEmission"), AppDriver.text(car, "tvUserDistance")));
            if (state == 2) {
                // In state 2 (unlocked), finishing is refused with a toast.
                AppDriver.click(car, "controlFinish");
                assertEquals("请先上锁", AppDriver.toast());
            }
        }
    }

    @Test
    public void tooLowBalanceOffersRechargeAndTheBillCountsWholeMinutes() {
        String num = rider("13911150004", false);
        CommonUtils.setAgreen(true);
        CarActivity car = car(num, false);
        AppDriver.click(car, "controlFinish");
        // Only the deposit is paid, so the bill's button carries the recharge text, and tapping it
        // starts `RechargeActivity` while the ride continues.
        assertEquals(Arrays.asList("骑行账单", "车牌: " + num, "骑行时间", "0分钟", "费用", "2.0 元", "去充值"), bill());
        tap(AppDriver.dialog(), "tvDetermine");
        assertEquals(RechargeActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
        assertFalse(car.isFinishing());
        assertTrue(renting());

        CarBack back = new CarBack();
        back.setUsing_time("150");
        back.setAmount("4.00");
        // 150 s is shown as 2 whole minutes, since 2.5 minutes is cut down, and the amount 4.00 as
        // "4.0 元".
        car.onBack(back);
        assertEquals(Arrays.asList("骑行账单", "车牌: " + num, "骑行时间", "2分钟", "费用", "4.0 元", "确认"), bill());
        // With the balance topped up, the final finish returns the bike.
        AppDriver.pay("2", "10");
        AppDriver.click(car, "controlFinish");
    }

    @Test
    public void homeWhileRentingShowsTheRideAndReturnsToControl() {
        String num = rider("13911150005", true);
        // The rent starts on the server before Home opens, so Home must discover the ride itself.
        AppDriver.call(CommonUtils.getToken(), "/bike/rent", "bike_num", num);
        CommonUtils.setAgreen(true);
        HomeActivity home = AppDriver.launch(HomeActivity.class);
        assertEquals("返回控制", AppDriver.text(home, "tvScanOrJump"));
        assertEquals(View.VISIBLE, AppDriver.view(home, "llCurrentDriver").getVisibility());
        String battery = bike(num).battery;
        assertEquals(battery, AppDriver.text(home, "tvDriverElectricity"));
        assertEquals("0.00", AppDriver.text(home, "tvDriverDistance"));

        AppDriver.click(home, "tvScanOrJump");
        Intent control = AppDriver.nextIntent();
        // The control intent carries "extra_key" as true, which is the same flag `car` passes as
        // `isDriver`.
        assertTrue(control.getBooleanExtra("extra_key", false));
        CarActivity car = AppDriver.launch(CarActivity.class, control);
        assertEquals(battery, AppDriver.text(car, "tvResidualElectricity"));
        AppDriver.wait(1000);
        assertEquals("2.00", AppDriver.text(car, "tvControlMoney"));
        AppDriver.click(car, "controlFinish");
        assertFalse(renting());
    }

    @Test
    public void returnAsksForThePhoneStateFirstAndThenReturns() {
        String num = rider("13911150006", true);
        // The phone-state permission is denied so that returning must ask for it first, and
        // `remember_show_lock_info` is turned off so that no tips dialog shows.
        shadowOf(AppDriver.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        CommonUtils.setAgreen(true);
        Remember.putBoolean("remember_show_lock_info", false);
        CarActivity car = car(num, false);
        assertTrue(renting());
        AppDriver.click(car, "controlFinish");
        Activity ask = AppDriver.next();
        assertEquals(PermissionActivity.class, ask.getClass());
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is made in the shadow before the result is delivered to the permission screen,
        // and the return then proceeds.
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        AppDriver.settle();
        assertFalse(renting());
        assertTrue(bill().contains("2.0 元"));
    }

    @Test
    public void runningCostIsTwoYuanForEachStartedHour() {
        long now = System.currentTimeMillis() / 1000;
        // Each value is 10 s from an hour boundary, so a second passing between setting and
        // reading cannot change the cost. The cost is 2 × (whole hours + 1): 3610 s gives 4.00 and
        // 7210 s gives 6.00.
        long[] seconds = {0, 3590, 3610, 7190, 7210};
        String[] cost = {"2.00", "2.00", "4.00", "4.00", "6.00"};
        for (int i = 0; i < seconds.length; i++) {
            CommonUtils.setDriverStartTime(now - seconds[i]);
            assertEquals(cost[i], CommonUtils.getDriverMoney());
        }
        CommonUtils.setDriverStartTime(now - 3725);
        // 3725 s is 1 h 2 min 5 s. The prefix "01:02:0" allows a few more seconds to pass before
        // the read.
        assertTrue(CommonUtils.getDriverTimeF().startsWith("01:02:0"));
    }
}
