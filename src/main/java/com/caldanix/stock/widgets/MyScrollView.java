/*
 * ScrollView that forwards each scroll change to one ScrollListener, passing only the new top
 * offset.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position as it scrolls.
 */
public class MyScrollView extends ScrollView {
	private ScrollListener listener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The base call runs first so the view's own scroll handling is done before the listener
		// sees t; with no listener set nothing is reported.
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScrolled(t);
		}
	}
}
