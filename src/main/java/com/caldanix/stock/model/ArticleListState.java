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

	public void setPosition(int appId) {
		this.appId = appId;
	}

	public void setListener(DownloadTask downloadTask) {
		this.downloadTask = downloadTask;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return downloadUrl;
	}

	public void setPageIndex(int state) {
		this.state = state;
	}

	public void setAuthor(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSource() {
		return iconUrl;
	}

	public void setPageSize(int progress) {
		this.progress = progress;
	}

	public void setSource(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPubTime() {
		return packageName;
	}

	public void setPubTime(String packageName) {
		this.packageName = packageName;
	}

	public String getCategory() {
		return description;
	}

	public void setCategory(String description) {
		this.description = description;
	}

	public int getPageIndex() {
		return state;
	}

	public int getPageSize() {
		return progress;
	}

	public DownloadTask getListener() {
		return downloadTask;
	}

}
