// Stand-in for PictureSelector (not served here); the class comment says what it does.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector (library not served here): the picking itself is done by the
 * system image picker (see {@link PictureSelectionModel#forResult}). obtainMultipleResult turns the
 * picker's answer (data Uri or clip data; file:// or content://) into local files: a file:// Uri is
 * used in place, a content:// one is copied into the cache dir. When the last selector asked for
 * compression, each image also gets a JPEG copy scaled to fit the compress size (if it cannot be
 * decoded, a plain copy) whose path getCompressPath() returns.
 */
public final class PictureSelector {

    private static final String TAG = "PictureSelector";

    private static Context appContext;
    private static boolean lastCompress;
    private static int lastWidth = 800;
    private static int lastHeight = 800;
    private static int lastMaxKB = 100;
    private static int fileCount;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /** Only images are offered, whatever the type asked for. */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity);
    }

    static void setLastConfig(boolean compress, int width, int height, int maxKB) {
        lastCompress = compress;
        lastWidth = width > 0 ? width : 800;
        lastHeight = height > 0 ? height : 800;
        lastMaxKB = maxKB > 0 ? maxKB : 100;
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = toLocalPath(uri);
            if (path == null) {
                continue;
            }
            LocalMedia media = new LocalMedia(path);
            if (lastCompress) {
                media.setCompressPath(compress(path));
            }
            result.add(media);
        }
        return result;
    }

    private static String toLocalPath(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme) || appContext == null) {
            return null;
        }
        File out = newCacheFile("picture_", ".jpg");
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "cannot read " + uri, e);
            return null;
        }
    }

    /** JPEG copy that fits lastWidth x lastHeight, quality lowered until it fits lastMaxKB (down to 30). */
    private static String compress(String path) {
        File out = newCacheFile("compress_", ".jpg");
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            while (opts.outWidth / sample > lastWidth || opts.outHeight / sample > lastHeight) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            Bitmap bitmap = opts.outWidth > 0 ? BitmapFactory.decodeFile(path, opts) : null;
            if (bitmap == null) {
                try (InputStream in = new FileInputStream(path)) {
                    copy(in, out);
                }
                return out.getAbsolutePath();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            while (bytes.size() > lastMaxKB * 1024 && quality > 30) {
                quality -= 10;
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            }
            bitmap.recycle();
            try (OutputStream os = new FileOutputStream(out)) {
                bytes.writeTo(os);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Log.w(TAG, "cannot compress " + path, e);
            return null;
        }
    }

    private static synchronized File newCacheFile(String prefix, String suffix) {
        File dir = appContext != null ? appContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        dir.mkdirs();
        return new File(dir, prefix + System.currentTimeMillis() + "_" + (fileCount++) + suffix);
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        }
    }
}
