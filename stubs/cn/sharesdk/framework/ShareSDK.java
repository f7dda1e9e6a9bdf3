// Stand-in for the sharing SDK cn.sharesdk.framework: set-up and the platforms to share to (no real sharing).
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

    public static void initSDK(Context context) {
        Log.i("ShareSDK", "sharing ready for " + context.getPackageName());
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
