package com.caldanix.stock.model;

import com.nooice.library.utils.download.DownloadTask;

/**
 * Holds one list request's filters, paging and result listener. It is a plain bean with no
 * validation, so pageIndex and pageSize accept any int, including zero or negative values.
 */
public class ArticleListState {

	private String category;

	private String pubTime;

	private String author;

	private String source;

	private int position;

	private int pageIndex;

	private int pageSize;

	private DownloadTask listener;

	private String name;

	public String getName() {
		return name;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setListener(DownloadTask listener) {
		this.listener = listener;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPubTime() {
		return pubTime;
	}

	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public DownloadTask getListener() {
		return listener;
	}

}
