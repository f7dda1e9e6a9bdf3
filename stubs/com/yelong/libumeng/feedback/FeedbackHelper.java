// Stand-in for the maker's feedback wrapper com.yelong.libumeng: opens the app's own feedback screen.
package com.yelong.libumeng.feedback;

import android.content.Context;
import android.content.Intent;

public class FeedbackHelper {

    public static void openFeedback(Context context) {
        context.startActivity(new Intent().setClassName(context, "com.caldanix.stock.activitys.FBCustomActivity"));
    }
}
