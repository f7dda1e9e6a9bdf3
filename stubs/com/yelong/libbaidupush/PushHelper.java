// Stand-in for the maker's push wrapper com.yelong.libbaidupush: binding to the push service. There is no push
// service here; pushes arrive as broadcasts to the app's BasePushReceiver, which drops them while push is off.
package com.yelong.libbaidupush;

import android.content.Context;
import android.util.Log;

public class PushHelper {

    /** Binds when push is on, as at every start of the app. */
    public static void start(Context context) {
        if (PushManager.getInstance(context).isPushEnabled()) {
            bind(context);
        }
    }

    public static void bind(Context context) {
        Log.i("PushHelper", "bound to push service for " + context.getPackageName());
    }

    public static void unbind(Context context) {
        Log.i("PushHelper", "unbound from push service for " + context.getPackageName());
    }
}
