/*
 * Settings screen with a theme picker, a push toggle, a cache size display and clear button, and
 * entries for the guide, subscriptions, offline downloads and feedback. loadSettings must run
 * before initViews, because initViews reads settings and pushEnabled. Theme selection changes go
 * to a SettingCheckedListener, which is registered last. The initial check() call therefore does
 * not reach it, and applyTheme is called directly instead.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.utils.AppInfo;
import com.nooice.library.utils.FileUtils;
import com.nooice.library.utils.cache.CacheCleaner;
import com.nooice.library.utils.cache.CacheLocator;
import com.caldanix.stock.R;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.caldanix.stock.setting.AppSettings;
import com.caldanix.stock.setting.GuideActivity;
import com.caldanix.stock.widgets.SegmentedGroup;
import com.caldanix.stock.widgets.switchbutton.UISwitchButton;
import com.yelong.libbaidupush.PushHelper;
import com.yelong.libbaidupush.PushManager;
import com.yelong.libumeng.feedback.FeedbackHelper;

import java.io.File;

public class SettingActivity extends SwipeBackActivity implements OnClickListener, OnCheckedChangeListener {

	AppSettings settings;
	private PushManager pushManager;
	
	private boolean nightMode;
	private boolean pushEnabled;
	
	private View themeRoot;
	
	private ImageView themeIcon;
	private SegmentedGroup themeGroup;
	
	private TextView cacheSizeText;
	
	private void loadSettings() {
		pushManager = PushManager.getInstance(getApplicationContext());
		pushEnabled = pushManager.isPushEnabled();
		settings = AppSettings.getInstance(getApplicationContext());
		nightMode = settings.isNightModel();
	}

	/**
	 * In night mode themeId is ignored: only the tint and icon change, and the background is left
	 * alone. In day mode themeId is compared with radio button ids, so the stored theme id must be
	 * one of them. Any other id leaves the views unchanged.
	 */
	void applyTheme(int themeId) {
		if (nightMode) {
			themeGroup.setTintColor(getResources().getColor(R.color.theme_night));
			themeIcon.setImageResource(R.drawable.ic_theme_night);
		} else {
			switch (themeId) {
			case R.id.theme_button_red:
				// nightMode is false in this branch, so the background is applied.
				ThemeHelper.setViewBackgroundIfDay(nightMode, themeRoot, R.color.theme_red);
				themeGroup.setTintColor(getResources().getColor(R.color.theme_red));
				themeIcon.setImageResource(R.drawable.ic_theme_red);
				break;
			case R.id.theme_button_blue:
				ThemeHelper.setViewBackgroundIfDay(nightMode, themeRoot, R.color.theme_ysl);
				themeGroup.setTintColor(getResources().getColor(R.color.theme_ysl));
				themeIcon.setImageResource(R.drawable.ic_theme_ysl);
				break;
			case R.id.theme_button_green:
				ThemeHelper.setViewBackgroundIfDay(nightMode, themeRoot, R.color.theme_green);
				themeGroup.setTintColor(getResources().getColor(R.color.theme_green));
				themeIcon.setImageResource(R.drawable.ic_theme_green);
			default:
				break;
			}
		}
	}
	
	private void initViews() {
		Button backButton = (Button) findViewById(R.id.back_button);
		backButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.arrow_back_white), null, null, null);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.header_title)).setText("设置");

		findViewById(R.id.clear_cache).setOnClickListener(this);
		findViewById(R.id.send_feedback).setOnClickListener(this);
		
		findViewById(R.id.check_manual).setOnClickListener(this);
		findViewById(R.id.subscription_entry).setOnClickListener(this);
		findViewById(R.id.offline_entry).setOnClickListener(this);
		
		themeRoot = findViewById(R.id.setting_root);
		themeIcon = (ImageView) findViewById(R.id.theme);
		themeGroup = (SegmentedGroup) findViewById(R.id.themes);
		// check() is called before the listener is registered at the end of initViews, so this
		// initial selection only goes through the direct applyTheme call.
		themeGroup.check(settings.getThemeId());
		applyTheme(settings.getThemeId());
		UISwitchButton pushSwitch = (UISwitchButton) findViewById(R.id.setting_push);
		pushSwitch.setChecked(pushEnabled);
		pushSwitch.setOnCheckedChangeListener(this);
		cacheSizeText = (TextView) findViewById(R.id.cache_size);
		((TextView) findViewById(R.id.version_name)).setText("V" + AppInfo.getVersionName(this));
		
		File cacheDir = CacheLocator.getCacheDir(this);
		// "0.0K" is shown when the folder size cannot be read, and the clear-cache click sets the
		// same text.
		String cacheSize = "0.0K";
		try {
			long size = FileUtils.getFolderSize(cacheDir);
			cacheSize = FileUtils.formatSize(size);
		} catch (Exception e) {
			cacheSize = "0.0K";
			e.printStackTrace();
		}
		cacheSizeText.setText(cacheSize);
		
		themeGroup.setOnCheckedChangeListener(new SettingCheckedListener(this));
	}

	@Override
	public void onResponse(LoadResult result) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {

		case R.id.setting_push:
			// The preference is saved first, then push is bound or unbound to match the new state.
			pushManager.setPushEnabled(isChecked);
			if (isChecked) {
				PushHelper.bind(this);
			} else {
				PushHelper.unbind(this);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all branches, and only the branches that set a class start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.check_manual:
			intent.setClass(this, GuideActivity.class);
			startActivity(intent);
			break;
		case R.id.subscription_entry:
			startActivity(intent.setClass(this, SubscriptionActivity.class));
			break;
		case R.id.offline_entry:
			startActivity(intent.setClass(this, OfflinedownActivity.class));
			break;
		case R.id.clear_cache:
			// The label resets only when clearCache reports success; otherwise the old size stays.
			if (CacheCleaner.clearCache(this)) {
				cacheSizeText.setText("0.0K");
			}
			break;
		case R.id.send_feedback:
			FeedbackHelper.openFeedback(this);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);
		setContentView(R.layout.activity_setting);
		setGestureEnabled(true);
		loadSettings();
		initViews();
	}

}
