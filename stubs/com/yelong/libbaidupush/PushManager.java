// Stand-in for the maker's push wrapper com.yelong.libbaidupush: whether pushes are wanted, kept across restarts
// in SharedPreferences (on until switched off).
package com.yelong.libbaidupush;

import android.content.Context;
import android.content.SharedPreferences;

public class PushManager {

    private final SharedPreferences prefs;

    private PushManager(Context context) {
        prefs = context.getSharedPreferences("libbaidupush", Context.MODE_PRIVATE);
    }

    public static PushManager getInstance(Context context) {
        return new PushManager(context);
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean("push_enabled", true);
    }

    public void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean("push_enabled", enabled).apply();
    }
}
