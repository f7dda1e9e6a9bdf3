// Stand-in for the maker's library com.nooice.library: widgets.swipeback.SwipeBackActivityHelper,
// which puts an activity's window content into a SwipeBackLayout.
package com.nooice.library.widgets.swipeback;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackActivityHelper {
	private final Activity activity;
	private SwipeBackLayout swipeBackLayout;

	public SwipeBackActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void onActivityCreate() {
		swipeBackLayout = new SwipeBackLayout(activity);
	}

	/** Moves the decor view's content into the swipe layout. */
	public void onPostCreate() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		swipeBackLayout.addView(content);
		decor.addView(swipeBackLayout);
	}

	public View findViewById(int id) {
		return swipeBackLayout == null ? null : swipeBackLayout.findViewById(id);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}
}
