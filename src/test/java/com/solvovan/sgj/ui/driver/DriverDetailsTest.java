/*
 * Two tests of the ride history flow. The first starts a rider with no rides, checks the empty
 * list text, adds two rides, taps the second row and compares the OrderInfo carried in the started
 * intent with the second entry of the /order response. It then opens the details screen with that
 * same intent. The second builds an OrderInfo by hand and checks the details screen's duration,
 * map centre, four share rows and back button.
 */
package com.solvovan.sgj.ui.driver;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.bean.OrderInfo;
import com.solvovan.sgj.ui.wallet.record.RecordActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solvovan.sgj.AppDriver.*;
import static com.solvovan.sgj.ui.wallet.record.RecordTest.ride;
import static com.solvovan.sgj.ui.wallet.record.RecordTest.rider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Ride records and details: the record list hands the tapped ride over; the details screen fits the whole path, its clicks and share rows. */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailsTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    @Test
    public void recordsHandTheTappedRideOverNewestFirst() {
        rider("13710000031");
        // Runs before any ride() call, so it holds only while this rider has no rides yet.
        assertTrue(texts(launch(RecordActivity.class).getWindow().getDecorView()).contains("暂无骑行记录"));
        ride("SGJ0010", "120.126000,30.282000", "120.128000,30.281000");
        ride("SGJ0009");
        // Row 0 is asserted to be SGJ0009, the ride created last, so index 1 of the server's list
        // is the older SGJ0010 ride that the tapped row 1 must carry.
        JsonObject older = call(CommonUtils.getToken(), "/order").getAsJsonArray("data").get(1).getAsJsonObject();
        RecyclerView list = (RecyclerView) view(launch(RecordActivity.class), "recyclerView");
        assertEquals("车牌 SGJ0009", texts(list.getChildAt(0)).get(0));
        click(list.getChildAt(1));
        Intent intent = nextIntent();
        OrderInfo order = (OrderInfo) intent.getSerializableExtra(GlobalConfig.EXTRA_MDOEL);
        // Five fields are joined into one string on each side, so one assertion covers all of them
        // and a mismatch prints both strings.
        assertEquals(older.get("bike_num").getAsString() + older.get("amount").getAsString() + older.get("start").getAsLong()
                        + older.get("end").getAsLong() + older.get("path").getAsString(),
                order.bike_num + order.amount + order.start + order.end + order.path);
        Activity details = launch(DriverDetailsActivity.class, intent);
        // Counts the points of the first polyline the details screen drew from the order's path.
        assertEquals(3, ((MapView) view(details, "mapView")).getMap().polylines.get(0).getPoints().size());
    }

    @Test
    public void shareRowsReachTheirPlatformsAndBackCloses() {
        OrderInfo order = new OrderInfo();
        order.bike_num = "SGJ0001";
        order.amount = "4.00";
        // Start and end are 4000 s apart, and 4000 / 60 = 66.67, which matches the asserted
        // duration text "66" with the fraction dropped.
        order.start = 1700000000;
        order.end = 1700004000;
        order.path = "120.1257,30.2807;120.1300,30.2850";
        Activity details = launch(DriverDetailsActivity.class,
                new Intent(app(), DriverDetailsActivity.class).putExtra(GlobalConfig.EXTRA_MDOEL, order));
        assertEquals("66", text(details, "tvDriverTime"));
        LatLng centre = ((MapView) view(details, "mapView")).getMap().getCameraPosition().target;
        // Midpoint of the two path points: (30.2807 + 30.2850) / 2 = 30.28285 and (120.1257 +
        // 120.1300) / 2 = 120.12785.
        assertEquals("30.28285,120.12785", String.format("%.5f,%.5f", centre.latitude, centre.longitude));
        // Each row holds a view id and the platform name expected in that row's toast.
        String[][] rows = {{"llShareWechatFriend", "微信"}, {"llShareWechatCircle", "微信"}, {"llShareQQ", "QQ"}, {"llShareQzone", "QQ"}};
        for (String[] row : rows) {
            // The share dialog is reopened on every pass because the previous row tap dismissed
            // it.
            click(details, "ivTopbarRight");
            click(view(dialog().getWindow().getDecorView(), row[0]));
            assertFalse(dialog().isShowing());
            assertEquals("失败没有安装" + row[1] + "客户端", toast());
        }
        // Tapping the info area must leave the screen open. Only the top-left icon finishes it.
        click(details, "llDriverInfo");
        assertFalse(details.isFinishing());
        click(details, "ivTopBarLeft");
        assertTrue(details.isFinishing());
    }
}
