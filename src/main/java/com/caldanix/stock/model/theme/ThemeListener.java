package com.caldanix.stock.model.theme;

/**
 * Called on whatever thread runs ThemeManager.notifyThemeChanged, with no thread switch in
 * between.
 */
public interface ThemeListener {

	/**
	 * 主题改变的通知
	 * 
	 * @param theme
	 *            ThemeMode.DAY/ThemeMode.NIGHT
	 */
	void onThemeChanged(int theme);
}
