/*
 * Opens ChannelListActivity when the channel entry on a news detail screen is tapped, passing the
 * shown NewsItem as the "news" extra so the list starts from that item.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.view.View;

import com.caldanix.stock.model.NewsItem;

class ChannelEntryClickListener implements View.OnClickListener {
	final NewsDetailActivity activity;
	private final NewsItem news;

	ChannelEntryClickListener(NewsDetailActivity activity, NewsItem news) {
		this.activity = activity;
		this.news = news;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChannelListActivity.class);
		intent.putExtra("news", news);
		activity.startActivity(intent);
	}
}
