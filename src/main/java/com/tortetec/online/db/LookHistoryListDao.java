/*
 * Keeps goods browsing history in a local SQLite table. saveMessage stores each Goods as JSON next
 * to its goods id, and getGoodsList reads every row back, newest first. Each call opens a new
 * DbHelper database and closes it in finally, so no connection is held between calls.
 */
package com.tortetec.online.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.tortetec.entity.Goods;
import com.tortetec.online.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品浏览记录（本地数据库），每件商品一条，最近浏览的在前
 */
public class LookHistoryListDao {

    private static final String TABLE = "look_history";

    /**
     * 保存一条浏览记录，同一商品只留最近一次
     */
    public static void saveMessage(Goods goods) {
        SQLiteDatabase db = new DbHelper(App.getInstance()).getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("goods_id", goods.getGoodsId());
            values.put("goods_json", new Gson().toJson(goods));
            // goods_id is UNIQUE, so CONFLICT_REPLACE deletes the older row and inserts a new one
            // with a larger autoincrement _id. Viewing A, B, then A again gives ids 1, 2 and then
            // 3 for A, so A sorts first.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            db.close();
        }
    }

    /**
     * 全部浏览记录，最近浏览的在前
     */
    public static List<Goods> getGoodsList() {
        List<Goods> list = new ArrayList<Goods>();
        SQLiteDatabase db = new DbHelper(App.getInstance()).getReadableDatabase();
        try {
            // Sorting by _id DESC puts the latest view first, because a re-viewed item is
            // re-inserted with a new id.
            Cursor cursor = db.query(TABLE, new String[]{"goods_json"}, null, null, null, null, "_id DESC");
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), Goods.class));
            }
            cursor.close();
        } finally {
            db.close();
        }
        return list;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 1. onCreate builds the table only when the database file does not
            // exist yet.
            super(context, "look_history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // goods_id is UNIQUE so that each item has one row; _id AUTOINCREMENT never reuses
            // ids, which keeps newer rows higher.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "goods_id TEXT UNIQUE, goods_json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
