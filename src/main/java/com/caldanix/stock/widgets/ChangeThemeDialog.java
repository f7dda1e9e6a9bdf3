/*
 * TextView that labels the current theme; the constructor reads the saved night-mode flag from
 * AppSettings, and setNightMode swaps text and color when the mode changes.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldanix.stock.setting.AppSettings;

/**
 * The drawer's day/night label: it shows the mode now in force, in that mode's text color.
 */
public class ChangeThemeDialog extends TextView {

	public ChangeThemeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNightMode(AppSettings.getInstance(context).isNightModel());
	}

	/**
	 * Only text and color change here; the stored setting is not written.
	 */
	public void setNightMode(boolean nightMode) {
		if (nightMode) {
			setText("夜间模式");
			setTextColor(Color.parseColor("#a2aec7"));
		} else {
			setText("白天模式");
			setTextColor(Color.parseColor("#333333"));
		}
	}
}
