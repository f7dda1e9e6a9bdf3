/*
 * Feedback form that sends the user's text and contact detail through the Umeng feedback SDK's
 * default conversation. onCreate enables Umeng push, builds the form, fetches the conversation and
 * syncs it. Each accepted send adds a user reply and syncs again, and FeedbackSyncListener
 * receives the sync results.
 */
package com.caldanix.stock.activitys;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nooice.library.net.LoadResult;
import com.nooice.library.widgets.ToastUtils;
import com.caldanix.stock.R;
import com.caldanix.stock.base.SwipeBackActivity;
import com.caldanix.stock.model.theme.ThemeHelper;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.message.PushAgent;

public class FBCustomActivity extends SwipeBackActivity implements View.OnClickListener {
	private FeedbackAgent feedbackAgent;
	private Conversation conversation;

	private EditText contentInput;
	private EditText contactInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeHelper.applyTheme(this);

		setContentView(R.layout.act_fb_custom);

		PushAgent.getInstance(this).enable();
		PushAgent.getInstance(this).onAppStart();

		initViews();

		feedbackAgent = new FeedbackAgent(this);
		// The conversation must be set before syncConversation runs, since it calls sync on it
		// directly.
		conversation = feedbackAgent.getDefaultConversation();

		syncConversation();
	}

	private void initViews() {
		Button backBtn = (Button) findViewById(R.id.btn_back);
		Drawable backIcon = getResources().getDrawable(R.drawable.ab_back);
		backBtn.setText("返回");
		backBtn.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
		TextView title = (TextView) findViewById(R.id.textView1);
		title.setText(R.string.title_fb_custom);

		contentInput = (EditText) findViewById(R.id.et_content);
		contactInput = (EditText) findViewById(R.id.et_contact);

		backBtn.setOnClickListener(this);
		findViewById(R.id.btn_send_custom).setOnClickListener(this);
	}

	private void syncConversation() {
		conversation.sync(new FeedbackSyncListener(this));
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses contentInput's window token to close the soft keyboard for this window.
		imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0);
	}

	@Override
	public void onResponse(LoadResult result) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_send_custom:
			String content = contentInput.getText().toString();
			String contact = contactInput.getText().toString();
			// Both fields must be non-empty. The inputs are cleared, and the contact detail is
			// appended in parentheses after the content as a single reply.
			if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(contact)) {

				contentInput.getEditableText().clear();
				contactInput.getEditableText().clear();
				conversation.addUserReply(content + "（联系：" + contact + "）");
				syncConversation();
			} else {
				ToastUtils.show("内容和联系方式不为空!");
			}
			// Hides the keyboard whether or not the send was accepted.
			hideKeyboard();
			break;
		}
	}
}
