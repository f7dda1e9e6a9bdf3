package com.caldanix.stock.app;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the prepared intent from the given context when the delayed post fires.
 */
class DelayedNewsStart implements Runnable {
    final BaiduPushReceiver receiver;
    private final Context context;
    private final Intent intent;

    DelayedNewsStart(BaiduPushReceiver baidupushreceiver, Context context1, Intent intent1) {
        this.receiver = baidupushreceiver;
        this.context = context1;
        this.intent = intent1;
    }

    @Override
    public void run() {
        context.startActivity(intent);
    }
}
