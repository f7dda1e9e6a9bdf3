// Stand-in for the maker's analytics wrapper com.yelong.libumeng: setting up analytics, which here is only a log
// line.
package com.yelong.libumeng.util;

import android.content.Context;
import android.util.Log;

public class UmengHelper {

    public static void init(Context context) {
        Log.i("UmengHelper", "analytics ready for " + context.getPackageName());
    }
}
