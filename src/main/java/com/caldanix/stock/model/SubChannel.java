package com.caldanix.stock.model;

import java.io.Serializable;

/**
 * Serializable. ChannelLoadTask fills typeId and typeName from the server's sublist, as type 1.
 */
public class SubChannel implements Serializable {

	public String tagId;

	public String typeId;

	/**
	 * 分类名
	 */
	public String typeName;

	public int type;

	public String tagName;
}
