/*
 * Wraps a Context to read the display width in pixels; getInstance builds a new wrapper on every
 * call, so nothing is cached and each read uses the Resources' current metrics.
 */
package com.caldanix.stock.utils;

import android.content.Context;

/**
 * Screen size of the given context's display.
 */
public class ScreenHelper {

	private Context context;

	private ScreenHelper(Context context) {
		this.context = context;
	}

	public static ScreenHelper getInstance(Context context) {
		return new ScreenHelper(context);
	}

	/**
	 * The screen width in pixels.
	 */
	public int getWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
