package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK's image media (SDK not served here): an image given by a
 * drawable resource.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
