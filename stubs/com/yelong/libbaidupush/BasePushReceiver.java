// Stand-in for the maker's push wrapper com.yelong.libbaidupush: the receiver of the push service's broadcast.
// A broadcast with the extra "message" is a message; else its extras "title", "description" and "custom_content"
// are a clicked notification. Nothing is delivered while push is switched off.
package com.yelong.libbaidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushManager.getInstance(context).isPushEnabled()) {
            return;
        }
        if (intent.hasExtra("message")) {
            onMessage(context, intent.getStringExtra("message"));
        } else {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        }
    }

    public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

    public abstract void onMessage(Context context, String message);
}
