package com.amap.api.maps.model.animation;

/** Stand-in for the AMap SDK's marker scale animation (not served here): only its settings; nothing is drawn. */
public class ScaleAnimation {
    public final float fromX, toX, fromY, toY;
    public long duration;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
