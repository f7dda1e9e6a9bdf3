/*
 * Serializable record of an article's publish time, channel ids, id, title and source.
 */
package com.caldanix.stock.model;

import java.io.Serializable;

public class ArticleIndex implements Serializable {

	public Long publishTime;

	public String tagId;

	public String typeId;

	public String articleId;

	public String title;

	public String source;
}
