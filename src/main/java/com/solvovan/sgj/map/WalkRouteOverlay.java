/*
 * Turns one walking search result into map objects. The constructor converts the start, end and
 * path points once; addToMap draws the markers and the line, removeFromMap takes them off, and
 * zoomToSpan frames them. addToMap first clears its own earlier drawing, so calling it again
 * redraws instead of duplicating. The three map objects are always set together or null together.
 */
package com.solvovan.sgj.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.solvovan.sgj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route: start and end markers (not clickable) and one line through the path.
 */
public class WalkRouteOverlay {
    private final AMap aMap;
    private final LatLng start;
    private final LatLng end;
    /**
     * Path points in map coordinates; never empty once the constructor finishes.
     */
    private final List<LatLng> points = new ArrayList<>();
    private Marker startMarker;
    private Marker endMarker;
    private Polyline polyline;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        this.aMap = aMap;
        this.start = AMapUtil.convertToLatLng(start);
        this.end = AMapUtil.convertToLatLng(end);
        // A missing path or polyline leaves the list empty, and the fallback below applies.
        if (path != null && path.getPolyline() != null) {
            for (LatLonPoint p : path.getPolyline()) {
                points.add(AMapUtil.convertToLatLng(p));
            }
        }
        // With no route points, the line runs straight from start to end.
        if (points.isEmpty()) {
            points.add(this.start);
            points.add(this.end);
        }
    }

    public void addToMap() {
        removeFromMap();
        startMarker = aMap.addMarker(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start_point)));
        startMarker.setClickable(false);
        endMarker = aMap.addMarker(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end_point)));
        endMarker.setClickable(false);
        polyline = aMap.addPolyline(new PolylineOptions().addAll(points).width(18).color(Color.parseColor("#6DB74D")));
    }

    public void removeFromMap() {
        // The three objects are set and cleared together, so checking startMarker alone covers all
        // of them.
        if (startMarker != null) {
            startMarker.remove();
            endMarker.remove();
            polyline.remove();
            startMarker = null;
            endMarker = null;
            polyline = null;
        }
    }

    /** Moves the camera so the whole route fits the view. */
    public void zoomToSpan() {
        // The box starts inverted (south 90, north -90, west 180, east -180) so the first point
        // sets every edge; e.g. latitudes 30.1 and 30.3 give south 30.1 and north 30.3.
        double south = 90, west = 180, north = -90, east = -180;
        List<LatLng> all = new ArrayList<>(points);
        // Start and end are added because the path does not necessarily reach them.
        all.add(start);
        all.add(end);
        for (LatLng p : all) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        // The 100 is the padding in pixels kept between the route's box and the edge of the view.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), 100));
    }
}
