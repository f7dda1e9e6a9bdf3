/*
 * Runnable that starts a prepared web-page intent from a stored context. A Handler calls it after
 * a delay, and the intent carries NEW_TASK.
 */
package com.caldanix.stock.app;

import android.content.Context;
import android.content.Intent;

class DelayedWebStart implements Runnable {
    final BaiduPushReceiver receiver;
    private final Context context;
    private final Intent intent;

    DelayedWebStart(BaiduPushReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        context.startActivity(intent);
    }
}
