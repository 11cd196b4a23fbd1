/*
 * Stores and reads sticker data through a SQLite helper: a single info record, categories,
 * downloaded images with their preview blobs, ad entries, and per-category unlock rows. Most
 * methods fetch a database from the helper, keep it in the shared sqlite field, run one query or
 * write, and then close it. The image query also reads a separate preferences file keyed by image
 * URL to mark which items are selected. Several write methods print exceptions and swallow them,
 * so their callers see 0 or null instead.
 */
package com.evnonex.stickerlib.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evnonex.stickerlib.model.Ads_Model;
import com.evnonex.stickerlib.model.ImageModel;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.StickerItem;

import java.util.ArrayList;

/**
 * An entry point to database Operations
 */

public class DbDataSource {


    /**
     * Each method reassigns this from the helper, so it only ever holds the handle from the most
     * recent call.
     */
    private SQLiteDatabase sqlite;
    private MyDbHelper dbHelper;
    /**
     * Name of the preferences file that getImagesByCatId reads by image URL to decide whether an
     * item is selected.
     */
    private String MY_LOCK_PREF = "my_lock_pref";

    /**
     * Projection used by getImagesByCatId. Only the id, the URL columns and the two blob columns
     * are copied into each StickerItem.
     */
    private String[] IMAGES_TABLE_COLUMNS = {"cat_id", "image_url", "image_type",
            "image_data", "preview_url", "preview_type", "preview_data"};
    private SharedPreferences sharedpreferences;


    public DbDataSource(Context context) {
        sharedpreferences = context.getSharedPreferences(MY_LOCK_PREF, Context.MODE_PRIVATE);
        dbHelper = new MyDbHelper(context);
    }

    public void openDatabase() {
    }

    /**
     * Closing the helper also closes any database it currently holds open; a failure here is only
     * printed.
     */
    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Adds an info row without clearing earlier rows and returns the row id as an int. insert
     * returns -1 when a constraint fails, and an exception inside the try leaves 0.
     */
    public int insertIntoInfoTable(int cat_count, String cat_type, String version) {
        sqlite = dbHelper.getWritableDatabase();
        int info_id = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("cat_count", cat_count);
            values.put("cat_type", cat_type);
            values.put("version", version);
            if (sqlite != null) {
                info_id = (int) sqlite.insert("infoSticker", null, values);
                sqlite.close();
            }
            return info_id;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return info_id;
    }

    /**
     * Replaces the info record by deleting every row first. The new row is inserted only if at
     * least one row was deleted, so on an empty table nothing is written and 0 is returned.
     */
    public int updateInfoTable(int cat_count, String cat_type, String version) {
        int info_id = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {
                if (sqlite.delete("infoSticker", null, null) > 0) {
                    ContentValues values = new ContentValues();
                    values.put("cat_count", cat_count);
                    values.put("cat_type", cat_type);
                    values.put("version", version);

                    if (sqlite != null) {
                        info_id = (int) sqlite.insert("infoSticker", null, values);
                    }
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info_id;
    }


    /**
     * Reads lock_type from the first category row with this id, and falls back to the initial
     * value of 11 when no row matches.
     */
    public int getCategoryLockType(int cat_id) {
        int lock_type = 11;
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            String cat_query = "cat_id=?";
            String[] column_names = new String[]{"lock_type"};
            Cursor cursor = sqlite.query("category", column_names, cat_query,
                    new String[]{String.valueOf(cat_id)}, null, null, null);

            if (cursor.moveToFirst()) {
                lock_type = cursor.getInt(cursor.getColumnIndex("lock_type"));
            }
            cursor.close();
            sqlite.close();
        }
        return lock_type;
    }


    /**
     * True when at least one category row has this id, and false when none does.
     */
    public boolean isCategoryAvailable(int cat_id) {
        sqlite=dbHelper.getReadableDatabase();
        if (sqlite != null) {
            String cat_query = "cat_id=?";
            Cursor cursor = sqlite.query("category", null, cat_query,
                    new String[]{String.valueOf(cat_id)}, null, null, null);
            // count must be read before the cursor is closed
            boolean available = cursor.getCount() > 0;
            cursor.close();
            sqlite.close();
            return available;
        }
        return false;
    }

    /**
     * Relocking removes every addlock row for the id. This table keys categories on catid, not on
     * cat_id as the category table does.
     */
    public void lockCategory(final int cat_id) {

        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            String where = "catid =?";

            sqlite.delete("addlock", where, new String[]{String.valueOf(cat_id)});

            sqlite.close();
        }

    }

    /**
     * Each call inserts another row with status 1; lockCategory removes all rows for the id at
     * once.
     */
    public void unLockCategory(final int cat_id, String packageName) {

        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("addlockstatus", 1);
            contentValues.put("catid", cat_id);
            contentValues.put("addlockPackage", packageName);

            sqlite.insert("addlock", null, contentValues);
            sqlite.close();
        }

    }

    /**
     * Only the first addlock row for the id is checked, and only status 1 counts as unlocked. With
     * no row, for example after lockCategory, the result is false.
     */
    public boolean isCategoryLockStatusUnlocked(final int cat_id) {
        sqlite = dbHelper.getReadableDatabase();
        boolean isUnLocked = false;
        if (sqlite != null) {
            String cat_query = "catid=?";
            Cursor cursor = sqlite.query("addlock", new String[]{"addlockstatus"}, cat_query,
                    new String[]{String.valueOf(cat_id)}, null, null, null);

            if (cursor.moveToFirst()) {
                int i = cursor.getInt(cursor.getColumnIndex("addlockstatus"));
                isUnLocked = i == 1;

            }
            cursor.close();
        }

        return isUnLocked;
    }


    /**
     * Empties the ads table, then adds each model through insertIntoAdsTable, which fetches and
     * closes the database separately for every row. An empty array therefore leaves the table
     * empty.
     */
    public void updateAdsTable(Ads_Model[] ads) {

        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete("ads", null, null);
            for (Ads_Model adsModel : ads) {
                insertIntoAdsTable(adsModel);
            }
        }
    }

    /**
     * Clears both the category and images tables. The method returns true only if both held rows,
     * so if images was already empty it returns false even though categories were deleted.
     */
    public boolean deleteImagesAndCategoryTable() {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            int deletedCategoryRows;
            int deletedImageRows;

            deletedCategoryRows = sqlite.delete("category", null, null);

            deletedImageRows = sqlite.delete("images", null, null);
            sqlite.close();

            if (deletedCategoryRows > 0 && deletedImageRows > 0)
                return true;
        }
        return false;
    }

    public boolean checkImagesTable() {
        sqlite = dbHelper.getWritableDatabase();
        long count = 0;
        if (sqlite != null) {
            // Counts rows with a COUNT query instead of loading them, so a table of large blobs
            // costs nothing to check.
            count = DatabaseUtils.queryNumEntries(sqlite, "images");
        }
        return count > 0;
    }


    /**
     * Copies the model's getters into ads columns, with the icon and banner URLs going to ad_icon
     * and ad_banner. On an exception the error is printed and this row is skipped.
     */
    public void insertIntoAdsTable(Ads_Model adsModel) {
        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {
                ContentValues values = new ContentValues();
                values.put("name", adsModel.getName());
                values.put("desc", adsModel.getDescription());
                values.put("dest_url", adsModel.getDestination_url());
                values.put("package_id", adsModel.getPackage_id());
                values.put("priority", adsModel.getPriority());

                values.put("ad_icon", adsModel.getIcon_url());
                values.put("ad_banner", adsModel.getBanner_url());

                sqlite.insert("ads", null, values);
                sqlite.close();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    /**
     * Ads come back sorted by priority from lowest to highest. An empty table gives null rather
     * than an empty list.
     */
    public ArrayList<Ads_Model> getAdsInAscendingOrder() {
        sqlite = dbHelper.getReadableDatabase();
        ArrayList<Ads_Model> ret = null;
        if (sqlite != null) {
            String[] columns = new String[]{"name", "dest_url",
                    "desc", "package_id",
                    "priority", "ad_icon", "ad_banner"};

            Cursor c = sqlite.query("ads", columns, null, null,
                    null, null, "priority");
            if (c.moveToFirst()) {
                ret = new ArrayList<>();
                do {
                    Ads_Model ads = new Ads_Model();
                    ads.setName(c.getString(c.getColumnIndex("name")));
                    ads.setDestination_url(c.getString(c.getColumnIndex("dest_url")));
                    ads.setDescription(c.getString(c.getColumnIndex("desc")));
                    ads.setPackage_id(c.getString(c.getColumnIndex("package_id")));
                    ads.setPriority(c.getInt(c.getColumnIndex("priority")));
                    ads.setIcon_url(c.getString(c.getColumnIndex("ad_icon")));
                    ads.setBanner_url(c.getString(c.getColumnIndex("ad_banner")));
                    ret.add(ads);
                } while (c.moveToNext());
            }
            c.close();
            sqlite.close();
        }
        return ret;
    }

    /*
     CATEGORY TABLES OPERATION

     */


    public int insertIntoCategory(MasterCategory category) {
        // Stores a fetched category with empty cat_version and json, lock_status 0 and the item
        // count. It returns the new row id as an int: -1 from a failed insert, or 0 if an
        // exception was thrown.
        sqlite = dbHelper.getWritableDatabase();
        int rowId = 0;
        try {
            if (sqlite != null) {
                ContentValues values = new ContentValues();
                values.put("cat_name", category.getCat_Name());
                values.put("cat_id", category.getCat_Id());
                values.put("lock_type", category.getLock());
                values.put("icon_url", category.getIcon_Image());
                values.put("banner_url", category.getBanner_Image());
                values.put("product_id", category.getInapp_product_id());
                values.put("cat_version", "");
                values.put("lock_status", 0);
                values.put("item_count", category.getCount());
                values.put("json", "");

                rowId = (int) sqlite.insert("category", null, values);
                sqlite.close();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return rowId;
    }


    /**
     * Returns the version of the first info row the cursor yields, or null when the table is
     * empty.
     */
    public String getVersionNameFromInfo() {
        sqlite = dbHelper.getReadableDatabase();
        String version = null;
        if (sqlite != null) {
            Cursor c = sqlite.query("infoSticker", new String[]{"version"},
                    null, null, null, null, null);
            if (c.moveToFirst()) {
                version = c.getString(c.getColumnIndex("version"));
            }
            c.close();
            sqlite.close();
        }
        return version;
    }


    public MasterCategory[] getAllCategories() {

        sqlite = dbHelper.getWritableDatabase();

        if (sqlite != null) {
            Cursor c = null;
            MasterCategory[] categories = null;
            try {
                int i = 0;
                c = sqlite.query("category", new String[]
                                {"cat_name", "cat_id",
                                        "lock_type", "icon_url"
                                        , "banner_url", "lock_status"},
                        null, null, null, null, null);
                // With no rows the array is never created, so callers get null rather than an
                // empty array.
                if (c.getCount() > 0) {

                    categories = new MasterCategory[c.getCount()];
                    if (c.moveToFirst()) {
                        do {
                            MasterCategory category = new MasterCategory();
                            category.setCat_Name(c.getString
                                    (c.getColumnIndex("cat_name")));
                            category.setCat_Id(c.getInt(c.getColumnIndex("cat_id")));
                            category.setLock(c.getInt(c.getColumnIndex("lock_type")));
                            category.setIcon_Image(c.getString
                                    (c.getColumnIndex("icon_url")));
                            category.setBanner_Image(c.getString
                                    (c.getColumnIndex("banner_url")));
                            category.setLock_Status(c.getInt
                                    (c.getColumnIndex("lock_status")));
                            // The array was sized from getCount, so the index i moves through it
                            // in cursor order and never runs past its end.
                            categories[i] = category;
                            i++;
                        } while (c.moveToNext());
                    }
                }
            } catch (Exception exp) {
                // An exception partway through returns the partly filled array, and the slots
                // after the failure stay null.
                exp.printStackTrace();
            } finally {
                if (c != null)
                    c.close();
            }
            sqlite.close();
            return categories;
        }
        return null;
    }

    /**
     * Returns the name of the first category with this id, or null when there is no match.
     */
    public String getCatNameByCatId(int catid) {
        sqlite = dbHelper.getReadableDatabase();
        String cat_name = null;
        if (sqlite != null) {
            Cursor c = null;
            try {
                c = sqlite.query("category", new String[]
                                {"cat_name"},
                        "cat_id=?", new String[]{String.valueOf(catid)},
                        null, null, null);
                if (c.moveToFirst()) {
                    cat_name = c.getString(c.getColumnIndex("cat_name"));
                }
            } finally {
                if (c != null)
                    c.close();
            }
            sqlite.close();
        }
        return cat_name;
    }

    /**
     * Loads the images of one category and type. Each item's id is set from cat_id, so every item
     * in the result carries the same id. No match leaves the result null.
     */
    public StickerItem[] getImagesByCatId(int cat_id, int type) {
        sqlite = dbHelper.getReadableDatabase();
        StickerItem[] stickerItems = null;
        if (sqlite != null) {
            Cursor c = null;
            try {
                c = sqlite.query("images", IMAGES_TABLE_COLUMNS,
                        "cat_id=? and image_type =?",
                        new String[]{String.valueOf(cat_id), String.valueOf(type)}, null, null, null);
                if (c.moveToFirst()) {
                    stickerItems = new StickerItem[c.getCount()];
                    int i = 0;
                    do {
                        StickerItem stickerItem = new StickerItem();
                        stickerItem.setItem_id(c.getInt(c.getColumnIndex("cat_id")));
                        stickerItem.setPreviewthumb_url(c.getString(c.getColumnIndex("preview_url")));
                        String url = c.getString(c.getColumnIndex("image_url"));
                        stickerItem.setActualitem_url(url);
                        // An image counts as selected when the preferences hold any value other
                        // than none under its URL; a missing key falls back to none and so to
                        // unselected.
                        String downloadUrl = sharedpreferences.getString(url, "none");
                        if(downloadUrl.equals("none")){
                            stickerItem.setSelected(false);
                        }else {
                            stickerItem.setSelected(true);
                        }
                        stickerItem.setImageBytes(c.getBlob(c.getColumnIndex("image_data")));
                        stickerItem.setPreviewimageBytes(c.getBlob(c.getColumnIndex("preview_data")));
                        stickerItems[i] = stickerItem;
                        i++;
                    } while (c.moveToNext());
                }
            } finally {
                if (c != null)
                    c.close();
            }
            sqlite.close();
        }
        return stickerItems;
    }

    /**
     * Returns the preview blob of the first row whose preview_url equals url. String.valueOf turns
     * a null url into the text null, so a null url only matches a row stored with that text.
     */
    public byte[] getPreviewImageByUrl(final String url) {

        sqlite = dbHelper.getReadableDatabase();
        byte[] imagesBytes = null;
        if (sqlite != null) {
            Cursor c = null;
            try {
                c = sqlite.query("images", new String[]{"preview_data"},
                        "preview_url=?",
                        new String[]{String.valueOf(url)}, null, null, null);
                if (c.moveToFirst()) {
                    imagesBytes = c.getBlob(c.getColumnIndex("preview_data"));
                }
            } finally {
                if (c != null)
                    c.close();
            }
            sqlite.close();
        }
        return imagesBytes;
    }

    /**
     * Works like getPreviewImageByUrl but matches on image_url and returns the full image blob, or
     * null when no row matches.
     */
    public byte[] getImageByUrl(final String url) {
        sqlite = dbHelper.getReadableDatabase();
        byte[] imagesBytes = null;
        if (sqlite != null) {
            Cursor c = null;
            try {
                c = sqlite.query("images", new String[]{"image_data"},
                        "image_url=?",
                        new String[]{String.valueOf(url)}, null, null, null);
                if (c.moveToFirst()) {
                    imagesBytes = c.getBlob(c.getColumnIndex("image_data"));
                }
            } finally {
                if (c != null)
                    c.close();
            }
            sqlite.close();
        }
        return imagesBytes;
    }


    /**
     * Stores one image row with both blobs and returns its row id. A failed insert gives -1 and an
     * exception gives 0.
     */
    public long insertImage(ImageModel imageModel) {
        long index = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cat_id", imageModel.getCat_id());
            values.put("image_url", imageModel.getUrl());
            values.put("image_type", imageModel.getType());
            values.put("image_data", imageModel.getImageBytes());

            values.put("preview_url", imageModel.getPreview_url());
            values.put("preview_type", imageModel.getPreview_type());
            values.put("preview_data", imageModel.getPreviewImageBytes());

            if (sqlite != null) {
                // This inner catch lets the close below run even when insert throws.
                try {
                    index = sqlite.insert("images", null, values);
                } catch (Exception exp) {

                    exp.printStackTrace();
                }
                sqlite.close();
            }
            return index;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return index;
    }
}
