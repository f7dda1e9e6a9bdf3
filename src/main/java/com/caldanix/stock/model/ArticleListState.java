package com.caldanix.stock.model;

import com.nooice.library.utils.download.DownloadTask;

/**
 * One recommended app: its id, name, description, icon and download addresses, package name,
 * install state, download progress and DownloadTask. It is a plain bean with no validation, so the
 * state and progress accept any int, including zero or negative values.
 */
public class ArticleListState {

	private String description;

	private String packageName;

	private String downloadUrl;

	private String iconUrl;

	private int appId;

	private int state;

	private int progress;

	private DownloadTask downloadTask;

	private String name;

	public String getName() {
		return name;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setDownloadTask(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getState() {
		return state;
	}

	public int getProgress() {
		return progress;
	}

	public DownloadTask getDownloadTask() {
		return downloadTask;
	}

}
