package com.caldanix.stock.activitys;

import android.content.Intent;
import android.view.View;

import com.caldanix.stock.model.NewsItem;

class ChannelEntryClickListener implements View.OnClickListener {
	final NewsDetailActivity activity;
	private final NewsItem news;

	ChannelEntryClickListener(NewsDetailActivity activity0, NewsItem news0) {
		activity = activity0;
		news = news0;
	}

	@Override
	public void onClick(View paramView) {
		// Opens the channel list for this news item. The current detail screen stays underneath
		// it.
		Intent localIntent = new Intent(activity, ChannelListActivity.class);
		localIntent.putExtra("news", news);
		activity.startActivity(localIntent);
	}
}
