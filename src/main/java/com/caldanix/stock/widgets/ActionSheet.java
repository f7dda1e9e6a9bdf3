/*
 * Bottom action sheet shown in a full-screen PopupWindow over the anchor view, holding a cancel
 * button and option buttons added through addOptions. show() opens the window and plays the
 * slide-in animation. hide() only starts the slide-out animation; HideAnimationListener then posts
 * a DismissRunnable that dismisses popupWindow. Every tap on a button or the background goes
 * through onClick, which hides the sheet and passes an option button's tag to the
 * ActionSheetListener.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.caldanix.stock.R;
import com.caldanix.stock.setting.AppSettings;

public class ActionSheet implements OnClickListener {
	private Context context;
	private View anchorView;
	
	/**
	 * Package-visible so DismissRunnable can dismiss it after the hide animation.
	 */
	PopupWindow popupWindow;
	private View contentView;
	
	private LinearLayout buttonContainer;
	
	private Animation showAnimation;
	private Animation hideAnimation;
	
	private ActionSheetListener listener;

	public ActionSheet(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
		
		init();
	}
	
	/**
	 * Converts dp to pixels with the display density, adding 0.5 before truncation to round to
	 * nearest: at density 1.33, 8 dp gives 10.64 + 0.5, so 11 px.
	 */
	private int dpToPx(int dp) {
		return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
                ) + 0.5f);
	}
	
	private Button createButton(String text, int tag) {
		Button button = new Button(context);
		button.setText(text);
		
		// Night mode is read when each button is created, so buttons already added keep their
		// colors if the setting changes later.
		if (AppSettings.getInstance(context).isNightModel()) {
			button.setBackgroundResource(R.drawable.rk_slide_button_back_night);
			button.setTextColor(0xff0981ce);
		} else {
			button.setBackgroundResource(R.drawable.rk_slide_button_back);
			button.setTextColor(0xff0095f0);
		}
		
		int padding = dpToPx(8);
		button.setPadding(0, padding, 0, padding);
		button.setTextSize(16);
		button.setOnClickListener(this);
		button.setTag(tag);
		return button;
	}
	
	private void init() {
		contentView = View.inflate(context, R.layout.component_slide_sheet, null);
		// The background container hides the sheet when tapped; onClick checks its id before
		// reading any tag, since no tag is set on it here.
		contentView.findViewById(R.id.container).setOnClickListener(this);
		Button button = (Button) contentView.findViewById(R.id.cancel);
		button.setText("取消");
		// Tag 0 marks cancel, which hides without notifying the listener.
		button.setTag(0);
		button.setOnClickListener(this);
		
		buttonContainer = (LinearLayout) contentView.findViewById(R.id.content);
		
		popupWindow = createPopupWindow();
		
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.share_ins_in);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.share_ins_out);
		hideAnimation.setAnimationListener(new HideAnimationListener(this));
	}
	
	private LayoutParams createLayoutParams() {
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		final int margin = dpToPx(10);
		params.setMargins(margin, margin, margin, margin);
		return params;
	}
	
	private PopupWindow createPopupWindow() {
		PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.compnent_transparent));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}
	
	public void show() {
		// While the window is still open, including during the hide animation before the dismiss
		// runs, the call does nothing.
		if (!popupWindow.isShowing()) {
			popupWindow.update();
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			contentView.startAnimation(showAnimation);
		}
	}
	
	public void setListener(ActionSheetListener listener) {
		this.listener = listener;
	}
	
	public void addOptions(String firstOption, String secondOption) {
		// The second option (tag 2) is added before the first (tag 1). Each button gets its own
		// LayoutParams, and every call appends two more buttons.
		buttonContainer.addView(createButton(secondOption, 2), createLayoutParams());
		buttonContainer.addView(createButton(firstOption, 1), createLayoutParams());
	}
	
	public void hide() {
		contentView.startAnimation(hideAnimation);
	}

	@Override
	public void onClick(View view) {
		hide();
		if (view.getId() != R.id.container) {
			int tag = (Integer) view.getTag();
			if (listener != null && view.getId() != R.id.cancel) {
				listener.onOptionSelected(this, tag);
			}
		}
	}
}
