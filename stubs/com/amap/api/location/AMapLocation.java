package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap SDK's location fix (not served here): a copy of an Android location fix. */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
