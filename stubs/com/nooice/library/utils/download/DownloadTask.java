// Stand-in for the maker's library com.nooice.library: downloads one url to a file in the cache's "download"
// folder on a background thread and reports to its DownloadListener on the main thread.
package com.nooice.library.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nooice.library.utils.FileUtils;
import com.nooice.library.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

    private final String url;
    private final File file;
    private int index;
    private DownloadListener listener;

    /** The file is named by the md5 of the url. */
    public DownloadTask(Context context, String url) {
        this(context, url, Md5Utils.md5(url) + ".apk");
    }

    public DownloadTask(Context context, String url, String fileName) {
        this.url = url;
        this.file = FileUtils.getCacheFile(context, fileName, "download", true);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** True when the file has been downloaded. */
    public boolean getName() {
        return file.exists();
    }

    /** The downloaded file's path. */
    public String getPath() {
        return file.getPath();
    }

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            long length = conn.getContentLength();
            OutputStream out = new FileOutputStream(part);
            byte[] buf = new byte[8192];
            long done = 0;
            int percent = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                if (length > 0 && (int) (done * 100 / length) != percent) {
                    percent = (int) (done * 100 / length);
                    report(percent, 0);
                }
            }
            out.close();
            in.close();
            conn.disconnect();
            if (!part.renameTo(file)) {
                throw new java.io.IOException("cannot write " + file);
            }
            report(100, 1);
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
            report(0, 2);
        }
    }

    /** what: 0 progress, 1 complete, 2 failed. */
    private void report(final int percent, final int what) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l == null) {
                    return;
                }
                if (what == 0) {
                    l.onProgress(index, url, percent);
                } else if (what == 1) {
                    l.onDownloadComplete(index, url, file.getPath());
                } else {
                    l.onDownloadFailed(index, url, file.getPath());
                }
            }
        });
    }
}
