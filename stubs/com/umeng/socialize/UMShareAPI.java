package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng share SDK's entry point (SDK not served here). Shares never go through a
 * login or authorisation screen in this stand-in, so no activity result is awaited and releasing
 * only drops the shared instance.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is pending: ShareAction reports its outcome directly to its listener.
    }

    public void release() {
        synchronized (UMShareAPI.class) {
            instance = null;
        }
    }
}
