package com.caldanix.stock.activitys;

import android.os.Handler;
import android.os.Message;

import com.nooice.library.utils.StringUtils;

class NewsMessageCallback implements Handler.Callback {
	final NewsDetailActivity activity;

	NewsMessageCallback(NewsDetailActivity paramNewsDetailActivity) {
		activity = paramNewsDetailActivity;
	}

	@Override
	public boolean handleMessage(Message paramMessage) {
		// Only what == 1 with a non-empty string shows the popup. Returning true marks every
		// message as handled.
		if (paramMessage.what == 1) {
			String str = (String) paramMessage.obj;
			if (!StringUtils.isEmpty(str))
				activity.showPopup(str);
		}
		return true;
	}
}
