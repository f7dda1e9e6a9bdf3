package com.caldanix.stock.model;

/**
 * 新闻加载监听
 */
public interface ArticleListener {

	/**
	 * Each callback receives the ArticleIndex whose load state changed.
	 */
	void onCached(ArticleIndex index);

	void onLoaded(ArticleIndex index);

	void onFailed(ArticleIndex index);
}
