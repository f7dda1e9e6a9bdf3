// Stand-in for the maker's library com.nooice.library: widgets.ProgressDialog, a dialog with a
// spinner and a message.
package com.nooice.library.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog extends Dialog {
	private TextView messageView;

	public ProgressDialog(Context context) {
		this(context, "");
	}

	public ProgressDialog(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		messageView = new TextView(context);
		messageView.setPadding(pad, 0, 0, 0);
		layout.addView(messageView);
		setContentView(layout);
		setMessage(message);
		setCancelEnabled(false);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void setCancelEnabled(boolean enabled) {
		setCancelable(enabled);
		setCanceledOnTouchOutside(enabled);
	}
}
