/*
 * Writes each of the ad view's callbacks as one LogUtil line headed by the owning activity's
 * simple class name, e.g. "HomeActivity ad failed: " followed by the reason.
 */
package com.caldanix.stock;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.nooice.library.utils.LogUtil;

/**
 * Listener of HomeActivity's and NewsDetailActivity's ad views. It only logs what the ad view
 * reports; the ad containers keep the visibility their activity gave them.
 */
public class AdListener implements AdViewListener {

	/**
	 * Read only for its class name in log lines.
	 */
	private final Activity activity;

	public AdListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdReady(AdView adView) {
		LogUtil.log(activity.getClass().getSimpleName() + " ad ready");
	}

	@Override
	public void onAdShow() {
		LogUtil.log(activity.getClass().getSimpleName() + " ad shown");
	}

	@Override
	public void onAdClick() {
		LogUtil.log(activity.getClass().getSimpleName() + " ad clicked");
	}

	@Override
	public void onAdFailed(String reason) {
		LogUtil.log(activity.getClass().getSimpleName() + " ad failed: " + reason);
	}
}
