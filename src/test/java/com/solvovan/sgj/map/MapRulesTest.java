/*
 * Checks the map helpers in `Utils` and `AMapUtil` on real inputs. These are parsing ';'-separated
 * "lng,lat" paths, placing and replacing bike markers, and registering server fences in a
 * `GeoFenceClient`. It also covers the length and time texts. Each test builds its own map or
 * client, and only the looper is shared with the app.
 */
package com.solvovan.sgj.map;

import android.os.Looper;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvovan.sgj.AppDriver;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.GeofencesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map helpers the home screen rests on: path text, bike markers, fences, walk texts. */
@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {

    @Test
    public void initPathReadsLngLatPairsAndSkipsBrokenOnes() {
        // Pairs are written as "lng,lat" but built as `LatLng(lat, lng)`. A piece without a comma,
        // with one value or with a non-number is skipped. " 30.29" still parses, because
        // `Double.parseDouble` trims whitespace.
        assertEquals(Arrays.asList(new LatLng(30.28, 120.12), new LatLng(30.29, 120.13)),
                Utils.initPath("120.12,30.28;oops;120.2;x,30.1;120.13, 30.29"));
        assertTrue(Utils.initPath("").isEmpty());
        assertTrue(Utils.initPath(null).isEmpty());
    }

    private static BikeInfo bike(String num, String lat, String lng) {
        BikeInfo b = new BikeInfo();
        b.bike_num = num;
        b.lat = lat;
        b.lng = lng;
        return b;
    }

    @Test
    public void addMarketersPutsOneMarkerPerPlacedBikeAndReplacesTheOldOnes() {
        AMap map = new MapView(AppDriver.app()).getMap();
        BikeInfo a = bike("A", "30.28", "120.12");
        // B has a null latitude and C a non-numeric one, so only A gets a marker.
        Utils.addMarketers(map, Arrays.asList(a, bike("B", null, "120.1"), bike("C", "n/a", "120.1")));
        assertEquals(1, map.markers.size());
        assertSame(a, map.markers.get(0).getObject());
        assertEquals(new LatLng(30.28, 120.12), map.markers.get(0).getPosition());

        BikeInfo d = bike("D", "30.3", "120.2"), e = bike("E", "30.4", "120.3");
        // A second call leaves just D and E, in list order, so the earlier marker is replaced.
        Utils.addMarketers(map, Arrays.asList(d, e));
        List<Object> objects = new ArrayList<>();
        for (Marker m : map.markers) objects.add(m.getObject());
        assertEquals(Arrays.<Object>asList(d, e), objects);
        // `removeMarkers` takes no map, yet the test expects it to clear this map's markers.
        Utils.removeMarkers();
        assertTrue(map.markers.isEmpty());
    }

    @Test
    public void addGeofencesRegistersEachServerFenceOnceAndTheListenerHears() {
        // Each object has one key and a number, and the test expects the key to become a fence's
        // keyword and the number its custom id.
        List<GeofencesInfo> fences = new Gson().fromJson("[{\"NO\":4},{\"YS\":5},{\"SGP\":11}]",
                new TypeToken<List<GeofencesInfo>>() { }.getType());
        GeoFenceClient client = new GeoFenceClient(AppDriver.app());
        List<String> heard = new ArrayList<>();
        client.setGeoFenceListener((list, code, id) -> heard.add(id + ":" + code));
        Utils.addGeofences(null, client, fences);
        // The second call with the same fences must add nothing, which is why exactly three fences
        // are expected.
        Utils.addGeofences(null, client, fences);
        List<String> made = new ArrayList<>();
        for (GeoFence f : client.getAllGeoFence()) made.add(f.getKeyword() + "=" + f.getCustomId());
        assertEquals(Arrays.asList("NO=4", "YS=5", "SGP=11"), made);
        // Runs the posted listener calls. Each fence must be reported with code 0 under its custom
        // id.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.containsAll(Arrays.asList("4:0", "5:0", "11:0")));
    }

    @Test
    public void walkTextsUseMetresUnderAKilometreAndMinutesWithHours() {
        // 999 m is below the kilometre threshold and 12345 m rounds to one decimal as 12.3 km. For
        // times, 3599 s floors to 59 minutes and 7500 s is 2 h plus 300 s, that is 5 minutes.
        assertEquals(Arrays.asList("0米", "999米", "1.0公里", "12.3公里"), Arrays.asList(AMapUtil.getFriendlyLength(0),
                AMapUtil.getFriendlyLength(999), AMapUtil.getFriendlyLength(1000), AMapUtil.getFriendlyLength(12345)));
        assertEquals(Arrays.asList("59秒", "1分钟", "59分钟", "1小时0分钟", "2小时5分钟"), Arrays.asList(
                AMapUtil.getFriendlyTime(59), AMapUtil.getFriendlyTime(60), AMapUtil.getFriendlyTime(3599),
                AMapUtil.getFriendlyTime(3600), AMapUtil.getFriendlyTime(7500)));
    }
}
