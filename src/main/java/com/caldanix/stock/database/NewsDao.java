/*
 * Caches news articles in the Tnews table, grouped into lists keyed by a tagid and typeid pair.
 * saveNewsAsync hands a list to a background NewsSaveTask, which calls saveNewsList to clear that
 * pair's rows and write each item. getNewsList and hasNews read a list back, loadNews rebuilds one
 * article by aid, and updateNews rewrites an article's stored fields. Methods that open the
 * database close it again, while upsertNews and containsNews work on a handle their caller already
 * holds.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nooice.library.utils.LogUtil;
import com.nooice.library.utils.StringUtils;
import com.caldanix.stock.model.NewsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDao {

	/**
	 * @desc 生成Tnews表的建表语句
	 * @return String
	 */
	public static String createTableSql() {
		// The table has no key or unique constraint, so at the SQL level the same aid can appear
		// in several rows, within one list or across lists.
		return "CREATE TABLE IF NOT EXISTS Tnews (aid TEXT, tagid TEXT,typeid TEXT, title TEXT, iconUrl1 TEXT, iconUrl2 TEXT,iconUrl3 TEXT, source TEXT,shareUrl TEXT,summary TEXT, publistime INTEGER,replycount INTEGER,type INTEGER, body TEXT,aboutlist TEXT,tagslist TEXT)";
	}

	/**
	 * 判断是否包含
	 */
	private static boolean containsNews(SQLiteDatabase db, NewsItem item, String tagid, String typeid) {
		boolean found = false;
		// A row counts only if aid, tagid and typeid all match, so the same article saved under
		// another list is not found here.
		Cursor c = db.query("Tnews", null, "aid = ? and tagid=? and typeid=?", new String[] { item.articleId,
				tagid, typeid }, null, null, null);
		if (c.moveToNext()) {
			found = true;
		}
		c.close();
		return found;
	}

	/**
	 * Never returns null: with no matching row the result is an empty NewsItem. If several rows
	 * share the aid, the first row read with a body wins; with none, the last row read.
	 */
	public static NewsItem loadNews(String articleid ) {
		NewsItem item = new NewsItem();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor c = db.query("Tnews", null, "aid = ?", new String[] { articleid }, null, null, null);
		while (c.moveToNext()) {
			item.articleId = c.getString(c.getColumnIndex("aid"));
			item.summary = c.getString(c.getColumnIndex("summary"));
			item.tagId = c.getString(c.getColumnIndex("tagid"));
			item.typeId = c.getString(c.getColumnIndex("typeid"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.source = c.getString(c.getColumnIndex("source"));
			item.shareUrl = c.getString(c.getColumnIndex("shareUrl"));
			item.type = c.getInt(c.getColumnIndex("type"));
			item.publishTime = c.getLong(c.getColumnIndex("publistime"));
			item.replyCount = c.getInt(c.getColumnIndex("replycount"));
			// 相关list
			item.aboutList = c.getString(c.getColumnIndex("aboutlist"));
			// 相关对象列表
			ArrayList<NewsItem> aboutItems = new ArrayList<NewsItem>();
			// A null aboutlist leaves relatedArticles empty. A JSON error, including an element
			// without aid or title, stops parsing but keeps the elements already read.
			if (item.aboutList != null) {
				try {
					JSONArray array = new JSONArray(item.aboutList);
					for (int i = 0; i < array.length(); i++) {
						NewsItem currentArticle = new NewsItem();
						JSONObject jsonObject = array.getJSONObject(i);
						currentArticle.articleId = jsonObject.getString("aid");
						// Related entries take the parent row's tagid and typeid, since only aid
						// and title are read from the JSON.
						currentArticle.tagId = item.tagId;
						currentArticle.typeId = item.typeId;
						currentArticle.title = jsonObject.getString("title");
						aboutItems.add(currentArticle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			item.relatedArticles = aboutItems;

			// 更多Tag列表
			item.tagsList = c.getString(c.getColumnIndex("tagslist"));
			// 更多Tag对象列表
			ArrayList<NewsItem> tags = new ArrayList<NewsItem>();
			if (item.tagsList != null) {
				try {
					JSONArray tagarray = new JSONArray(item.tagsList);
					for (int i = 0; i < tagarray.length(); i++) {
						NewsItem tag = new NewsItem();
						JSONObject jsonObject = tagarray.getJSONObject(i);
						tag.tagName = jsonObject.getString("tagName");
						tag.tagId = jsonObject.getString("tagId");
						// Tag JSON is read with the keys tagName, tagId and typeid, the last in
						// lower case; a missing key ends parsing as above.
						tag.typeId = jsonObject.getString("typeid");
						tags.add(tag);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			item.tags = tags;
			item.body = c.getString(c.getColumnIndex("body"));
			ArrayList<String> iconUrls = new ArrayList<String>();
			// Only types 2 and 3 fill iconUrls, with one and three URLs respectively; for other
			// types this row does not set the field.
			if (item.type == 2) {
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl1")));
				item.iconUrls = iconUrls;
			} else if (item.type == 3) {
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl1")));
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl2")));
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl3")));
				item.iconUrls = iconUrls;
			}
			if (!StringUtils.isEmpty(item.body)) {
				break;
			}
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return item;
	}

	/**
	 * 插入或更新数据
	 * 
	 */
	private static void upsertNews(SQLiteDatabase db, NewsItem item, String tagid, String typeid) {
		ContentValues values ;
		if (containsNews(db, item, tagid, typeid)) {
			values = toContentValues(item);
			// The update matches on aid alone, so it rewrites every row with that aid in any list,
			// and it writes the item's own tagId and typeId rather than the tagid and typeid
			// arguments.
			db.update("Tnews", values, "aid = ?", new String[] { item.articleId });
		} else {
			values = toContentValues(item);
			// A new row also takes tagid and typeid from the item, so it lands in the list named
			// by the arguments only when the item's fields agree with them.
			db.insert("Tnews", null, values);
		}

	}

	/**
	 * 更新数据
	 * 
	 */
	public static void updateNews(NewsItem item ) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues values = toContentValues(item);
		// Every row of the aid takes the article's values, but each stays in its own list.
		values.remove("tagid");
		values.remove("typeid");
		db.update("Tnews", values, "aid = ?", new String[] { item.articleId });
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * 插入列表数据
	 * 
	 */
	public static void saveNewsAsync(ArrayList<NewsItem> items,String tagid,String typeid ) {

		 //存储数据到数据库之前要清空数据库，重新插入
			 new Thread(new NewsSaveTask(items, tagid,typeid)).start();
		
		 
		
	}
	public static boolean hasNews(String tagid,String typeid) {
		 SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor c = db.query("Tnews", null, "tagid = ? and typeid = ?", new String[]{tagid,typeid}, null, null, null);
			boolean has = c.moveToNext();
			c.close();
			DatabaseManager.getInstance().closeDatabase();
		return has;
		
	}

	/**
	 * 将新闻转换为ContentValues
	 */
	private static ContentValues toContentValues(NewsItem item) {
		ContentValues values = new ContentValues();
		values.put("aid", item.articleId);
		values.put("typeid", item.typeId);
		values.put("tagid", item.tagId);
		values.put("title", item.title);
		values.put("source", item.source);
		values.put("shareUrl", item.shareUrl);
		values.put("summary", item.summary);
		values.put("type", item.type);
		values.put("publistime", item.publishTime);
		values.put("replycount", item.replyCount);
		values.put("aboutlist", item.aboutList);
		values.put("tagslist", item.tagsList);
		// Leaving body out when it is null lets an update keep a body stored earlier instead of
		// clearing it.
		if (item.body != null) {
			values.put("body", item.body);
		}

		ArrayList<String> iconUrls = item.iconUrls;
		// For type 2, iconUrls must be non-null and hold at least one URL; for type 3 it must hold
		// at least three, or get throws. Other types store no icon columns.
		if (item.type == 2) {
			values.put("iconUrl1", iconUrls.get(0));
		} else if (item.type == 3) {
			values.put("iconUrl1", iconUrls.get(0));
			values.put("iconUrl2", iconUrls.get(1));
			values.put("iconUrl3", iconUrls.get(2));
		}

		return values;
	}

	/**
	 * 查询列表
	 */
	public static ArrayList<NewsItem> getNewsList(String tagid,String typeid) {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Returns at most the ten newest rows of the list, by publistime descending. Unlike
		// loadNews, related articles and tags stay as raw JSON strings.
		Cursor c = db.rawQuery("SELECT * FROM Tnews WHERE tagid=? and typeid=? ORDER BY publistime DESC LIMIT 0,10", new String[]{tagid,typeid});
		ArrayList<NewsItem> list = new ArrayList<NewsItem>();
		while (c.moveToNext()) {
			NewsItem item = new NewsItem();
			item.articleId = c.getString(c.getColumnIndex("aid"));
			item.tagId = c.getString(c.getColumnIndex("tagid"));
			item.title = c.getString(c.getColumnIndex("title"));
			item.typeId = c.getString(c.getColumnIndex("typeid"));
			item.source = c.getString(c.getColumnIndex("source"));
			item.summary = c.getString(c.getColumnIndex("summary"));
			item.shareUrl = c.getString(c.getColumnIndex("shareUrl"));
			item.type = c.getInt(c.getColumnIndex("type"));
			item.replyCount = c.getInt(c.getColumnIndex("replycount"));
			item.publishTime = c.getLong(c.getColumnIndex("publistime"));
			item.aboutList = c.getString(c.getColumnIndex("aboutlist"));
			item.tagsList = c.getString(c.getColumnIndex("tagslist"));
			item.body = c.getString(c.getColumnIndex("body"));
			ArrayList<String> iconUrls = new ArrayList<String>();
			if (item.type == 2) {
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl1")));
				item.iconUrls = iconUrls;
			} else if (item.type == 3) {
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl1")));
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl2")));
				iconUrls.add(c.getString(c.getColumnIndex("iconUrl3")));
				item.iconUrls = iconUrls;
			}
			list.add(item);
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}

	/**
	 * 线程调用
	 */
	static synchronized  void saveNewsList( ArrayList<NewsItem> items,String tagid,String typeid) {
		// The method is synchronized on the NewsDao class, so background saves run one at a time,
		// and two saves of the same list cannot interleave their deletes and inserts.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// A null or empty list writes nothing and leaves the pair's earlier rows in place, so an
		// empty list never clears the cache.
		if (items != null && items.size() > 0) {
			//存储数据到数据库之前要清空数据库，重新插入
			db.delete("Tnews", "tagid=? and typeid=?", new String[]{tagid,typeid});
   	    	for (NewsItem item : items) {
				upsertNews(db, item, tagid, typeid);
				LogUtil.log("正在保存数据到DB："+tagid);
			}


		}
		DatabaseManager.getInstance().closeDatabase();

	} 
	

}
