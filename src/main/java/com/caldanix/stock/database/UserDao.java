/*
 * Stores user records in the Tuser table keyed by username, using ArticleIndex as the carrier:
 * articleId holds the user id, tagId the username, typeId the nickname and title the icon.
 * saveUser inserts or updates by username, and updateNickname changes a single column. hasUser and
 * getUser read by username, and each method opens and closes the shared database around its work.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanix.stock.model.ArticleIndex;

public class UserDao {

    /**
     * @desc 生成Tuser表的建表语句
     * @return String
     */
    public static String createTableSql() {
        return "CREATE TABLE IF NOT EXISTS Tuser (kid INTEGER PRIMARY KEY AUTOINCREMENT,userid TEXT, username TEXT," +
                "nickname TEXT,usericon TEXT)";
    }

    /**
     * 插入或更新数据
     *
     */
    public static void saveUser(ArticleIndex item) {
        ContentValues values;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The username to look up comes from item.tagId, the same field toContentValues writes to
        // the username column.
        Cursor c = db.query("Tuser", null, "username = ?", new String[]{item.tagId}, null, null, null);
        if (c.moveToNext()) {
            values = toContentValues(item);
            // All four columns are overwritten, so a null field in item clears the stored value.
            db.update("Tuser", values, "username = ?", new String[]{item.tagId});
        } else {
            values = toContentValues(item);
            db.insert("Tuser", null, values);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();

    }

    /**
     * 更新Nickname
     * 
     */
    public static void updateNickname(String username, String nickname) {
        updateField("nickname", nickname, username);
    }

    /**
     * 更新
     */
    private static void updateField(String column, String value, String username) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        values.put(column, value);
        // With no row for this username, the update changes nothing and no row is inserted.
        db.update("Tuser", values, "username = ?", new String[] { username });

        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * 将用户转换为ContentValues
     */
    private static ContentValues toContentValues(ArticleIndex item) {
        ContentValues values = new ContentValues();
        values.put("userid", item.articleId);
        values.put("username", item.tagId);
        values.put("nickname", item.typeId);
        values.put("usericon", item.title);

        return values;
    }

    /**
     * 判断是否包含
     */
    public static boolean hasUser(String username) {
        boolean found = false;
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.query("Tuser", null, "username = ?", new String[] { username }, null, null, null);
        if (c.moveToNext()) {
            found = true;
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return found;
    }

    /**
     * 查询username
     */
    public static ArticleIndex getUser(String username) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.query("Tuser", null, "username = ?", new String[] { username }, null, null, null);
        // With no matching row the result is an empty ArticleIndex, never null.
        ArticleIndex item = new ArticleIndex();
        if (c.moveToNext()) {
            // Columns are read by position, which relies on the column order in createTableSql:
            // index 0 is kid, followed by userid, username, nickname and usericon.
            item.articleId = c.getString(1);
            item.tagId = c.getString(2);
            item.typeId = c.getString(3);
            item.title = c.getString(4);
        }
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return item;
    }
}
