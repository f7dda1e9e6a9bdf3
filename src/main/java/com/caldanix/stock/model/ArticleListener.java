package com.caldanix.stock.model;

/**
 * Told by RKApplication when the logged-in user is set, updated or cleared.
 */
public interface ArticleListener {

	/**
	 * onLoaded receives the user just set, onFailed the user just cleared, and onCached the current
	 * user after an update.
	 */
	void onCached(ArticleIndex user);

	void onLoaded(ArticleIndex user);

	void onFailed(ArticleIndex user);
}
