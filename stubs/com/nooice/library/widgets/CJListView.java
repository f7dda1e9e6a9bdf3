// Stand-in for the maker's library com.nooice.library: widgets.CJListView, a ListView sized to its
// content, for use inside a scroll view.
package com.nooice.library.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class CJListView extends ListView {

	public CJListView(Context context) {
		super(context);
	}

	public CJListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
