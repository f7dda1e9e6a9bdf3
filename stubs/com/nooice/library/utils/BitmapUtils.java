// Stand-in for the maker's library com.nooice.library: saves a bitmap into the cache folder.
package com.nooice.library.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes bitmap as a JPEG named name in the cache folder's sub-folder folder (the cache folder when null).
     * The caller only passes false for flag, and keeps using the bitmap; it changes nothing here.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name, String folder, boolean flag) {
        try {
            FileOutputStream out = new FileOutputStream(FileUtils.getCacheFile(context, name, folder, true));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
