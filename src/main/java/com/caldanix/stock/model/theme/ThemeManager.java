/*
 * Process-wide singleton holding theme listeners. notifyThemeChanged calls each registered
 * listener in registration order with the theme value. registerListener rejects null and ignores
 * duplicates. ArticleListFragment registers in onCreate and unregisters in onDestroy.
 */
package com.caldanix.stock.model.theme;

import java.util.ArrayList;

public class ThemeManager implements ThemeAware {

	/**
	 * Static, but created by the constructor, so it is non-null once getInstance has run.
	 */
	private static ArrayList<ThemeListener> listeners;
	private static ThemeManager themeManager;

	private ThemeManager() {
		listeners = new ArrayList<ThemeListener>();
	}

	public static synchronized ThemeManager getInstance() {

		if (themeManager == null) {

			synchronized (ThemeManager.class) {
				if (themeManager == null) {
					themeManager = new ThemeManager();
				}
			}
		}
		return themeManager;
	}

	public void notifyThemeChanged(int theme) {
		if (listeners != null) {
			for (ThemeListener listener : listeners) {
				listener.onThemeChanged(theme);
			}
		}
	}

	public void registerListener(ThemeListener listener) {
		if (listener == null) {
			throw new NullPointerException();
		}
		synchronized (listeners) {
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(ThemeListener listener) {
		listeners.remove(listener);
	}
}
