/*
 * Int theme values passed to ThemeListener.onThemeChanged, with DAY as 1 and NIGHT as 2.
 */
package com.caldanix.stock.model.theme;

public class ThemeMode {

	/**
	 * 昼间模式
	 */
	public static int DAY = 1;

	/**
	 * 夜间模式
	 */
	public static int NIGHT = 2;
}
