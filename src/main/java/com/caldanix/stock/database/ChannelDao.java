/*
 * Stores the channel list in SQLite, keeping the guest list and the logged-in list in one table,
 * told apart by loginStatus. Whether an ArticleIndex user is passed picks which list a call works
 * on. ChannelTag.type is written to and read from loginStatus, so a tag's type carries its login
 * status. Single saves and removals first look for a matching row with channelExists; the bulk
 * save does not. Each method opens the database through DatabaseManager and closes it before
 * returning.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.ChannelTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Table Tchannellist 用户频道列表
 * 表格字段：
 * kid（sqlite唯一键）
 * tagid（频道id）
 * tagname（频道名称）
 * typeid（频道类型）
 * loginStatus（登录状态：1为登录用户频道，0为未登陆用户频道）
 */
public class ChannelDao {

    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS Tchannellist (kid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "loginStatus INTEGER,"
                + "tagid TEXT,"
                + "typeid TEXT, "
                + "tagname TEXT)";
    }

    /**
     * 频道分为未登录用户与登录用户两种
     *
     * @param user 当user为空时查询未登录用户频道， 否则查询登录用户频道
     * @return ArrayList<ChannelTag>
     */
    public static ArrayList<ChannelTag> queryChannels(ArticleIndex user) {

        int status = (user != null) ? 1 : 0;

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Every row is read and filtered by loginStatus in Java rather than in SQL. No ORDER BY is
        // given, so the query fixes no row order.
        Cursor cursor = db.query("Tchannellist", null, null, null, null, null, null);
        ArrayList<ChannelTag> channels = new ArrayList<>();
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("loginStatus")) == status) {
                ChannelTag channel = new ChannelTag();
                // type comes from loginStatus, so every returned tag has type equal to the
                // requested status.
                channel.type = cursor.getInt(cursor.getColumnIndex("loginStatus"));
                channel.typeId = cursor.getString(cursor.getColumnIndex("typeid"));
                channel.tagId = cursor.getString(cursor.getColumnIndex("tagid"));
                channel.tagName = cursor.getString(cursor.getColumnIndex("tagname"));
                channels.add(channel);
            }
        }

        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return channels;
    }

    public static void saveChannel(ChannelTag channel) {
        // Duplicates are matched on tagId, typeId and type only, so a tag with the same ids and a
        // new name is not saved. channelExists opens and closes the database itself, so the check
        // and the insert are separate steps.
        if (!channelExists(channel.tagId, channel.typeId, channel.type)) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            ContentValues values = new ContentValues();
            values.put("loginStatus", channel.type);
            values.put("typeid", channel.typeId);
            values.put("tagid", channel.tagId);
            values.put("tagname", channel.tagName);
            db.insert("Tchannellist", null, values);
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /**
     * Each entry must map "item_text" to a ChannelTag, because a missing key yields null and the
     * field read throws. There is no existence check, so rows already stored are inserted again as
     * copies.
     */
    public static void saveChannels(List<HashMap<String, ChannelTag>> channels) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        for (int i = 0; i < channels.size(); i++) {
            ChannelTag channel = channels.get(i).get("item_text");
            ContentValues values = new ContentValues();
            values.put("loginStatus", channel.type);
            values.put("typeid", channel.typeId);
            values.put("tagid", channel.tagId);
            values.put("tagname", channel.tagName);
            db.insert("Tchannellist", null, values);
        }
        DatabaseManager.getInstance().closeDatabase();
    }


    public static boolean channelExists(String tagId, String typeId, int status) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "select * from Tchannellist where tagid = ? and typeid = ? and loginStatus = ?";
        // String.valueOf turns a null tagId or typeId into the text "null", which matches only
        // rows holding that text, never SQL NULL.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(tagId), String.valueOf(typeId), String.valueOf(status)});
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return exists;
    }

    public static void clearChannels() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // Deletes the guest rows and the logged-in rows alike.
        db.delete("Tchannellist", null, null);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void clearChannelsByUser(ArticleIndex user) {
        // Mirrors queryChannels: a non-null user selects "1" and null selects "0".
        String loginStatus = (user != null) ? "1" : "0";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete("Tchannellist", "loginStatus = ?", new String[]{loginStatus});
        DatabaseManager.getInstance().closeDatabase();
    }


    public static void removeChannel(String tagId, String typeId, int status) {
        // When no row matches, the method returns without opening the database for a delete.
        if (channelExists(tagId, typeId, status)) {
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            // status + "" turns the int into the text compared with loginStatus, as String.valueOf
            // does in channelExists.
            db.delete("Tchannellist", "tagid = ? and typeid = ? and loginStatus = ?", new String[]{tagId, typeId, status + ""});
            DatabaseManager.getInstance().closeDatabase();
        }
    }

}
