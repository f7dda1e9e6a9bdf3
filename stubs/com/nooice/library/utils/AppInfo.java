// Stand-in for the maker's library com.nooice.library: the app's package information.
package com.nooice.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfo {

    /** The manifest's versionName, or "" when the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
