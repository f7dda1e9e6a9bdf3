// Stand-in for the maker's library com.nooice.library: widgets.swipeback.SwipeBackLayout, a frame
// that finishes its activity on a rightward drag starting at the left edge.
package com.nooice.library.widgets.swipeback;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
	private final Activity activity;
	private final float density;
	private boolean enableGesture = true, tracking;
	private float downX, downY;

	public SwipeBackLayout(Activity activity) {
		super(activity);
		this.activity = activity;
		density = activity.getResources().getDisplayMetrics().density;
	}

	public void setEnableGesture(boolean enable) {
		enableGesture = enable;
	}

	/** Takes over a touch that starts within 20dp of the left edge and moves right. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			tracking = enableGesture && downX < 20 * density;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && tracking) {
			float dx = ev.getX() - downX;
			return dx > 8 * density && dx > Math.abs(ev.getY() - downY);
		}
		return false;
	}

	/** Finishes the activity when the drag ends 100dp or more to the right of where it began. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!tracking) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() - downX >= 100 * density) {
			tracking = false;
			activity.finish();
		}
		return true;
	}
}
