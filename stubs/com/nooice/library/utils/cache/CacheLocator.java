// Stand-in for the maker's library com.nooice.library: where the app's cache lives.
package com.nooice.library.utils.cache;

import android.content.Context;

import com.nooice.library.utils.FileUtils;

import java.io.File;

public class CacheLocator {

    public static File getCacheDir(Context context) {
        return FileUtils.getCacheDir(context);
    }
}
