/*
 * Click handler for a row's subscribe icon in NewsAdapter. With a network connection, it toggles
 * the tag in ChannelDao for the user type and tells the adapter's listener. It then bumps the
 * shown count, disables the icon and sets HomeActivity.syncPending. Without a connection it only
 * shows a toast.
 */
package com.caldanix.stock.adapter;

import android.view.View;

import com.nooice.library.util.NetworkUtils;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;
import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;

class NewsSubscribeClickListener implements View.OnClickListener {

	private final NewsAdapter adapter;

	private final NewsItem news;
	private final NewsViewHolder holder;
	/**
	 * Captured at bind time, so a click uses the user that was current when the row was drawn.
	 */
	private final ArticleIndex user;

	NewsSubscribeClickListener(NewsAdapter adapter, NewsViewHolder holder, NewsItem news,
			ArticleIndex user) {

		this.adapter = adapter;
		this.holder = holder;
		this.news = news;
		this.user = user;
	}

	@Override
	public void onClick(View v) {

		if (NetworkUtils.isNetworkAvailable(adapter.context)) {
			// The remove icon is set before the toggle, whichever branch follows.
			if (adapter.nightMode) {
				holder.icon.setImageResource(R.drawable.item_dark_remove);
			} else {
				holder.icon.setImageResource(R.drawable.item_remove);
			}

			// Same user-type rule as bindView: 0 without a current user, 1 with one.
			if (ChannelDao.channelExists(news.tagId, news.typeId,
					(user == null ? 0 : 1))) {
				ChannelDao.removeChannel(news.tagId, news.typeId,
						(user == null ? 0 : 1));
			} else {
				ChannelTag channel = new ChannelTag();
				channel.tagId = news.tagId;
				channel.typeId = news.typeId;
				channel.tagName = news.tagName;
				if (user != null) {
					channel.type = 1;
				} else {
					channel.type = 0;
				}
				ChannelDao.saveChannel(channel);
			}

			if (adapter.listener != null) {
				adapter.listener.onTagSubscribed(news.tagId);
			}

			// Shows one more than the item's readCount, so 41 shows as "42人订阅"; the NewsItem
			// itself is not changed.
			holder.readCountView.setText((news.readCount + 1) + "人订阅");

			// Disabling matches how bindView draws a subscribed row, so the icon takes no further
			// clicks until the row is rebound.
			holder.icon.setEnabled(false);
			HomeActivity.syncPending = true;
		} else {
			ToastUtils.show("网络异常");
		}
	}
}
