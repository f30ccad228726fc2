/*
 * Keeps one locator per application context and feeds one listener. getInstance swaps in a new
 * locator when the context changes. startLocate subscribes this object to both providers and
 * replays the freshest cached fix, and stopLocate drops the subscriptions. Setting a listener
 * replaces the previous one, and each fix goes only to the listener set when it arrives.
 */
package com.solvovan.sgj.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.location.AMapLocation;

/**
 * One locator for the app, over Android's LocationManager: startLocate asks the GPS and network
 * providers for updates and hands on the newest stored fix; every fix goes to the listener as an
 * AMapLocation on the main thread.
 */
public class LocationTask implements LocationListener {
    private static final String TAG = "LocationTask";
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    /**
     * The shared locator, read and replaced only under getInstance's lock.
     */
    private static LocationTask instance;

    private final Context context;
    private final LocationManager locationManager;
    /**
     * Posts the cached fix on the main looper, so it arrives asynchronously like later updates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLocationGetListener listener;

    private LocationTask(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A new application (context) gets a new locator, and the old one stops. */
    public static synchronized LocationTask getInstance(Context context) {
        // Keyed by the application context, so an Activity passed in is never held and all screens
        // share one locator.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            if (instance != null) {
                instance.stopLocate();
            }
            instance = new LocationTask(app);
        }
        return instance;
    }

    public void setOnLocationGetListener(OnLocationGetListener listener) {
        this.listener = listener;
    }

    public void startLocate() {
        Location last = null;
        for (String provider : PROVIDERS) {
            try {
                // 2000 ms and 0 m ask for an update every two seconds however far the device
                // moved; the main looper delivers the updates on the main thread.
                locationManager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
                Location fix = locationManager.getLastKnownLocation(provider);
                // Keeps the newer cached fix by its time; e.g. a GPS fix at time 100 loses to a
                // network fix at 200.
                if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                    last = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A missing permission or an absent provider skips only that provider; the other
                // one is still tried.
                Log.w(TAG, provider + ": " + e);
            }
        }
        if (last != null) {
            final Location fix = last;
            // Posted rather than called directly, so the listener never runs inside startLocate's
            // caller.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onLocationChanged(fix);
                }
            });
        }
    }

    public void stopLocate() {
        // One call removes both providers' updates, since both were registered with this same
        // listener.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        if (listener != null) {
            // With no listener set the fix is dropped.
            listener.onLocationGet(new AMapLocation(location));
        }
    }
}
