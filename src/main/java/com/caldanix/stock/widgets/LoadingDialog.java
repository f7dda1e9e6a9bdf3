/*
 * Dialog whose content is built in code: no title bar and one row holding an indeterminate
 * ProgressBar and a text label, with 16 dp padding around and between them.
 */
package com.caldanix.stock.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nooice.library.util.DensityUtils;

/**
 * A spinner with "加载中..." while the guide loads the channel list.
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DensityUtils.dip2px(context, 16);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER_VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		content.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(padding, 0, 0, 0);
		content.addView(text);
		setContentView(content);
	}

	/**
	 * The activity finishes right after this, so the window is removed rather than only hidden.
	 */
	@Override
	public void hide() {
		dismiss();
	}
}
