/*
 * Holds app-wide options in one private SharedPreferences file: theme, night mode, the guide flag,
 * the download count and the picture and mobile-network switches. One shared instance is used for
 * all callers.
 */
package com.caldanix.stock.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldanix.stock.R;

public class AppSettings {

	private static AppSettings instance;
	private SharedPreferences prefs;

	private AppSettings(Context context) {
		prefs = context.getSharedPreferences("jiankangchangshisetting", Context.MODE_PRIVATE);
	}

	/**
	 * The first call builds the instance with its context. Later calls return that instance and
	 * ignore the context they pass.
	 */
	public static AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}
		return instance;
	}

	public void setThemeId(int themeId) {
		// commit writes synchronously, so the value is stored when the setter returns. Its boolean
		// result is discarded.
		prefs.edit().putInt("themeid", themeId).commit();
	}
	
	public void setDownCounts(String counts) {
		prefs.edit().putString("downcounts", counts).commit();
	}

	public void setHasGuide(boolean hasGuide) {
		prefs.edit().putBoolean("hasguide", hasGuide).commit();
	}

	public boolean isHasGuide() {
		return prefs.getBoolean("hasguide", false);
	}

	public void setNightModel(boolean nightModel) {
		prefs.edit().putBoolean("nightmodel", nightModel).commit();
	}

	public boolean isNightModel() {
		return prefs.getBoolean("nightmodel", false);
	}

	public int getThemeId() {
		// default is the resource id of the initial theme choice
		return prefs.getInt("themeid", R.id.theme_button_blue);
	}

	public void setMobileModel(boolean on) {
		prefs.edit().putBoolean("mobilemodel", on).commit();
	}

	public void setDownPictureModel(boolean on) {
		prefs.edit().putBoolean("downpicturemodel", on).commit();
	}

	public String getDownCounts() {
		// The count is kept as a string, and "10" is returned when none is stored.
		return prefs.getString("downcounts", "10");
	}

	public boolean isMobileModel() {
		return prefs.getBoolean("mobilemodel", false);
	}

	public int getPictureModel() {
		return prefs.getInt("picturemodel", 0);
	}

	public boolean isDownPictureModel() {
		// Unlike the other flags here, this one defaults to true.
		return prefs.getBoolean("downpicturemodel", true);
	}
}
