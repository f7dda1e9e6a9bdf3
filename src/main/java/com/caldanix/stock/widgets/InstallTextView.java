/*
 * TextView that both shows and acts on a recommended app's state: setState and setProgress store
 * values and showState maps them to a label, while onClick chooses by state to start a download,
 * open the installer on the downloaded file or launch the installed app. setApp must be called
 * before a tap, since every action reads the row.
 */
package com.caldanix.stock.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.caldanix.stock.model.ArticleListState;

import java.io.File;

/**
 * A recommended app's action. States: 1 not downloaded (the percent while downloading), 2
 * installed, 3 downloaded, 4 download failed. A tap downloads, installs or opens the row's app.
 */
public class InstallTextView extends TextView implements OnClickListener {
	private int state;
	private int progress;
	private ArticleListState app;

	public InstallTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	/**
	 * The row this view acts on: its package name (getPackageName) and its DownloadTask
	 * (getDownloadTask).
	 */
	public void setApp(ArticleListState app) {
		this.app = app;
	}

	public void setState(int state) {
		this.state = state;
		showState();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		showState();
	}

	private void showState() {
		// A state outside 1 to 4 leaves the previous text in place.
		switch (state) {
		case 1:
			// e.g. state 1 with progress 42 shows "42%"; progress 0 shows the download label.
			setText(progress > 0 ? progress + "%" : "下载");
			break;
		case 2:
			setText("打开");
			break;
		case 3:
			setText("安装");
			break;
		case 4:
			setText("重试");
			break;
		}
	}

	/**
	 * The row goes back to state 1 at 0%, so the list shows the new download's progress.
	 */
	private void startDownload() {
		app.setState(1);
		app.setProgress(0);
		setState(1);
		app.getDownloadTask().start();
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		switch (state) {
		case 1:
			// A download under way already shows its percent.
			if (progress == 0) {
				startDownload();
			}
			break;
		case 4:
			startDownload();
			break;
		case 3:
			Intent install = new Intent(Intent.ACTION_VIEW);
			// The APK is the download task's file, opened with the package-archive MIME type.
			install.setDataAndType(Uri.fromFile(new File(app.getDownloadTask().getPath())), "application/vnd.android.package-archive");
			// NEW_TASK lets the start succeed when the context is not an activity.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(install);
			break;
		case 2:
			context.startActivity(context.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			break;
		}
	}
}
