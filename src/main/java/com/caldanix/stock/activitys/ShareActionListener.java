/*
 * Share SDK callback that turns each outcome into a message on the activity's uiHandler: 0 for
 * cancel, 1 for completion, and -1 for error after printing the stack trace. Posting through the
 * handler means the outcome is handled on that handler's thread.
 */
package com.caldanix.stock.activitys;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ShareActionListener implements PlatformActionListener {
	final NewsDetailActivity activity;

	ShareActionListener(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		activity.uiHandler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		activity.uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		activity.uiHandler.sendEmptyMessage(-1);
	}
}
