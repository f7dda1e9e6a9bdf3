package com.caldanix.stock.activitys;

import android.os.Handler;
import android.os.Message;

import com.nooice.library.widgets.ToastUtils;

class NewsDetailHandler extends Handler {
	final NewsDetailActivity activity;

	NewsDetailHandler(NewsDetailActivity paramNewsDetailActivity) {
		activity = paramNewsDetailActivity;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		// The progress dialog is hidden for every message. ShareActionListener sends 0, 1 and -1,
		// and only -1 shows a toast.
		if (activity.progressDialog != null)
			activity.progressDialog.hide();
		switch (paramMessage.what) {
		case -1:
			ToastUtils.show("分享失败");
		}
		super.handleMessage(paramMessage);
	}
}
