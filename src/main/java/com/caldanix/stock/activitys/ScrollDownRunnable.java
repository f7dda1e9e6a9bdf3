/*
 * Task that scrolls the detail page's scroll view to its bottom using fullScroll(FOCUS_DOWN).
 */
package com.caldanix.stock.activitys;

import android.view.View;

class ScrollDownRunnable implements Runnable {
	final NewsDetailActivity activity;

	ScrollDownRunnable(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollView.fullScroll(View.FOCUS_DOWN);
	}
}
