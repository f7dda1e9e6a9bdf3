/*
 * Handler for share outcomes that ShareActionListener posts. Every message first hides the
 * progress dialog when one exists, and only what == -1, a share error, also shows a failure toast.
 */
package com.caldanix.stock.activitys;

import android.os.Handler;
import android.os.Message;

import com.nooice.library.widgets.ToastUtils;

class NewsDetailHandler extends Handler {
	final NewsDetailActivity activity;

	NewsDetailHandler(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.progressDialog != null)
			activity.progressDialog.hide();
		switch (msg.what) {
		case -1:
			ToastUtils.show("分享失败");
		}
		super.handleMessage(msg);
	}
}
