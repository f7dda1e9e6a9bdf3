/*
 * Keeps collected articles in SQLite, one row per save, matched by article id and a user id. An
 * item whose userId is null is saved under the fixed id "weidengluyonghu". Lookups made without a
 * user use that same id, and so does queryCollects for a user who has no rows. The fixed-id rows
 * therefore act as a fallback list. Image URLs are stored only for types 2 and 3, in one or three
 * columns. Each method opens the database through DatabaseManager and closes it before returning.
 */
package com.caldanix.stock.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caldanix.stock.model.ArticleIndex;
import com.caldanix.stock.model.NewsItem;

import java.util.ArrayList;

/**
 * 保存用户收藏 Tcollect 表
 *
 * 关于图片有3个字段：type为2时保存1张，type为3时保存3张
 *
 * 表格字段：
 * aid（doc id）
 * typeid
 * userid
 * tagid（频道id）
 * title（新闻标题）
 * iconUrl1
 * iconUrl2
 * iconUrl3
 * body
 * source（新闻来源）
 * shareUrl（分享url）
 * type（收藏的文章类型）
 * publistime（发布时间）
 * replycount（评论次数）
 */
public class CollectDao {

    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS Tcollect ("
                + "aid TEXT, "
                + "userid TEXT, "
                + "tagid TEXT, "
                + "typeid TEXT, "
                + "title TEXT, "
                + "iconUrl1 TEXT, "
                + "iconUrl2 TEXT,"
                + "iconUrl3 TEXT, "
                + "source TEXT,"
                + "shareUrl TEXT, "
                + "publistime INTEGER,"
                + "replycount INTEGER, "
                + "body TEXT,"
                + "type INTEGER)";
    }

    public static void saveCollect(NewsItem collect) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues values = new ContentValues();
        // A null userId stores the fixed id, so the row is found by calls that pass no user.
        if (collect.userId == null) {
            values.put("userid", "weidengluyonghu");
        } else {
            values.put("userid", collect.userId);
        }
        values.put("aid", collect.articleId);
        values.put("tagid", collect.tagId);
        values.put("typeid", collect.typeId);
        values.put("title", collect.title);
        values.put("source", collect.source);
        values.put("shareUrl", collect.shareUrl);
        values.put("type", collect.type);
        values.put("body", collect.body);
        values.put("publistime", collect.publishTime);
        values.put("replycount", collect.replyCount);

        ArrayList<String> iconUrls = collect.iconUrls;
        // For type 2, iconUrls needs at least 1 entry, and for type 3 at least 3, or get throws
        // before the insert. Other types store no image columns.
        if (collect.type == 2) {
            values.put("iconUrl1", iconUrls.get(0));
        } else if (collect.type == 3) {
            values.put("iconUrl1", iconUrls.get(0));
            values.put("iconUrl2", iconUrls.get(1));
            values.put("iconUrl3", iconUrls.get(2));
        }

        // Nothing checks for an existing row, so saving one article twice for a user stores two
        // rows. removeCollect later deletes both, since it matches on aid and userid.
        db.insert("Tcollect", null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    public static void clearCollects(ArticleIndex user) {
        // A null user clears nothing, and this method never clears the fixed-id rows.
        if (user != null) {
            // The count query runs first, so no delete is issued for a user without rows.
            if (hasCollectsForUser(user.articleId)) {
                SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
                db.delete("Tcollect", "userid = ?", new String[]{user.articleId});
                DatabaseManager.getInstance().closeDatabase();
            }
        }
    }

    public static boolean hasCollectsForUser(String userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        String sql = "select * from Tcollect where userid = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
        boolean collected = cursor.getCount() > 0;
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return collected;
    }

    public static boolean isCollected(String aId, ArticleIndex user) {
        // With no user the fixed id is searched, so an item saved with a null userId counts as
        // collected only for calls that pass null.
        String userId = "weidengluyonghu";
        if (user != null) {
            userId = user.articleId;
        }
        String sql = "select * from Tcollect where aid = ? and userid = ?";
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(aId), String.valueOf(userId)});
        boolean collected = cursor.getCount() > 0;
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return collected;
    }

    public static ArrayList<NewsItem> queryCollects(ArticleIndex user) {
        String userId = "weidengluyonghu";
        if (user != null) {
            userId = user.articleId;
            // Fallback: a user with no rows of their own gets the fixed-id rows. Example: user
            // "u1" with no rows, and two rows under the fixed id, returns those two items.
            if (!hasCollectsForUser(userId)) {
                userId = "weidengluyonghu";
            }
        }
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = db.rawQuery("select * from Tcollect where userid = ?", new String[]{String.valueOf(userId)});
        ArrayList<NewsItem> collects = new ArrayList<>();
        while (cursor.moveToNext()) {
            NewsItem collect = new NewsItem();
            collect.articleId = cursor.getString(cursor.getColumnIndex("aid"));
            collect.tagId = cursor.getString(cursor.getColumnIndex("tagid"));
            collect.typeId = cursor.getString(cursor.getColumnIndex("typeid"));
            collect.title = cursor.getString(cursor.getColumnIndex("title"));
            collect.source = cursor.getString(cursor.getColumnIndex("source"));
            collect.shareUrl = cursor.getString(cursor.getColumnIndex("shareUrl"));
            // The userid column is not copied back into the returned items.
            collect.type = cursor.getInt(cursor.getColumnIndex("type"));
            collect.body = cursor.getString(cursor.getColumnIndex("body"));
            collect.publishTime = cursor.getLong(cursor.getColumnIndex("publistime"));
            collect.replyCount = cursor.getInt(cursor.getColumnIndex("replycount"));

            ArrayList<String> iconUrls = new ArrayList<>();
            // Image lists follow the rule used by saveCollect: type 2 gives one URL, type 3 three,
            // and any other type an empty list, never null.
            if (collect.type == 2) {
                iconUrls.add(cursor.getString(cursor.getColumnIndex("iconUrl1")));
            } else if (collect.type == 3) {
                iconUrls.add(cursor.getString(cursor.getColumnIndex("iconUrl1")));
                iconUrls.add(cursor.getString(cursor.getColumnIndex("iconUrl2")));
                iconUrls.add(cursor.getString(cursor.getColumnIndex("iconUrl3")));
            }
            collect.iconUrls = iconUrls;

            collects.add(collect);
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();

        return collects;
    }

    public static void removeCollect(String aId, ArticleIndex user) {
        // Unlike queryCollects there is no fallback. For a logged-in user, only rows under their
        // own id are removed, so an item shown from the fixed-id fallback list stays stored.
        String userid = "weidengluyonghu";
        if (user != null) {
            userid = user.articleId;
        }

        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.delete("Tcollect", "aid = ? and userid = ?", new String[]{aId, userid});
        DatabaseManager.getInstance().closeDatabase();
    }
}
