package com.alnoza.templates.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnoza.templates.cache.CachedFile;

/**
 * Persistent URL to bytes cache of template JSON, images and fonts, kept in SQLite so a template opens again
 * without the network.
 */
public class TemplateStore extends SQLiteOpenHelper {
    private static final String TABLE = "cached_files";
    private SQLiteDatabase database;

    public TemplateStore(Context context) {
        super(context, "templates_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, type TEXT, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void init() {
        database = getWritableDatabase();
    }

    /**
     * Returns the bytes stored under url, or null when nothing is stored.
     */
    public byte[] load(String url) {
        Cursor cursor = database.query(TABLE, new String[]{"data"}, "url = ?", new String[]{url}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Stores the file under its URL, replacing an earlier entry.
     */
    public void save(CachedFile file) {
        ContentValues values = new ContentValues();
        values.put("url", file.getUrl());
        values.put("type", file.getType());
        values.put("data", file.getData());
        database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
