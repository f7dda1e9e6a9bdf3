/*
 * Restyles each RadioButton child of the group as a segment. Its background and text color follow
 * its checked state, and all colors come from the one tint passed to setTintColor.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * RadioGroup drawn as joined segments: the checked one filled with the tint color, the others
 * outlined in it.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the children present at the call are styled, so call it after they are added. Every
	 * child must be a RadioButton, or the cast throws ClassCastException.
	 */
	public void setTintColor(int color) {
		// The density is truncated, with 1 px as the floor: density 1.5 gives 1 and 3.0 gives 3.
		int stroke = Math.max(1, (int) getResources().getDisplayMetrics().density);
		// The empty state set matches anything, so it must come second. Both the StateListDrawable
		// and the ColorStateList take the first match, which gives white text on the filled
		// segment and tint-colored text on the outlined ones.
		int[][] states = { { android.R.attr.state_checked }, {} };
		for (int i = 0; i < getChildCount(); i++) {
			RadioButton button = (RadioButton) getChildAt(i);
			GradientDrawable checked = new GradientDrawable();
			checked.setColor(color);
			checked.setStroke(stroke, color);
			GradientDrawable normal = new GradientDrawable();
			normal.setColor(Color.TRANSPARENT);
			normal.setStroke(stroke, color);
			StateListDrawable background = new StateListDrawable();
			background.addState(states[0], checked);
			background.addState(states[1], normal);
			button.setBackgroundDrawable(background);
			// Removing the radio circle leaves only the drawn segment.
			button.setButtonDrawable(null);
			button.setTextColor(new ColorStateList(states, new int[] { Color.WHITE, color }));
		}
	}
}
