package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.ScaleAnimation;

/**
 * Stand-in for the AMap SDK's map marker (not served here): a point on an {@link AMap} with an
 * icon and an attached object; it is drawn by nobody, its state is kept for callers and tests.
 */
public class Marker {
    private final AMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object object;
    private boolean clickable = true;
    private int[] pixels;
    private ScaleAnimation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Moves the marker to a coordinate; it then follows the map again. */
    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    /** Pins the marker to a screen point of the map view, whatever the camera does. */
    public void setPositionByPixels(int x, int y) {
        pixels = new int[]{x, y};
    }

    /** The screen point set by setPositionByPixels, or null when the marker sits on a coordinate. */
    public int[] getPositionByPixels() {
        return pixels;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** Draws this marker above the others: it moves to the end of the map's marker list. */
    public void setToTop() {
        if (map.markers.remove(this)) {
            map.markers.add(this);
        }
    }

    public void setAnimation(ScaleAnimation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn here; reports whether an animation was set. */
    public boolean startAnimation() {
        return animation != null;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public void remove() {
        hideInfoWindow();
        map.markers.remove(this);
    }
}
