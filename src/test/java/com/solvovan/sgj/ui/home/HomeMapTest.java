/*
 * Tests HomeActivity's map with a last known GPS location set through Robolectric's
 * LocationManager shadow. home() grants permissions, signs in, plants the fix and launches Home.
 * bikesOnMap and marker read back the markers whose object is a BikeInfo, and nearestBike asks
 * /bike for the first bike near a point. The tests compare the bike markers with that endpoint,
 * follow a marker tap to the walking route and info rows and back, and run Home's lifecycle
 * without the location permission.
 */
package com.solvovan.sgj.ui.home;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.GlobalConfig;
import com.solvovan.sgj.base.BaseEvent;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.map.LocationTask;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home map and the walk to a bike, on the AMap stand-in with a fix from LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    @BeforeClass
    public static void backend() {
        AppDriver.server();
    }

    private static HomeActivity home(String phone, LatLng fix) {
        AppDriver.grantAll();
        AppDriver.signIn(phone);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(fix.latitude);
        loc.setLongitude(fix.longitude);
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
        return AppDriver.launch(HomeActivity.class);
    }

    private static List<BikeInfo> bikesOnMap(AMap map) {
        List<BikeInfo> bikes = new ArrayList<>();
        // Markers whose object is not a BikeInfo are skipped, so only bikes are counted.
        for (Marker m : map.markers) if (m.getObject() instanceof BikeInfo) bikes.add((BikeInfo) m.getObject());
        return bikes;
    }

    private static Marker marker(AMap map, String bikeNum) {
        for (Marker m : map.markers) {
            if (m.getObject() instanceof BikeInfo && ((BikeInfo) m.getObject()).bike_num.equals(bikeNum)) return m;
        }
        // Returns null when no bike marker has that number.
        return null;
    }

    private static JsonObject nearestBike(LatLng at) {
        // Same query Home is compared against: a point and a distance of 10, the first bike of the
        // returned list.
        return AppDriver.call(null, "/bike", "lng", "" + at.longitude, "lat", "" + at.latitude, "distance", "10")
                .getAsJsonObject("data").getAsJsonArray("bikes").get(0).getAsJsonObject();
    }

    @Test
    public void mapFollowsTheFixReloadsBikesAndExitsOnDoubleBack() {
        LatLng fix = new LatLng(30.2810, 120.1260);
        HomeActivity home = home("13911120001", fix);
        AMap map = ((MapView) AppDriver.view(home, "mapView")).getMap();
        // The camera starts centred on the planted fix.
        assertEquals(fix, map.getCameraPosition().target);
        int near = AppDriver.call(null, "/bike", "lng", "120.126", "lat", "30.281", "distance", "10")
                .getAsJsonObject("data").getAsJsonArray("bikes").size();
        assertTrue(near > 0);
        // Home shows one marker for each bike the same query returns.
        assertEquals(near, bikesOnMap(map).size());
        assertEquals("扫码用车", AppDriver.text(home, "tvScanOrJump"));

        // Moving the camera far from any bike and settling leaves no bike markers, so bikes are
        // reloaded for the new centre rather than kept.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9, 116.4), 17));
        AppDriver.settle();
        assertEquals(0, bikesOnMap(map).size());
        // The locate button returns to the fix at zoom 12 and loads the nearby bikes again.
        AppDriver.click(home, "ivLoc");
        assertEquals(fix, map.getCameraPosition().target);
        assertEquals(12, map.getCameraPosition().zoom, 0);
        assertEquals(near, bikesOnMap(map).size());

        // a ride started elsewhere (EVENT_DRIVER) before its rental has loaded, and a fix meanwhile
        EventBus.getDefault().post(new BaseEvent(GlobalConfig.EVENT_DRIVER, -1));
        // A fix with no coordinates set. The button text staying 扫码用车 shows that neither this fix
        // nor the event switched Home into a ride.
        LocationTask.getInstance(home).onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
        AppDriver.settle();
        assertEquals("扫码用车", AppDriver.text(home, "tvScanOrJump"));

        AppDriver.click(home, "ivTopbarRight");
        // The top-right icon opens the billing-rules dialog, and its confirm button closes it.
        assertEquals("计费规则", AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).get(0));
        AppDriver.click(AppDriver.dialog().findViewById(AppDriver.id("tvDetermine")));
        assertFalse(AppDriver.dialog().isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The same key event is sent twice with no time passing. The first only shows the toast
        // and the second finishes Home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", AppDriver.toast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappedBikeShowsWalkRouteAndInfoUntilTheMapIsTapped() {
        JsonObject bike = nearestBike(new LatLng(30.2807, 120.1257));
        // 0.0009 degrees north of the bike: 100 m, 83 s on foot
        LatLng fix = new LatLng(bike.get("lat").getAsDouble() + 0.0009, bike.get("lng").getAsDouble());
        HomeActivity home = home("13911120002", fix);
        MapView mapView = (MapView) AppDriver.view(home, "mapView");
        AMap map = mapView.getMap();
        Marker marker = marker(map, bike.get("bike_num").getAsString());
        // Marker count before the tap, used to check that the route markers are added and later
        // removed.
        int markers = map.markers.size();

        map.clickMarker(marker);
        AppDriver.settle();
        // The fix is 100 m from the bike, shown as 100米. The 83 s walk shows as 1分钟, since 83 / 60
        // = 1 with the remainder dropped.
        assertEquals(Arrays.asList("车牌 " + bike.get("bike_num").getAsString(),
                "电量 " + bike.get("battery").getAsString() + " %  可用里程  " + bike.get("driving").getAsString() + " km ",
                "距离 100米  步行时间  1分钟"), AppDriver.texts(mapView));
        // The tap adds one route polyline and two markers, and moves the camera off the fix.
        assertEquals(1, map.polylines.size());
        assertEquals(markers + 2, map.markers.size());
        assertFalse(fix.equals(map.getCameraPosition().target));

        // A map tap clears the info rows, the route and its markers, then re-centres on the fix at
        // zoom 17.
        map.clickMap(fix);
        AppDriver.settle();
        assertTrue(AppDriver.texts(mapView).isEmpty());
        assertEquals(0, map.polylines.size());
        assertEquals(markers, map.markers.size());
        assertEquals(fix, map.getCameraPosition().target);
        assertEquals(17, map.getCameraPosition().zoom, 0);

        // a map tap before the walking route arrives closes the bike for good
        map.clickMarker(marker(map, bike.get("bike_num").getAsString()));
        // Tapped straight after the marker with no settle between, so the route reply arrives
        // after the close and must draw nothing.
        map.clickMap(fix);
        AppDriver.settle();
        assertTrue(AppDriver.texts(mapView).isEmpty());
        assertEquals(0, map.polylines.size());
    }

    /** Without the location permission Home loads its map, resumes and closes (the prompt is left open). */
    @Test
    public void homeRunsWithoutTheLocationPermission() {
        AppDriver.signIn("13911120003");
        // grantAll is not called, so Home runs without the location permission.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        AppDriver.settle();
        // A second resume before stop and destroy checks that Home survives resuming again while
        // the permission is still missing.
        home.pause().resume().pause().stop().destroy();
        // The permission request screen is the activity Home started.
        assertEquals(PermissionActivity.class.getName(), AppDriver.nextIntent().getComponent().getClassName());
    }
}
