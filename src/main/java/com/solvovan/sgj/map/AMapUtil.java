package com.solvovan.sgj.map;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Text for walk times and distances, and conversion between the search services' and the map's
 * coordinates.
 */
public class AMapUtil {

    /** Under a minute "N秒", under an hour "N分钟", else "H小时M分钟". */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            return second / 3600 + "小时" + second % 3600 / 60 + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return Math.max(second, 0) + "秒";
    }

    /** Under 1 km "N米", else kilometres with one decimal, e.g. "1.5公里". */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter < 1000) {
            return Math.max(lenMeter, 0) + "米";
        }
        return String.format(Locale.US, "%.1f公里", lenMeter / 1000.0);
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
