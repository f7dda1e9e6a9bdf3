/*
 * Builds a popup list of fixed counts for an OfflinedownActivity, keeps one instance in a static
 * field, and passes the tapped count's text back to that activity. getInstance reuses the cached
 * popup while the same activity asks and rebuilds it for a different one; show drops it below an
 * anchor view, and onClick dismisses it before reporting.
 */
package com.caldanix.stock.widgets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nooice.library.util.DensityUtils;
import com.caldanix.stock.activitys.OfflinedownActivity;

/**
 * Drop-down of the offline download counts; the chosen one goes to
 * OfflinedownActivity.onPathSelected.
 */
public class PathSelector implements OnClickListener {
	/**
	 * Holds the activity of the last getInstance call until another activity replaces it.
	 */
	private static PathSelector instance;

	private static final String[] COUNTS = { "10", "20", "50", "100" };

	private OfflinedownActivity activity;
	private PopupWindow popupWindow;

	private PathSelector(OfflinedownActivity activity) {
		this.activity = activity;
		int padding = DensityUtils.dip2px(activity, 12);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		for (String count : COUNTS) {
			TextView item = new TextView(activity);
			item.setText(count);
			item.setTextSize(16);
			// Twice the padding at the sides, e.g. 12 dp above and below and 24 dp left and right.
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setOnClickListener(this);
			content.addView(item);
		}
		// The true argument makes the popup focusable, so it takes key events such as back.
		popupWindow = new PopupWindow(content, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// The background lets outside touches and back dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * One selector per screen: a new one is made when another activity asks.
	 */
	public static PathSelector getInstance(OfflinedownActivity activity) {
		// Compared by identity: the same activity gets the same popup, any other one a fresh
		// build.
		if (instance == null || instance.activity != activity) {
			instance = new PathSelector(activity);
		}
		return instance;
	}

	public void show(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// The item's own text is the value passed, e.g. "50"; every item is a TextView built in
		// the constructor, so the cast holds.
		activity.onPathSelected(((TextView) v).getText().toString());
	}
}
