package com.caldanix.stock.activitys;

import android.webkit.JavascriptInterface;

/**
 * The page's JavaScript bridge "obj": a tapped image's URL goes to the activity's dataHandler as
 * message 1, which shows the preview.
 */
public class NewsDetailHolder {
	final NewsDetailActivity activity;

	public NewsDetailHolder(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public void imageLoad(String src) {
		activity.dataHandler.obtainMessage(1, src).sendToTarget();
	}
}
