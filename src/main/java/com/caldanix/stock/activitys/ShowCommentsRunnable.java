package com.caldanix.stock.activitys;

import android.view.View;

class ShowCommentsRunnable implements Runnable {
	final NewsDetailActivity activity;

	ShowCommentsRunnable(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Fills the related list from the news item's related articles and shows it with the summary.
		activity.relatedAdapter.setItems(activity.newsItem.relatedArticles);
		activity.relatedList.setVisibility(View.VISIBLE);
		activity.summaryView.setVisibility(View.VISIBLE);
	}
}
