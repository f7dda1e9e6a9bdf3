/*
 * Animation listener that forwards the end of the splash fade to SplashActivity.goNext. Start and
 * repeat do nothing.
 */
package com.caldanix.stock.setting;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

	final SplashActivity activity;

	SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.goNext();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
