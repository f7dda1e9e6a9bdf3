package com.caldanix.stock.activitys;

import android.view.View;

class ShowCommentsRunnable implements Runnable {
	final NewsDetailActivity activity;

	ShowCommentsRunnable(NewsDetailActivity paramNewsDetailActivity) {
		activity = paramNewsDetailActivity;
	}

	@Override
	public void run() {
		// Fills the related list from the news item's tag and shows it with the summary.
		activity.relatedAdapter.setNewsList(activity.newsItem.tag);
		activity.relatedList.setVisibility(View.VISIBLE);
		activity.summaryView.setVisibility(View.VISIBLE);
	}
}
