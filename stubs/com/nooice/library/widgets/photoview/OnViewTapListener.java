// Stand-in for the maker's library com.nooice.library: widgets.photoview.OnViewTapListener, told of
// a tap on a PhotoView.
package com.nooice.library.widgets.photoview;

import android.view.View;

public interface OnViewTapListener {
	void onViewTap(View view, float x, float y);
}
