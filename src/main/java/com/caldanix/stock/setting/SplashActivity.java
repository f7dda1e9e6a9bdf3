/*
 * Launch screen. It starts the hot-tag refresh when online, fades in a splash image, restores a
 * remembered login, and when the fade ends sends the user to the home screen or to the guide.
 * Navigation is driven only by the animation and does not wait for the hot-tag task.
 */
package com.caldanix.stock.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.util.NetworkUtils;
import com.nooice.library.utils.StringUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.database.UserDao;
import com.yelong.libumeng.util.UmengHelper;

public class SplashActivity extends SwipeBackActivity{

	private AppSettings settings;

	@Override
	public void onResponse(LoadResult result) {
	}

	private void startSplashAnimation() {
		ImageView splash = new ImageView(this);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		splash.setImageResource(R.drawable.guide4);

		// Fades from 30% to full opacity over 1500 ms. SplashAnimationListener calls goNext when
		// it ends, so the splash shows for about 1.5 seconds.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1500);
		animation.setAnimationListener(new SplashAnimationListener(this));
		setContentView(splash);
		splash.startAnimation(animation);
	}

	/**
	 * The stored guide flag decides the target. Both branches finish this activity, so going back
	 * does not return to the splash.
	 */
	final void goNext() {
		if (settings.isHasGuide()) {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = AppSettings.getInstance(this);
		UmengHelper.init(this);
		// The hot tags are reloaded only when a network is available; offline, the stored channels
		// stay. HotTagLoadTask replaces them once a hot-tag list has arrived.
		if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			new HotTagLoadTask(this).execute();
		}
		startSplashAnimation();
		// Runs on the main thread right after the animation starts, well before goNext fires.
		restoreLogin();
	}

	private void restoreLogin() {
		UserSettings userSettings = UserSettings.getInstance(this);
		String username = userSettings.getUsername();
		// The user is set on the application only if auto-login is on, a username is stored and
		// that user exists in UserDao. Otherwise the application user is left as it is.
		if(userSettings.isAutoLogin() && !StringUtils.isEmpty(username) && UserDao.hasUser(username)) {
			((RKApplication)getApplication()).setUser(UserDao.getUser(username));
		}
	}

}
