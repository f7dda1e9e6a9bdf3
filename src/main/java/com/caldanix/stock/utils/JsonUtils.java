/*
 * Turns a list into JSON array text, one object per element, choosing the field set by each
 * element's runtime type; an empty list gives "[]".
 */
package com.caldanix.stock.utils;

import com.caldanix.stock.model.ChannelTag;
import com.caldanix.stock.model.NewsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sync upload's JSON, in the shapes SyncActivity reads back from getsynchron.
 */
public class JsonUtils {

	/**
	 * Channels become [{tagid, typeid, tagName}], favourites [{aid, title, publistime, source,
	 * type, readnumber, imageslist}].
	 */
	public static String toJson(ArrayList<?> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (Object item : list) {
			JSONObject json = new JSONObject();
			// Every element that is not a ChannelTag is cast to NewsItem, so the list may hold
			// only these two types.
			if (item instanceof ChannelTag) {
				ChannelTag channel = (ChannelTag) item;
				json.put("tagid", channel.tagId);
				json.put("typeid", channel.typeId);
				json.put("tagName", channel.tagName);
			} else {
				NewsItem news = (NewsItem) item;
				// put with a null value removes the key, so a null field is left out of the object
				// rather than written as null.
				json.put("aid", news.articleId);
				json.put("title", news.title);
				json.put("publistime", news.publishTime);
				json.put("source", news.source);
				json.put("type", news.type);
				json.put("readnumber", news.readCount);
				// The URLs go in as a nested array, not a joined string.
				json.put("imageslist", new JSONArray(news.iconUrls));
			}
			array.put(json);
		}
		return array.toString();
	}
}
