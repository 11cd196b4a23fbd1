/*
 * Opens stickerlib.db at schema version 1 and on first creation builds the same five tables as the
 * global stickers helper, except that images also carries a preview URL, type and BLOB beside the
 * main image columns.
 */
package com.evnonex.stickerlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables DbDataSource reads and writes: category, infoSticker, images, addlock and
 * ads.
 */
public class MyDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "stickerlib.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The separate file name keeps this database apart from global_stickers.db, so the two helpers
     * never share tables or rows.
     */
    public MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run against a file that already holds the table
        // without throwing; tables already on a device keep their old columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS category (cat_name TEXT, cat_id INTEGER, lock_type INTEGER, icon_url TEXT, "
                + "banner_url TEXT, product_id TEXT, cat_version TEXT, lock_status INTEGER, item_count INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS infoSticker (cat_count INTEGER, cat_type TEXT, version TEXT)");
        // Each images row holds two URL, type and BLOB triples, the second under the preview_
        // names, so both sets of bytes are read and written together.
        db.execSQL("CREATE TABLE IF NOT EXISTS images (cat_id INTEGER, image_url TEXT, image_type INTEGER, "
                + "image_data BLOB, preview_url TEXT, preview_type INTEGER, preview_data BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS addlock (addlockstatus INTEGER, catid INTEGER, addlockPackage TEXT)");
        // desc stays quoted because it is an SQL keyword.
        db.execSQL("CREATE TABLE IF NOT EXISTS ads (name TEXT, \"desc\" TEXT, dest_url TEXT, package_id TEXT, priority INTEGER, "
                + "ad_icon TEXT, ad_banner TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
