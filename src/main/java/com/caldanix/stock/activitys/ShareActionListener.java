package com.caldanix.stock.activitys;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Maps share outcomes to uiHandler messages: 0 cancel, 1 complete, -1 error. Views are never
 * touched here.
 */
class ShareActionListener implements PlatformActionListener {
	final NewsDetailActivity activity;

	ShareActionListener(NewsDetailActivity paramNewsDetailActivity) {
		activity = paramNewsDetailActivity;
	}

	@Override
	public void onCancel(Platform paramPlatform, int paramInt) {
		activity.uiHandler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap) {
		activity.uiHandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
		paramThrowable.printStackTrace();
		activity.uiHandler.sendEmptyMessage(-1);
	}
}
