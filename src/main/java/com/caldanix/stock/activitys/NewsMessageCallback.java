/*
 * Callback for the JavaScript image bridge. Message 1 carries an image URL and opens the
 * activity's popup when the URL is non-empty; every message is reported as handled by returning
 * true.
 */
package com.caldanix.stock.activitys;

import android.os.Handler;
import android.os.Message;

import com.nooice.library.utils.StringUtils;

class NewsMessageCallback implements Handler.Callback {
	final NewsDetailActivity activity;

	NewsMessageCallback(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			String url = (String) msg.obj;
			if (!StringUtils.isEmpty(url))
				activity.showPopup(url);
		}
		return true;
	}
}
