package com.luck.picture.lib.config;

/**
 * Stand-in for PictureSelector's media type constants (library not served here): only images are
 * offered.
 */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
