// Stand-in for PictureSelector's option builder (not served here); the class comment says what it does.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Stand-in for PictureSelector's option builder (library not served here). forResult opens the
 * system image picker for the request code. Selection count, mode and the compression options are
 * kept; options for the library's own gallery screen (theme, grid, preview, crop, camera, video,
 * sounds) have no counterpart in the system picker and are accepted without effect.
 */
public class PictureSelectionModel {

    /** selectionMode value for picking several images. */
    public static final int MULTIPLE = 2;

    private final Activity activity;
    private int maxSelectNum = 9;
    private int selectionMode = MULTIPLE;
    private boolean compress;
    private int compressMaxKB = 100;
    private int compressWidth = 800;
    private int compressHeight = 800;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionModel maxSelectNum(int n) { maxSelectNum = n; return this; }
    public PictureSelectionModel selectionMode(int mode) { selectionMode = mode; return this; }
    public PictureSelectionModel compress(boolean b) { compress = b; return this; }
    public PictureSelectionModel compressMaxKB(int kb) { compressMaxKB = kb; return this; }
    public PictureSelectionModel compressWH(int w, int h) { compressWidth = w; compressHeight = h; return this; }

    public PictureSelectionModel theme(int styleId) { return this; }
    public PictureSelectionModel minSelectNum(int n) { return this; }
    public PictureSelectionModel imageSpanCount(int n) { return this; }
    public PictureSelectionModel previewImage(boolean b) { return this; }
    public PictureSelectionModel previewVideo(boolean b) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean b) { return this; }
    public PictureSelectionModel compressGrade(int grade) { return this; }
    public PictureSelectionModel isCamera(boolean b) { return this; }
    public PictureSelectionModel isZoomAnim(boolean b) { return this; }
    public PictureSelectionModel sizeMultiplier(float f) { return this; }
    public PictureSelectionModel setOutputCameraPath(String path) { return this; }
    public PictureSelectionModel enableCrop(boolean b) { return this; }
    public PictureSelectionModel compressMode(int mode) { return this; }
    public PictureSelectionModel glideOverride(int w, int h) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean b) { return this; }
    public PictureSelectionModel isGif(boolean b) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean b) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean b) { return this; }
    public PictureSelectionModel showCropFrame(boolean b) { return this; }
    public PictureSelectionModel showCropGrid(boolean b) { return this; }
    public PictureSelectionModel openClickSound(boolean b) { return this; }
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) { return this; }
    public PictureSelectionModel previewEggs(boolean b) { return this; }
    public PictureSelectionModel cropCompressQuality(int q) { return this; }
    public PictureSelectionModel cropWH(int w, int h) { return this; }
    public PictureSelectionModel rotateEnabled(boolean b) { return this; }
    public PictureSelectionModel scaleEnabled(boolean b) { return this; }
    public PictureSelectionModel videoQuality(int q) { return this; }
    public PictureSelectionModel videoSecond(int s) { return this; }
    public PictureSelectionModel recordVideoSecond(int s) { return this; }

    /**
     * Opens the system picker; the pick comes back to the activity's onActivityResult with this
     * request code and is read with {@link PictureSelector#obtainMultipleResult}.
     */
    public void forResult(int requestCode) {
        PictureSelector.setLastConfig(compress, compressWidth, compressHeight, compressMaxKB);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (selectionMode == MULTIPLE && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w("PictureSelector", "no image picker on this device", e);
        }
    }
}
