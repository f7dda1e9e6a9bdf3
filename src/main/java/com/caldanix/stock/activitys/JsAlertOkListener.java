/*
 * OK-button handler for the JavaScript alert dialog. It confirms the held JsResult, which lets the
 * page's alert() call return; the chrome client reference is stored but not read.
 */
package com.caldanix.stock.activitys;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {
	final JsAlertChromeClient chromeClient;
	private final JsResult result;

	JsAlertOkListener(JsAlertChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
