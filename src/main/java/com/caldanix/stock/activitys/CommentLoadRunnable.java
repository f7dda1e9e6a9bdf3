/*
 * UI task run once comments have loaded. On success it shows an empty-state text when the reply
 * adapter holds zero items, or else the reply count and the list, and then reveals the read count.
 * On failure it shows a load-error text instead.
 */
package com.caldanix.stock.activitys;

import android.view.View;

class CommentLoadRunnable implements Runnable {
	final NewsDetailActivity activity;
	private final boolean success;

	CommentLoadRunnable(NewsDetailActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void run() {
		if (success) {
			if (activity.replyAdapter.getCount() == 0) {
				activity.replyCountView.setText("暂无评论！");
				activity.replyCountView.setVisibility(View.VISIBLE);
			} else {
				activity.commentBar.setReplyCount(activity.replyAdapter.getCount());
				activity.replyList.setVisibility(View.VISIBLE);
			}
			activity.readNumberView.setVisibility(View.VISIBLE);
		} else {
			activity.replyCountView.setText("评论加载失败！");
			activity.replyCountView.setVisibility(View.VISIBLE);
		}
	}
}
