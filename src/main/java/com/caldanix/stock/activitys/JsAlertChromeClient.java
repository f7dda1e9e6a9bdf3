package com.caldanix.stock.activitys;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class JsAlertChromeClient extends WebChromeClient {
	final NewsDetailActivity activity;

	JsAlertChromeClient(NewsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(activity);
		mAlertDialog.setTitle("提示对话框");
		mAlertDialog.setMessage(message);
		mAlertDialog.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, jsResult));
		mAlertDialog.setCancelable(false);
		mAlertDialog.create();
		mAlertDialog.show();
		return true;
	}
}
