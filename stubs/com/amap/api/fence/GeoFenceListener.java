package com.amap.api.fence;

import java.util.List;

/** Stand-in for the AMap SDK's geofence creation callback (not served here). */
public interface GeoFenceListener {
    void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId);
}
