/*
 * Opens the app's SQLite database through SQLiteOpenHelper and builds its tables from the create
 * statements that each DAO class supplies. Instances come only from create, which fixes the file
 * name and the schema version.
 */
package com.caldanix.stock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static DatabaseHelper create(Context context) {
		return new DatabaseHelper(context, "yelonghealth.db", null, 2);
	}

	@Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CategoryRefreshDao.getCreateSql());
        db.execSQL(CollectDao.getCreateSql());
        db.execSQL(HistoryDao.createTableSql());
        db.execSQL(NewsDao.createTableSql());
        db.execSQL(UserDao.createTableSql());
        db.execSQL(ChannelDao.getCreateSql());
        db.execSQL(HotChannelDao.createTableSql());

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade reruns every create statement without dropping anything, so statements
        // written with IF NOT EXISTS leave existing tables and their rows as they were.
        onCreate(db);
    }
}
