package com.caldanix.stock.activitys;

/**
 * Holds the activity reference and has no behaviour of its own.
 */
public class NewsDetailHolder {
	final NewsDetailActivity activity;

	public NewsDetailHolder(NewsDetailActivity paramNewsDetailActivity) {
		activity = paramNewsDetailActivity;
	}
}
