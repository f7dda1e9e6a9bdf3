/*
 * Horizontal bar built in code: an EditText that takes the spare width, then four text buttons
 * that all route to onClick. setCommentBarListener and setNewsItem must both be called before
 * taps, since send, reply count and share call the listener and the favourite button reads the
 * article. Login state comes from RKApplication's current user, whose articleId serves as the user
 * id.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nooice.library.util.DensityUtils;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.activitys.RegistActivity;
import com.caldanix.stock.app.RKApplication;
import com.caldanix.stock.database.CollectDao;
import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;

/**
 * The article page's bottom bar: comment box and send, reply count, favourite and share.
 */
public class CommentBar extends LinearLayout implements OnClickListener {
	private EditText commentEdit;
	private TextView sendButton;
	private TextView replyCountView;
	private TextView collectButton;
	private TextView shareButton;

	private CommentBarListener listener;
	private NewsItem newsItem;

	public CommentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		commentEdit = new EditText(context);
		commentEdit.setHint("写评论...");
		commentEdit.setSingleLine(true);
		// Width 0 with weight 1 lets the box fill whatever the buttons leave.
		addView(commentEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		sendButton = addButton("发送");
		replyCountView = addButton("0评论");
		collectButton = addButton("收藏");
		shareButton = addButton("分享");
	}

	private TextView addButton(String text) {
		TextView button = new TextView(getContext());
		// 8 dp on every side, converted to pixels for the screen.
		int padding = DensityUtils.dip2px(getContext(), 8);
		button.setPadding(padding, padding, padding, padding);
		button.setText(text);
		button.setOnClickListener(this);
		addView(button);
		return button;
	}

	private ArticleIndex getUser() {
		// Null when nobody is logged in; the send and favourite paths branch on that.
		return ((RKApplication) getContext().getApplicationContext()).getCurrentUser();
	}

	public void setCommentBarListener(CommentBarListener listener) {
		this.listener = listener;
	}

	public void setNewsItem(NewsItem newsItem) {
		this.newsItem = newsItem;
		// The label is re-read from the database each time an article is set.
		showCollected();
	}

	public void setReplyCount(int count) {
		// e.g. 12 shows "12评论".
		replyCountView.setText(count + "评论");
	}

	private void showCollected() {
		collectButton.setText(CollectDao.isCollected(newsItem.articleId, getUser()) ? "已收藏" : "收藏");
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			String comment = commentEdit.getText().toString().trim();
			ArticleIndex user = getUser();
			// A comment that is empty after trim only shows a toast; a logged-out user is sent to
			// RegistActivity and the text stays in the box.
			if (comment.length() == 0) {
				ToastUtils.show("请输入评论内容");
			} else if (user == null) {
				getContext().startActivity(new Intent(getContext(), RegistActivity.class));
			} else {
				listener.onSendComment(comment, user.articleId);
				// Cleared only after the listener has taken the comment.
				commentEdit.setText("");
			}
		} else if (v == replyCountView) {
			listener.scrollToComments();
		} else if (v == collectButton) {
			// Favourites are kept per user (none when logged out); the change is uploaded by Home's
			// sync.
			ArticleIndex user = getUser();
			if (CollectDao.isCollected(newsItem.articleId, user)) {
				CollectDao.removeCollect(newsItem.articleId, user);
			} else {
				// The current user's id is stamped on the article before saving, so the saved row
				// belongs to that user.
				newsItem.userId = user == null ? null : user.articleId;
				CollectDao.saveCollect(newsItem);
			}
			// Set for both adding and removing a favourite.
			HomeActivity.syncPending = true;
			// Re-reads the database rather than flipping the label, so the text matches what was
			// stored.
			showCollected();
		} else if (v == shareButton) {
			listener.onShareClick();
		}
	}
}
