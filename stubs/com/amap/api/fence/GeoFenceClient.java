package com.amap.api.fence;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK's geofence client (not served here): records the keyword fences added
 * and reports each creation to the listener on the main looper (ADDGEOFENCE_SUCCESS, or
 * ERROR_CODE_INVALID_PARAMETER with an empty list for an empty keyword). No fence is watched.
 */
public class GeoFenceClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GeoFence> fences = new ArrayList<>();
    private GeoFenceListener listener;

    public GeoFenceClient(Context context) {
    }

    public void setGeoFenceListener(GeoFenceListener listener) {
        this.listener = listener;
    }

    public void addGeoFence(String keyword, final String customId) {
        final List<GeoFence> created = new ArrayList<>();
        final int code;
        if (!TextUtils.isEmpty(keyword)) {
            GeoFence fence = new GeoFence(keyword, customId);
            fences.add(fence);
            created.add(fence);
            code = GeoFence.ADDGEOFENCE_SUCCESS;
        } else {
            code = GeoFence.ERROR_CODE_INVALID_PARAMETER;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeoFenceCreateFinished(created, code, customId);
                }
            }
        });
    }

    public void removeGeoFence() {
        fences.clear();
    }

    public List<GeoFence> getAllGeoFence() {
        return new ArrayList<>(fences);
    }
}
