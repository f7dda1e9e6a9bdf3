/*
 * Serializable channel identity that ArticleListFragment receives as an argument and keys its
 * requests by.
 */
package com.caldanix.stock.model;

import java.io.Serializable;

public class ChannelTag implements Serializable {

	public String tagId;

	public String typeId;

	public String tagName;

	/**
	 * 分类类型
	 */
	public int type;
}
