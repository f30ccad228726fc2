package com.solvovan.sgj.ui.wallet.record;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.solvovan.sgj.ui.wallet.WalletActivity;
import com.solvovan.sgj.utils.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.solvovan.sgj.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Ride records and a ride's details. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @BeforeClass
    public static void backend() {
        server();
    }

    /** A user who may ride: ID card certified, deposit and 10.00 paid. */
    public static void rider(String phone) {
        grantAll();
        signIn(phone);
        certify(phone, "1", "0");
        pay("1", "299");
        pay("2", "10");
    }

    /** A finished ride at the server: rent, the bike moved through "lng,lat" points, lock, return; the bike is put back. */
    public static void ride(String bike, String... points) {
        String token = CommonUtils.getToken();
        JsonObject at = call(null, "/bike/status", "bike_num", bike).getAsJsonObject("data");
        call(token, "/bike/rent", "bike_num", bike);
        for (String p : points) call(null, "/operator/move", "bike_num", bike, "lng", p.split(",")[0], "lat", p.split(",")[1]);
        call(token, "/bike/pause", "cmd", "5");
        assertEquals("还车成功", call(token, "/bike/back").get("message").getAsString());
        call(null, "/operator/move", "bike_num", bike, "lng", at.get("lng").getAsString(), "lat", at.get("lat").getAsString());
    }

    @Test
    public void finishedRideIsListedAndOpensItsDetails() {
        rider("13710000021");
        ride("SGJ0009", "120.130000,30.285000");
        String[] start = call(CommonUtils.getToken(), "/order").getAsJsonArray("data").get(0).getAsJsonObject()
                .get("path").getAsString().split("[;,]");
        click(launch(WalletActivity.class), "ivTopbarRight");
        RecyclerView list = (RecyclerView) view(next(), "recyclerView");
        List<String> row = texts(list.getChildAt(0));
        assertEquals(Arrays.asList("车牌 SGJ0009", row.get(1), "¥ 2.00"), row);
        click(list.getChildAt(0));
        Activity details = next();
        assertEquals(Arrays.asList("订单详情", "车辆编号", "SGJ0009", "骑行时间(分钟)", "0", row.get(1), "费用", "¥ 2.00"),
                texts(details.getWindow().getDecorView()));
        AMap map = ((MapView) view(details, "mapView")).getMap();
        LatLng from = new LatLng(Double.parseDouble(start[1]), Double.parseDouble(start[0]));
        LatLng to = new LatLng(30.285, 120.13);
        assertEquals(Arrays.asList(from, to), Arrays.asList(map.markers.get(0).getPosition(), map.markers.get(1).getPosition()));
        assertEquals(Arrays.asList(from, to), map.polylines.get(0).getPoints());
        click(details, "ivTopbarRight");
        click(view(dialog().getWindow().getDecorView(), "llShareQQ"));
        assertEquals("失败没有安装QQ客户端", toast());
        click(details, "ivTopBarLeft");
        assertTrue(details.isFinishing());
    }
}
