// Stand-in for the maker's library com.nooice.library: widgets.ToastUtils, short toasts from anywhere.
package com.nooice.library.widgets;

import android.widget.Toast;

import com.nooice.library.base.LibraryApplication;

public class ToastUtils {

	public static void show(String text) {
		Toast.makeText(LibraryApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	/** The generic message for a failed network request. */
	public static void showError() {
		show("网络连接失败，请稍后重试");
	}
}
