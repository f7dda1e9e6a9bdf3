// Stand-in for the maker's library com.nooice.library: widgets.slidelistview.RKTableView, a list
// whose rows are removed by a horizontal swipe through SlideBaseAdapter.removeItem.
package com.nooice.library.widgets.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class RKTableView extends ListView {
	private float downX, downY;
	private int downPosition;

	public RKTableView(Context context) {
		super(context);
	}

	public RKTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** A mostly horizontal swipe of 80dp on a row removes it instead of clicking it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
			float dx = Math.abs(ev.getX() - downX);
			if (dx >= 80 * getResources().getDisplayMetrics().density && dx > 2 * Math.abs(ev.getY() - downY)) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				((SlideBaseAdapter) getAdapter()).removeItem(downPosition);
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
