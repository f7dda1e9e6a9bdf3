// Stand-in for the maker's library com.nooice.library: the app's cache folder and its files.
package com.nooice.library.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /** name inside the cache folder's sub-folder folder (the cache folder itself when null); create makes the folder. */
    public static File getCacheFile(Context context, String name, String folder, boolean create) {
        File dir = folder == null ? getCacheDir(context) : new File(getCacheDir(context), folder);
        if (create) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getFolderSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    /** Kilobytes with one decimal, as in "0.0K", or megabytes from 1024K on. */
    public static String formatSize(long size) {
        double k = size / 1024.0;
        return k < 1024 ? String.format(Locale.US, "%.1fK", k) : String.format(Locale.US, "%.1fM", k / 1024);
    }
}
