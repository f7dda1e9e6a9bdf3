package com.caldanix.stock.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.caldanix.stock.model.NewsItem;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsDetailActivity activity;

	NewsItemClickListener(NewsDetailActivity paramNewsDetailActivity) {
		activity = paramNewsDetailActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		// Opens the tapped related item in a new detail screen with no transition. The current
		// screen is finished so detail screens do not pile up.
		NewsItem localNewsItem = (NewsItem) ((Adapter) paramAdapterView.getAdapter()).getItem(paramInt);
		Intent localIntent = new Intent(activity, NewsDetailActivity.class);
		localIntent.putExtra("news", localNewsItem);
		activity.startActivity(localIntent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
