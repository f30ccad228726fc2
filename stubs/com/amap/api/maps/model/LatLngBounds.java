package com.amap.api.maps.model;

/** Stand-in for the AMap SDK's coordinate box (not served here): the two corners are put in order, so any two points make a box. */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = new LatLng(Math.min(southwest.latitude, northeast.latitude), Math.min(southwest.longitude, northeast.longitude));
        this.northeast = new LatLng(Math.max(southwest.latitude, northeast.latitude), Math.max(southwest.longitude, northeast.longitude));
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Grows a box around every included point. */
    public static final class Builder {
        private double south = Double.NaN, west, north, east;

        public Builder include(LatLng point) {
            boolean first = Double.isNaN(south);
            south = first ? point.latitude : Math.min(south, point.latitude);
            north = first ? point.latitude : Math.max(north, point.latitude);
            west = first ? point.longitude : Math.min(west, point.longitude);
            east = first ? point.longitude : Math.max(east, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
