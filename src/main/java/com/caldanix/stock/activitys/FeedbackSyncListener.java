/*
 * Feedback sync callback that holds the FBCustomActivity; both hooks, for developer replies and
 * for sent user replies, are empty, so a sync changes nothing on screen.
 */
package com.caldanix.stock.activitys;

import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

class FeedbackSyncListener implements SyncListener {
	final FBCustomActivity activity;

	FeedbackSyncListener(FBCustomActivity fbCustomActivity) {
		activity = fbCustomActivity;
	}

	@Override
	public void onReceiveDevReply(List<Reply> replies) {
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
	}
}
