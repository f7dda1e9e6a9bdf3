/*
 * Keeps distinct text entries in the history table. addHistory checks for an exact match before
 * inserting, getHistory returns every stored text with no ordering requested, and clearHistory
 * deletes all rows. Each method opens and closes the shared database through DatabaseManager
 * around its own work.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class HistoryDao {

	/**
	 * @desc 生成history表的建表语句
	 * @return String
	 */
	public static String createTableSql() {
		return "CREATE TABLE IF NOT EXISTS history (History_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,History_text TEXT NOT NULL)";
	}

	public static void addHistory(String text) {
		// Duplicates are skipped by exact comparison, so texts that differ only in case are stored
		// separately.
		if (!hasHistory(text)) {
			insertHistory(text);
		}
	}

	public static ArrayList<String> getHistory() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = db.query("history", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(cursor.getColumnIndex("History_text")));
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return list;
	}

	public static boolean hasHistory(String text) {
		boolean result = false;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		Cursor cursor = db.query("history", null, "History_text=?", new String[] { text }, null, null, null);
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		return result;
	}

	public static int clearHistory() {
		int count;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// A null where clause deletes every row, and delete returns how many were removed.
		count = db.delete("history", null, null);
		DatabaseManager.getInstance().closeDatabase();
		return count;
	}

	/**
	 * 插入数据，返回插入的ID
	 * 
	 */
	private static long insertHistory(String text) {

		long id;
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ContentValues values = new ContentValues();
		values.put("History_text", text);
		// insert returns the new History_id, or -1 if the row could not be written.
		id = db.insert("history", null, values);
		DatabaseManager.getInstance().closeDatabase();
		return id;
	}

}
