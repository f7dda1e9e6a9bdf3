// Stand-in for the maker's library com.nooice.library: debug logging.
package com.nooice.library.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String msg) {
        Log.d("LogUtil", msg);
    }
}
