package com.solvovan.sgj.base;

import android.app.Activity;
import android.content.Context;

import org.litepal.LitePalApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Application base: the global context and the list of open screens (BaseActivity adds itself on
 * create and leaves on destroy). Closing screens never ends the process.
 */
public class BaseApp extends LitePalApplication {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static BaseApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** This application, or LitePal's context when another Application class runs. */
    public static Context getAppContext() {
        return instance != null ? instance : LitePalApplication.getContext();
    }

    public static synchronized void addActivity(Activity activity) {
        if (!ACTIVITIES.contains(activity)) {
            ACTIVITIES.add(activity);
        }
    }

    /** Takes the screen off the list and finishes it unless it is already finishing. */
    public static synchronized void finishActivity(Activity activity) {
        ACTIVITIES.remove(activity);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Finishes every open screen except keep (which may be null). */
    public static synchronized void finishAllActivity(Activity keep) {
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity != keep) {
                finishActivity(activity);
            }
        }
    }

    /** Leaves the app: finishes every open screen, including the caller when it is one. */
    public static void appExit(Context context) {
        finishAllActivity(null);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).finish();
        }
    }
}
