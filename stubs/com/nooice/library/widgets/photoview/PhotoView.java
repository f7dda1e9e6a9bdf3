// Stand-in for the maker's library com.nooice.library: widgets.photoview.PhotoView, an ImageView
// that reports taps to an OnViewTapListener.
package com.nooice.library.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private OnViewTapListener listener;
	private float tapX, tapY;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.listener = listener;
	}

	/** A touch that ends near where it began is a tap at that point. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			tapX = ev.getX();
			tapY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.hypot(ev.getX() - tapX, ev.getY() - tapY) < 10 * getResources().getDisplayMetrics().density) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onViewTap(this, tapX, tapY);
		}
		return handled;
	}
}
