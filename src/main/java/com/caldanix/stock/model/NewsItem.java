/*
 * Plain data holder extending ArticleIndex; callers fill and read its public fields directly, and
 * getRefreshKey is its one derived value.
 */
package com.caldanix.stock.model;

import java.util.ArrayList;

/**
 * An article, a tag or a related article as lists, the cache tables, favourites, search and sync
 * pass it around. Serializable through ArticleIndex, so it travels in the "news" extra.
 */
public class NewsItem extends ArticleIndex {

	public String summary;

	public String shareUrl;

	public String body;

	/**
	 * 1 no image, 2 one image, 3 three images.
	 */
	public int type;

	public int readCount;

	public int replyCount;

	public ArrayList<String> iconUrls;

	public String tagName;

	public String typeName;

	public String userId;

	/**
	 * The article's tags and related articles as the JSON text the cache stores.
	 */
	public String tagsList;

	public String aboutList;

	public ArrayList<NewsItem> tags;

	public ArrayList<NewsItem> relatedArticles;

	/**
	 * The refresh key of this tag's list, the same key ArticleListFragment builds.
	 */
	public String getRefreshKey() {
		// e.g. tagId "5" and typeId "2" give "5_2"; a null part appears as the text "null".
		return tagId + "_" + typeId;
	}
}
