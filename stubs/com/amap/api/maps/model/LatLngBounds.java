package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's coordinate box (not served here): the two corners are put in order, so any two points make a box. */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = new LatLng(Math.min(southwest.latitude, northeast.latitude), Math.min(southwest.longitude, northeast.longitude));
        this.northeast = new LatLng(Math.max(southwest.latitude, northeast.latitude), Math.max(southwest.longitude, northeast.longitude));
    }
}
