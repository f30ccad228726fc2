/*
 * Callback that receives a location fix and, separately, its reverse-geocode result.
 */
package com.solvovan.sgj.map;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.geocoder.RegeocodeResult;

public interface OnLocationGetListener {
    void onLocationGet(AMapLocation aMapLocation);
    void onRegecodeGet(RegeocodeResult result);
}
