package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Stand-in for the AMap SDK's camera move (not served here): a new centre and zoom, or a box to
 * fit into the view (256 px tiles, Mercator), zoom kept within 3..19.
 */
public class CameraUpdate {
    LatLng target;
    float zoom = Float.NaN;
    LatLngBounds bounds;
    int padding;

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds != null) {
            LatLng sw = bounds.southwest, ne = bounds.northeast;
            double z = Math.min(fit(width, (ne.longitude - sw.longitude) / 360),
                    fit(height, (mercator(ne.latitude) - mercator(sw.latitude)) / (2 * Math.PI)));
            return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2),
                    (float) Math.max(3, Math.min(19, z)));
        }
        float z = Float.isNaN(zoom) ? current.zoom : Math.max(3, Math.min(19, zoom));
        return new CameraPosition(target != null ? target : current.target, z);
    }

    private double fit(int size, double fraction) {
        double px = size - 2 * padding;
        if (px <= 0) {
            px = size > 0 ? size : 256;
        }
        return fraction <= 0 ? 19 : Math.log(px / (256 * fraction)) / Math.log(2);
    }

    private static double mercator(double latitude) {
        double s = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }
}
