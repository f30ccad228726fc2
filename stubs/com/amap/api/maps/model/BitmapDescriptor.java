package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's marker image (not served here): remembers the drawable it was made from (0 = default pin). */
public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
