/*
 * Stores and reads channel rows in one SQLite table through DatabaseManager's shared database.
 * Every method opens the database, runs one statement or query and closes it again, so each
 * openDatabase is paired with closeDatabase and no cursor outlives its method. saveChannel calls
 * exists first, which opens and closes the database itself, before the insert opens it again. The
 * two readers scan the whole table and keep rows by type, copying the same five columns into
 * NewsItem or SubChannel.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanix.stock.model.NewsItem;
import com.caldanix.stock.model.SubChannel;

import java.util.ArrayList;

/**
 * Channels are stored in Thotchannellist. The type column separates rows read back as tag items
 * (0) from rows read back as sub-channels (1).
 */
public class HotChannelDao {

	/**
	 * @desc 生成建表语句
	 * @return String
	 */
	public static String createTableSql() {
		// kid is generated by SQLite; nothing in the schema prevents duplicate rows, so
		// saveChannel's exists check is what skips them.
		return "CREATE TABLE IF NOT EXISTS Thotchannellist (kid INTEGER PRIMARY KEY AUTOINCREMENT,type INTEGER, tagid TEXT,typeid TEXT, tagname TEXT, typename TEXT)";
	}

	/**
	 * 保存频道
	 * 
	 */
	public static void saveChannel(SubChannel channel) {
		// A row is skipped when one with the same tagid, typeid and type already exists, so
		// repeated saves add no duplicates.
		if (!exists(channel.tagId, channel.typeId,channel.type)) {// 如果没有
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			ContentValues values = new ContentValues();
			// The channel's type goes into the type column and its tagName into tagname. The
			// readers below map them back the same way.
			values.put("type", channel.type);
			values.put("tagid", channel.tagId);
			values.put("typeid", channel.typeId);
			values.put("tagname", channel.tagName);
			values.put("typename", channel.typeName);
			db.insert("Thotchannellist", null, values);
			DatabaseManager.getInstance().closeDatabase();
		}

	}

	/**
	 * @desc 判断是否存在
	 * @return boolean
	 */
	public static boolean exists(String tagid, String typeid, int type) {
		boolean found = false;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// type is an int, so it is joined into the SQL text; tagid and typeid go in as bound
		// arguments, each turned into a string by String.valueOf.
		Cursor cursor = db.rawQuery("select * from Thotchannellist where tagid = ? and type=" + type
				+ " and typeid= ?", new String[] { String.valueOf(tagid), String.valueOf(typeid) });
		// Any matching row counts; e.g. two stored duplicates still give true.
		if (cursor.getCount() > 0) {
			found = true;
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return found;
	}

	/**
	 * 查询列表推荐的tag
	 */
	public static ArrayList<NewsItem> getTagChannels() {
		ArrayList<NewsItem> list = new ArrayList<NewsItem>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// No selection or order is given, so rows come back in SQLite's own order and the list
		// keeps it.
		Cursor c = db.query("Thotchannellist", null, null, null, null, null, null);
		while (c.moveToNext()) {
			int type = c.getInt(c.getColumnIndex("type"));
			// The whole table is read and filtered here. Rows of any other type are ignored, and
			// an empty table gives an empty list.
			if (type == 0) {
				NewsItem item = new NewsItem();
				// Always 0 here, since only type-0 rows reach this branch.
				item.type = c.getInt(c.getColumnIndex("type"));
				item.typeId = c.getString(c.getColumnIndex("typeid"));
				item.tagId = c.getString(c.getColumnIndex("tagid"));
				item.tagName = c.getString(c.getColumnIndex("tagname"));
				item.typeName = c.getString(c.getColumnIndex("typename"));
				list.add(item);
			}
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}


	/**
	 * 查询类型频道
	 */
	public static ArrayList<SubChannel> getTypeChannels() {
		ArrayList<SubChannel> list = new ArrayList<SubChannel>();
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor c = db.query("Thotchannellist", null, null, null, null, null, null);
		while (c.moveToNext()) {
			int type = c.getInt(c.getColumnIndex("type"));
			// Same scan as getTagChannels, but type-1 rows are kept and built as SubChannel.
			if (type == 1) {
				SubChannel item = new SubChannel();
				item.type = c.getInt(c.getColumnIndex("type"));
				item.typeId = c.getString(c.getColumnIndex("typeid"));
				item.tagId = c.getString(c.getColumnIndex("tagid"));
				item.tagName = c.getString(c.getColumnIndex("tagname"));
				item.typeName = c.getString(c.getColumnIndex("typename"));
				list.add(item);
			}
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}

	/**
	 * 删除所有频道
	 */
	public static void deleteAll() {

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// A null where clause removes every row of both types; AUTOINCREMENT keeps its counter, so
		// new kid values do not restart at 1.
		db.delete("Thotchannellist",null,null);
		DatabaseManager.getInstance().closeDatabase();
	}

	/**
	 * Deletes the rows that getTagChannels reads, those of type 0.
	 */
	public static void deleteTagChannels() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Type-1 rows stay, so getTypeChannels returns the same list afterwards.
		db.delete("Thotchannellist", "type = ?", new String[] { "0" });
		DatabaseManager.getInstance().closeDatabase();
	}

}
