/*
 * Waits for the ActionSheet's hide animation to end, then posts a DismissRunnable to the current
 * thread's looper, so the window closes only after the slide-out has played.
 */
package com.caldanix.stock.widgets;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class HideAnimationListener implements AnimationListener {
	final ActionSheet sheet;
	
	HideAnimationListener(ActionSheet sheet) {
		this.sheet = sheet;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new Handler().postAtTime(new DismissRunnable(this), 100);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
