/*
 * Replaces a page's JavaScript alert() with a native AlertDialog over NewsDetailActivity that
 * shows the page's message and has a single OK button.
 */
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
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示对话框");
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, jsResult));
		// The dialog cannot be cancelled, because the alert stays pending until JsAlertOkListener
		// confirms the JsResult; dismissing it another way would leave the result unanswered.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		// Returning true tells the WebView that the alert is handled here and that no default
		// dialog is wanted.
		return true;
	}
}
