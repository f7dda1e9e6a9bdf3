/*
 * Callbacks through which CommentBar hands its send, reply-count and share taps to its host.
 */
package com.caldanix.stock.widgets;

public interface CommentBarListener {

	/**
	 * comment is not empty; userid is the logged-in user's id.
	 */
	public void onSendComment(String comment, String userid);

	public void scrollToComments();

	public void onShareClick();
}
