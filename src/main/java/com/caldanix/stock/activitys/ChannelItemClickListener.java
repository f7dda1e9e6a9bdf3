/*
 * Subscribes to a channel tapped in EditChannelActivity's "more" grid. It stores the tag through
 * ChannelDao, drops it from moreItems, reloads subscribedItems and pushes both lists back into
 * their adapters, raising the activity's changed flag on the way.
 */
package com.caldanix.stock.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.model.ChannelTag;

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final EditChannelActivity activity;

	ChannelItemClickListener(EditChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.changed = true;
		ChannelTag channel = (ChannelTag) activity.moreAdapter.getItem(position);
		ChannelDao.saveChannel(channel);
		// Removes by the same position that getItem used, so moreItems must stay in step with what
		// moreAdapter shows.
		activity.moreItems.remove(position);
		activity.loadSubscribed();
		activity.subscribedAdapter.setItems(activity.subscribedItems);
		activity.moreAdapter.setItems(activity.moreItems);
	}
}
