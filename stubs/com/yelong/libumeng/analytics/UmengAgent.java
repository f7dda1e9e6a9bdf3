// Stand-in for the maker's analytics wrapper com.yelong.libumeng: page reports of activities and fragments,
// written to the log only.
package com.yelong.libumeng.analytics;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

public class UmengAgent {

    private static void log(String event, Object page) {
        Log.d("UmengAgent", event + " " + page.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("pause", activity);
    }

    public static void onResume(Activity activity) {
        log("resume", activity);
    }

    public static void onActivityPause(Activity activity) {
        log("activity pause", activity);
    }

    public static void onActivityResume(Activity activity) {
        log("activity resume", activity);
    }

    public static void onFragmentPause(Fragment fragment) {
        log("fragment pause", fragment);
    }

    public static void onFragmentResume(Fragment fragment) {
        log("fragment resume", fragment);
    }
}
