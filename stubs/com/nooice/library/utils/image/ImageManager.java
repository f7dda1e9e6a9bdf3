// Stand-in for the maker's library com.nooice.library: shows an image by url from memory, the file cache or the
// network.
package com.nooice.library.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageManager {

    private static ImageManager instance;

    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(40);
    private final ExecutorService pool = Executors.newFixedThreadPool(3);
    /** The url each view shows last; touched on the main thread only. */
    private final Map<ImageView, String> shown = new WeakHashMap<ImageView, String>();

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    /** Shows defaultRes now, then the image: from memory at once, else from the file cache or the network. */
    public void display(final String url, final ImageView view, int defaultRes) {
        view.setImageResource(defaultRes);
        shown.put(view, url);
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url, context);
                if (loaded == null) {
                    return;
                }
                memory.put(url, loaded);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled row may show another url by now.
                        if (url.equals(shown.get(view))) {
                            view.setImageBitmap(loaded);
                        }
                    }
                });
            }
        });
    }

    public void removeFromCache(String url) {
        memory.remove(url);
    }

    private Bitmap load(String url, Context context) {
        File file = new File(ImageFileCache.getFilePath(url, context));
        try {
            if (!file.exists()) {
                File part = new File(file.getPath() + ".part");
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                out.close();
                in.close();
                conn.disconnect();
                part.renameTo(file);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
