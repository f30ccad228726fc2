// Stand-in for the AMap SDK's map view (not served here); the class comment says what it does.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK's map view (not served here): a plain FrameLayout holding one
 * {@link AMap}; info windows are added to it as child views. The map "loads" in a Runnable posted
 * on the main looper when the view is created, i.e. on the first idle of the main looper.
 */
public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "amap_camera";
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                map.load();
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera saved by onSaveInstanceState. */
    public void onCreate(Bundle state) {
        double[] c = state == null ? null : state.getDoubleArray(KEY_CAMERA);
        if (c != null) {
            map.camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2]);
        }
    }

    /** No renderer to resume. */
    public void onResume() {
    }

    /** No renderer to pause. */
    public void onPause() {
    }

    /** No renderer to release. */
    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle out) {
        CameraPosition p = map.getCameraPosition();
        out.putDoubleArray(KEY_CAMERA, new double[]{p.target.latitude, p.target.longitude, p.zoom});
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.touch(event);
        return super.dispatchTouchEvent(event);
    }
}
