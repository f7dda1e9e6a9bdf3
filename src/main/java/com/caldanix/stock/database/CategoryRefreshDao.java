/*
 * Records, for each list key, when the list was last refreshed, and tells whether that time is
 * older than a number of hours. Each method opens the shared database through DatabaseManager and
 * closes it before returning. All methods are static synchronized, so calls into this class run
 * one at a time. markRefreshed writes by key: it updates the existing row, or inserts one when
 * there is none.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 保存列表的刷新时间，多线程互斥
 * a.	table TCategoryRefreshTime刷新时间表字段
 * refreshKey，用于表明是哪个列表
 * refreshTime，刷新时间值，单位毫秒
 */
public class CategoryRefreshDao {

    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS TCategoryRefreshTime (refreshKey TEXT, refreshTime INTEGER DEFAULT 0)";
    }

    public synchronized static void markRefreshed(String uniqueKey) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TCategoryRefreshTime", null, "refreshKey = ?", new String[]{uniqueKey}, null, null, null);
        // The existence check and the write both run under the class lock, so two markRefreshed
        // calls for one key cannot both insert.
        boolean exists = cursor.moveToNext();
        cursor.close();
        ContentValues values = buildValues(uniqueKey, System.currentTimeMillis());
        if (exists) {
            db.update("TCategoryRefreshTime", values, "refreshKey = ?", new String[]{uniqueKey});
        } else {
            db.insert("TCategoryRefreshTime", null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    private static ContentValues buildValues(String uniqueKey, long lastTime) {
        ContentValues values = new ContentValues();
        values.put("refreshKey", uniqueKey);
        values.put("refreshTime", lastTime);
        return values;
    }

    public synchronized static boolean isRefreshExpired(String uniqueKey, int expiration) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TCategoryRefreshTime", null, "refreshKey = ?", new String[]{uniqueKey}, null, null, null);
        // A key with no row keeps lastTime at 0, so the elapsed time runs from the epoch and reads
        // as expired.
        long lastTime = 0;
        if (cursor.moveToNext()) {
            lastTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        }
        cursor.close();
        long now = System.currentTimeMillis();
        // Integer division truncates to whole hours. Example: a refresh 90 minutes ago gives 1
        // hour, so with expiration 2 the list is not yet expired.
        long elapsedHours = (now - lastTime) / 1000 / 60 / 60;
        boolean result = elapsedHours >= expiration;
        DatabaseManager.getInstance().closeDatabase();
        return result;
    }

    public synchronized static long getRefreshTime(String uniqueKey) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.query("TCategoryRefreshTime", null, "refreshKey = ?", new String[]{uniqueKey}, null, null, null);
        // Returns 0 when the key has never been marked.
        long lastTime = 0;
        if (cursor.moveToNext()) {
            lastTime = cursor.getLong(cursor.getColumnIndex("refreshTime"));
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return lastTime;
    }
}
