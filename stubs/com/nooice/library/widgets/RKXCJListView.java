// Stand-in for the maker's library com.nooice.library: widgets.RKXCJListView, an RKXListView sized
// to its content (for use inside a scroll view) whose load-more footer setClickEnable turns on.
package com.nooice.library.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class RKXCJListView extends RKXListView {
	private boolean clickEnable;

	public RKXCJListView(Context context) {
		super(context);
	}

	public RKXCJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClickEnable(boolean enable) {
		clickEnable = enable;
		updateFooter();
	}

	@Override
	protected boolean footerEnabled() {
		return clickEnable || super.footerEnabled();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
