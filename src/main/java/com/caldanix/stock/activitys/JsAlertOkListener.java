package com.caldanix.stock.activitys;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertOkListener implements DialogInterface.OnClickListener {
	final JsAlertChromeClient chromeClient;
	private final JsResult result;

	JsAlertOkListener(JsAlertChromeClient chromeClient0, JsResult result0) {
		chromeClient = chromeClient0;
		result = result0;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int parmInt) {
		result.confirm();
	}
}
