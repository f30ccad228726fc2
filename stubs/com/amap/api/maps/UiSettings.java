package com.amap.api.maps;

/** Stand-in for the AMap SDK's gesture and control switches (not served here): the switches are only remembered. */
public class UiSettings {
    private boolean zoomControls = true, scaleByCenter, tilt = true, scroll = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        scaleByCenter = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tilt = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scroll = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scroll;
    }
}
