// Stand-in for OkGo's download callback (not served here); the class comment says what it does.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Stand-in for OkGo's download callback: writes the body to destDir/fileName (the URL's last
 * segment when fileName is null) through a temporary file, reporting downloadProgress on the
 * main thread. A failed download leaves no file behind.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destDir;
    private final String fileName;

    public FileCallback(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        String name = fileName;
        if (name == null || name.isEmpty()) {
            List<String> segments = response.request().url().pathSegments();
            name = segments.get(segments.size() - 1);
        }
        File dir = new File(destDir);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, name);
        File tmp = new File(dir, name + ".tmp");
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");
        final long total = body.contentLength();
        long written = 0;
        Handler main = new Handler(Looper.getMainLooper());
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(tmp);
        boolean done = false;
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                written += n;
                final Progress progress = new Progress(written, total);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(progress);
                    }
                });
            }
            done = true;
        } finally {
            out.close();
            in.close();
            if (!done) tmp.delete();
        }
        if (file.exists()) file.delete();
        if (!tmp.renameTo(file)) throw new IOException("cannot write " + file);
        return file;
    }
}
