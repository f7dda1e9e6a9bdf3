// Stand-in for the push SDK com.umeng.message: enabling push and reporting the app's start, to the log only.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /**
     * Only logs, whereas Umeng's enable registers the device for push.
     */
    public void enable() {
        Log.i("PushAgent", "push enabled for " + context.getPackageName());
    }

    public void onAppStart() {
        Log.i("PushAgent", "app start of " + context.getPackageName());
    }
}
