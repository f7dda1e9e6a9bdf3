/*
 * Opens a related article from the detail page's list. The tapped NewsItem goes as the "news"
 * extra to a new NewsDetailActivity, the transition animation is suppressed, and the current
 * detail screen finishes, so the new page replaces it rather than stacking on top.
 */
package com.caldanix.stock.activitys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caldanix.stock.model.NewsItem;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final NewsDetailActivity activity;

	NewsItemClickListener(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsItem item = (NewsItem) parent.getAdapter().getItem(position);
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("news", item);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
		activity.finish();
	}
}
