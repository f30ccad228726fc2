package com.solvovan.sgj.map;

import android.text.TextUtils;

import com.amap.api.fence.GeoFenceClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.solvovan.sgj.bean.BikeInfo;
import com.solvovan.sgj.bean.GeofencesInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Map helpers: the bike markers (one per bike, carrying its BikeInfo), the server's geofences and
 * the stored path text ("lng,lat;lng,lat;...").
 */
public class Utils {
    /** Bike markers currently on the map, replaced by each addMarketers call. */
    private static final List<Marker> bikeMarkers = new ArrayList<>();

    /**
     * Replaces the bike markers: one marker per bike at its lat/lng with the BikeInfo as the
     * marker's object. Bikes whose coordinates do not parse are left out.
     */
    public static List<Marker> addMarketers(AMap aMap, List<BikeInfo> bikes) {
        removeMarkers();
        if (aMap == null || bikes == null) {
            return new ArrayList<>();
        }
        for (BikeInfo bike : bikes) {
            try {
                LatLng position = new LatLng(Double.parseDouble(bike.getLat()), Double.parseDouble(bike.getLng()));
                Marker marker = aMap.addMarker(new MarkerOptions().position(position)
                        .icon(BitmapDescriptorFactory.defaultMarker()));
                marker.setObject(bike);
                bikeMarkers.add(marker);
            } catch (NullPointerException | NumberFormatException e) {
                // skip a bike without a usable position
            }
        }
        return new ArrayList<>(bikeMarkers);
    }

    public static void removeMarkers() {
        for (Marker marker : bikeMarkers) {
            marker.remove();
        }
        bikeMarkers.clear();
    }

    /**
     * Replaces the fences: each server fence (name -> fence id) is registered with the client
     * under its name, with the fence id as its custom id.
     */
    public static void addGeofences(AMap aMap, GeoFenceClient client, List<GeofencesInfo> geofences) {
        if (client == null) {
            return;
        }
        client.removeGeoFence();
        if (geofences == null) {
            return;
        }
        for (GeofencesInfo info : geofences) {
            for (Map.Entry<String, Integer> fence : info.entrySet()) {
                client.addGeoFence(fence.getKey(), String.valueOf(fence.getValue()));
            }
        }
    }

    /** Reads "lng,lat;lng,lat;..." into points; empty text or broken pairs give no points. */
    public static List<LatLng> initPath(String path) {
        List<LatLng> points = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return points;
        }
        for (String pair : path.split(";")) {
            String[] parts = pair.split(",");
            if (parts.length < 2) {
                continue;
            }
            try {
                points.add(new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim())));
            } catch (NumberFormatException e) {
                // skip a broken pair
            }
        }
        return points;
    }
}
