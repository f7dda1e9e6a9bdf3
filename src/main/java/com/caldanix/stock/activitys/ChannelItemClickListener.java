package com.caldanix.stock.activitys;

import android.view.View;
import android.widget.AdapterView;

import com.caldanix.stock.database.ChannelDao;
import com.caldanix.stock.model.ChannelTag;

/**
 * Tapping an item in the "more" list subscribes the user to that channel.
 */
class ChannelItemClickListener implements AdapterView.OnItemClickListener {
	final EditChannelActivity activity;

	ChannelItemClickListener(EditChannelActivity activity0) {
		activity = activity0;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
		activity.changed = true;
		// The item is read before removal, because remove shifts the later positions.
		ChannelTag localChannelTag = (ChannelTag) activity.moreAdapter.getItem(paramInt);
		ChannelDao.saveChannel(localChannelTag);
		activity.moreItems.remove(paramInt);
		activity.loadSubscribed();
		activity.subscribedAdapter.setItems(activity.subscribedItems);
		activity.moreAdapter.setItems(activity.moreItems);
	}
}
