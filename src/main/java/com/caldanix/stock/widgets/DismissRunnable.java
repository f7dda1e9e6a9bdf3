/*
 * Dismisses the ActionSheet's popup window; HideAnimationListener posts it once the hide animation
 * ends.
 */
package com.caldanix.stock.widgets;

class DismissRunnable implements Runnable {
	final HideAnimationListener animationListener;
	
	DismissRunnable(HideAnimationListener animationListener) {
		this.animationListener = animationListener;
	}
	
	@Override
	public void run() {
		animationListener.sheet.popupWindow.dismiss();
	}
}
