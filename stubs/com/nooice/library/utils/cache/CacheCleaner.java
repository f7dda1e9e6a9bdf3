// Stand-in for the maker's library com.nooice.library: empties the app's cache.
package com.nooice.library.utils.cache;

import android.content.Context;

import java.io.File;

public class CacheCleaner {

    /** Deletes everything in the cache folder; true when it is empty afterwards. */
    public static boolean clearCache(Context context) {
        File dir = CacheLocator.getCacheDir(context);
        delete(dir);
        String[] left = dir.list();
        return left == null || left.length == 0;
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    delete(f);
                }
                f.delete();
            }
        }
    }
}
