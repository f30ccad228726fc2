// Stand-in for the AMap route service (not served here); the class comment says what it does.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for the AMap route service (not served here): a walk is the straight line from start to
 * end, its length the great-circle distance in metres, its time that length at 1.2 m/s in
 * seconds; the answer (error code 1000, or 1901 without both points) comes on the main looper.
 */
public class RouteSearch {
    private static final double WALK_SPEED = 1.2;
    private static final double EARTH_RADIUS = 6371000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                FromAndTo ft = query == null ? null : query.getFromAndTo();
                if (ft == null || ft.getFrom() == null || ft.getTo() == null) {
                    listener.onWalkRouteSearched(null, 1901);
                    return;
                }
                float distance = (float) distance(ft.getFrom(), ft.getTo());
                WalkPath path = new WalkPath(Arrays.asList(ft.getFrom(), ft.getTo()), distance, Math.round(distance / WALK_SPEED));
                listener.onWalkRouteSearched(new WalkRouteResult(Collections.singletonList(path), ft.getFrom(), ft.getTo()), 1000);
            }
        });
    }

    /** Haversine distance in metres. */
    static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        /** mode (walk options) makes no difference to a straight line. */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
