/*
 * Callback that NewsSubscribeClickListener fires with the tag id after a subscribe click changes
 * ChannelDao.
 */
package com.caldanix.stock.adapter;

public interface OnSubscribeListener {

	public void onTagSubscribed(String tagId);

}
