package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent (SDK not served here): page statistics are not collected
 * on this host, so the lifecycle hooks the screens call do nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
