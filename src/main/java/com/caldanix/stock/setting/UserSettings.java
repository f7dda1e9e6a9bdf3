/*
 * Keeps the remembered username and the auto-login flag in their own private SharedPreferences
 * file, which SplashActivity reads to restore a login.
 */
package com.caldanix.stock.setting;

import android.content.Context;
import android.content.SharedPreferences;

public class UserSettings {
	
	private SharedPreferences prefs;
	
	private UserSettings(Context context) {
		prefs = context.getSharedPreferences("caijinguser", Context.MODE_PRIVATE);
	}

	public static UserSettings getInstance(Context context) {
		// Each call builds a new wrapper, but all of them read and write the same preferences
		// file.
		return new UserSettings(context);
	}
	
	public String getUsername() {
		// Returns null when no username has been stored.
		return prefs.getString("username", null);
	}
	
	public void setUsername(String username) {
		prefs.edit().putString("username", username).commit();
	}
	
	public void setAutoLogin(boolean on) {
		prefs.edit().putBoolean("autologin", on).commit();
	}
	
	public boolean isAutoLogin() {
		return prefs.getBoolean("autologin", false);
	}

}
