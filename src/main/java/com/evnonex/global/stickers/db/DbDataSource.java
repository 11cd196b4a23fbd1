/*
 * Wraps the app's SQLite tables: categories, downloaded image bytes keyed by URL, an info row
 * holding a version, per-category unlock records, and ads. Each method fetches a database from the
 * helper on entry, keeps it in the shared sqlite field and closes it once its statements finish.
 * Unlocking works through the addlock table: a row with addlockstatus 1 for a category means
 * unlocked, unLockCategory adds such a row, and lockCategory deletes it. Several methods log
 * exceptions and return 0, null or false instead of throwing.
 */
package com.evnonex.global.stickers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.StickerItem;

import java.util.ArrayList;

public class DbDataSource {
    private MyDbHelper dbHelper;
    /**
     * Each method reassigns this field before using it, so no method relies on a handle left by
     * another call.
     */
    private SQLiteDatabase sqlite;
    /**
     * Columns read by getImagesByCatId. Values are looked up by column name, so the order here
     * does not matter.
     */
    private String[] IMAGES_TABLE_COLUMNS={"cat_id","image_url","image_type","image_data"};

    public DbDataSource(Context context) {
        dbHelper = new MyDbHelper(context);
    }

    public void openDatabase() throws SQLException {
    }

    public void closeDatabase() {
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one category to a row with empty cat_version and json and a lock_status of 0. Returns
     * the new row id cast to int, -1 when SQLite rejects the row, or 0 when an exception is thrown
     * before the insert completes.
     */
    public int insertIntoCategory(MasterCategory masterCategory) {
        sqlite = dbHelper.getWritableDatabase();
        int rowId=0;
        try {
            if (sqlite != null) {
                ContentValues values = new ContentValues();
                values.put("cat_name", masterCategory.getCat_Name());
                values.put("cat_id", masterCategory.getCat_Id());
                values.put("lock_type", masterCategory.getLock());
                values.put("icon_url", masterCategory.getIcon_Image());
                values.put("banner_url", masterCategory.getBanner_Image());
                values.put("product_id", masterCategory.getInapp_product_id());
                values.put("cat_version", "");
                values.put("lock_status", 0);
                values.put("item_count", masterCategory.getCount());
                values.put("json", "");
                try {
                   rowId= (int) sqlite.insert("category", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * Returns null rather than an empty array when the table is empty or the query fails before
     * the array exists. An error partway through leaves the remaining slots null. A writable
     * handle is used even though this method only reads.
     */
    public MasterCategory[] getAllCategories() {

        sqlite = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        MasterCategory[] categories = null;
        if (sqlite != null) {
            try {
                cursor = sqlite.query("category", new String[]{"cat_name","cat_id","lock_type","icon_url","banner_url","lock_status"}, null, null, null, null, null);
                if (cursor.getCount() > 0) {
                    // The array is sized from getCount, so the do-while loop fills exactly one
                    // slot per row. For example, 4 rows fill indices 0 to 3.
                    categories = new MasterCategory[cursor.getCount()];
                    if (cursor.moveToFirst()) {
                        int i = 0;
                        do {
                            MasterCategory category=new MasterCategory();
                            category.setCat_Name(cursor.getString(cursor.getColumnIndex("cat_name")));
                            category.setCat_Id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                            category.setLock(cursor.getInt(cursor.getColumnIndex("lock_type")));
                            category.setIcon_Image(cursor.getString(cursor.getColumnIndex("icon_url")));
                            category.setBanner_Image(cursor.getString(cursor.getColumnIndex("banner_url")));
                            category.setLock_Status(cursor.getInt(cursor.getColumnIndex("lock_status")));
                            categories[i] = category;
                            i++;
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return categories;
    }


    /**
     * Reads only the first infoSticker row, or returns null when the table is empty.
     * insertIntoInfoTable appends rows, so with several rows the result depends on SQLite's row
     * order.
     */
    public String getVersionNameFromInfo() {
        sqlite = dbHelper.getReadableDatabase();
        String version = null;
        if (sqlite != null) {
            Cursor cursor = sqlite.query("infoSticker", new String[]{"version"}, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                version = cursor.getString(cursor.getColumnIndex("version"));
            }
            cursor.close();
            sqlite.close();
        }
        return version;
    }




    /**
     * Returns the bytes saved by insertImage under exactly this URL, or null when no row matches.
     * String.valueOf turns a null URL into the text "null", which then matches only a row stored
     * with that literal URL. Query errors reach the caller after the finally block closes the
     * cursor.
     */
    public byte[] getImageByUrl(String imageUrl ) {
        sqlite = dbHelper.getReadableDatabase();
        byte[] imageData = null;
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query("images", new String[]{"image_data"}, "image_url=?", new String[]{String.valueOf(imageUrl)}, null, null, null);
                if (cursor.moveToFirst()) {
                    imageData= cursor.getBlob(cursor.getColumnIndex("image_data"));
                }
            } finally {
                if (cursor!=null){
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return imageData;
    }


    /**
     * Returns one category's stored images of the given type, with item_id set to the category id,
     * or null when none match. Both arguments are bound as text, so catID 3 and type 1 become "3"
     * and "1".
     */
    public StickerItem[] getImagesByCatId(int catID,int type ) {
        sqlite = dbHelper.getReadableDatabase();
        StickerItem[] listofimages = null;
        if (sqlite != null) {
            Cursor cursor = null;
            try {
                cursor = sqlite.query("images",IMAGES_TABLE_COLUMNS, "cat_id=? and image_type =?", new String[]{String.valueOf(catID),String.valueOf(type)}, null, null, null);
                int i = 0;
                if (cursor.moveToFirst()) {
                    listofimages = new StickerItem[cursor.getCount()];
                    do {
                        StickerItem item=new StickerItem();
                        item.setItem_id(cursor.getInt(cursor.getColumnIndex("cat_id")));
                        item.setActualitem_url(cursor.getString(cursor.getColumnIndex("image_url")));
                        item.setImageBytes(cursor.getBlob(cursor.getColumnIndex("image_data")));
                        listofimages[i]=item;
                        i++;
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor!=null){
                    cursor.close();
                }
            }
            sqlite.close();
        }
        return listofimages;
    }


    /**
     * Empties both tables. It returns true only if each table had at least one row, so an empty
     * images table gives false even though the categories were cleared.
     */
    public boolean deleteImagesAndCategoryTable() {
        sqlite = dbHelper.getWritableDatabase();
        int recordsCategory = 0;
        int recordsImages = 0;
        if (sqlite != null) {
            recordsCategory = sqlite.delete("category", null, null);
            recordsImages = sqlite.delete("images", null, null);
            sqlite.close();
            return recordsCategory > 0 && recordsImages > 0;
        } else {
            return false;
        }
    }

    /**
     * Appends an info row and leaves existing rows in place, so two calls produce two rows.
     * Returns the row id cast to int, -1 when the insert is rejected, or 0 when an exception is
     * thrown.
     */
    public int insertIntoInfoTable(int count,String type, String version) {
        sqlite = dbHelper.getWritableDatabase();
        int infoID=0;
        try {
            ContentValues values = new ContentValues();
            values.put("cat_count", count);
            values.put("cat_type", type);
            values.put("version",version);
            if (sqlite != null) {
                try {
                   infoID= (int) sqlite.insert("infoSticker", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoID;
    }

    /**
     * Replaces all info rows with one new row, but only when the delete removed at least one row.
     * On an empty table nothing is inserted and 0 is returned, so within this class only
     * insertIntoInfoTable can create the first row.
     */
    public int updateInfoTable(int count,String type, String version) {
        int infoID=0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            if (sqlite != null) {
                    int records=sqlite.delete("infoSticker",null,null);
                    if (records>0) {
                        ContentValues values = new ContentValues();
                        values.put("cat_count", count);
                        values.put("cat_type", type);
                        values.put("version", version);
                        if (sqlite != null) {
                            try {
                                infoID = (int) sqlite.insert("infoSticker", null, values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                sqlite.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return infoID;
    }

    public boolean isCategoryAvailable(int cat_id) {
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            Cursor cursor = sqlite.query("category", null, "cat_id=?", new String[]{String.valueOf(cat_id)}, null, null, null);
            // the count must be read before the cursor is closed
            boolean available = cursor.getCount() > 0;
            cursor.close();
            sqlite.close();
            return available;
        } else {
            return false;
        }
    }

    /**
     * Deletes every unlock row for the category, so isCategoryLockStatusUnlocked returns false for
     * it afterwards.
     */
    public void lockCategory(int catID) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete("addlock", "catid =?", new String[]{String.valueOf(catID)});
            sqlite.close();
        }
    }

    /**
     * Deletes all unlock rows, which relocks every category at once.
     */
    public void lockAllCategory() {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete("addlock", null, null);
            sqlite.close();
        }
    }

    /**
     * Records the unlock together with the given package. This method does not check for an
     * existing row, so unlocking twice inserts twice, and lockCategory removes every such row.
     */
    public void unLockCategory(int catId, String packageId) {
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            ContentValues values = new ContentValues();
            values.put("addlockstatus", 1);
            values.put("catid", catId);
            values.put("addlockPackage", packageId);
            try {
                sqlite.insert("addlock", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sqlite.close();
        }
    }

    /**
     * Only the first matching row is read, and it counts as unlocked only when addlockstatus is
     * exactly 1. A category with no row reads as locked.
     */
    public boolean isCategoryLockStatusUnlocked(int catID) {
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            boolean addlockstatus = false;
            Cursor cursor = sqlite.query("addlock", new String[]{"addlockstatus"}, "catid=?", new String[]{String.valueOf(catID)}, null, null, null);
            if (cursor.moveToFirst()) {
                addlockstatus = cursor.getInt(cursor.getColumnIndex("addlockstatus")) == 1;
            }
            cursor.close();
            sqlite.close();
            return addlockstatus;
        } else {
            return false;
        }
    }

    /**
     * Stores image bytes with their URL, category and type. These are the rows that getImageByUrl
     * and getImagesByCatId read back. Returns the row id, -1 when the row is rejected, or 0 when
     * an exception is thrown.
     */
    public long insertImage(ImageModel imageModel) {
        long row_id = 0;
        try {
            sqlite = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("cat_id", imageModel.getCat_id());
            values.put("image_url", imageModel.getUrl());
            values.put("image_type", imageModel.getType());
            values.put("image_data", imageModel.getImageBytes());
            if (sqlite != null) {
                try {
                    row_id =  sqlite.insert("images", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    public boolean checkImagesTable() {
        sqlite = dbHelper.getWritableDatabase();
        long count = 0;
        if (sqlite != null) {
            // queryNumEntries counts rows without reading them, so the method returns true as soon
            // as the images table holds any row.
            count = DatabaseUtils.queryNumEntries(sqlite, "images");
            sqlite.close();
        }
        return count > 0;
    }

    /**
     * Returns the category's lock_type, or 11 when the category has no row or the helper returns
     * no database.
     */
    public int getCategoryLockType(int cat_id) {
        sqlite = dbHelper.getReadableDatabase();
        if (sqlite != null) {
            int catid = 11;
            Cursor cursor = sqlite.query("category", new String[]{"lock_type"}, "cat_id=?", new String[]{String.valueOf(cat_id)}, null, null, null);
            if (cursor.moveToFirst()) {
                catid = cursor.getInt(cursor.getColumnIndex("lock_type"));
            }
            cursor.close();
            sqlite.close();
            return catid;
        }
        return 11;
    }

//*******************************************Ads Table*******************************************************************

    public void updateAdsTable(Ads_Model[] adsModels) {
        // Deletes all ads, then inserts each model through insertIntoAdsTable, which fetches and
        // closes the database itself for every row. The inserts run separately, so a row that
        // fails is logged and skipped while the others are still written.
        sqlite = dbHelper.getWritableDatabase();
        if (sqlite != null) {
            sqlite.delete("ads", null, null);
            for (Ads_Model adsModel : adsModels) {
                insertIntoAdsTable(adsModel);
            }
        }

    }

    /**
     * Writes one ad row. Its priority column is the sort key that getAdsInAscendingOrder uses.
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
                try {
                    sqlite.insert("ads", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sqlite.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ads ordered by priority from lowest to highest, using SQLite's default ascending
     * order. It returns null rather than an empty list when the table has no rows.
     */
    public ArrayList<Ads_Model> getAdsInAscendingOrder() {
        sqlite = dbHelper.getReadableDatabase();
        ArrayList<Ads_Model> list = null;
        if (sqlite != null) {
            Cursor cursor = sqlite.query("ads", new String[]{"name", "dest_url", "desc", "package_id", "priority", "ad_icon", "ad_banner"}, null, null, null, null, "priority");
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    Ads_Model adsModel = new Ads_Model();
                    adsModel.setName(cursor.getString(cursor.getColumnIndex("name")));
                    adsModel.setDestination_url(cursor.getString(cursor.getColumnIndex("dest_url")));
                    adsModel.setDescription(cursor.getString(cursor.getColumnIndex("desc")));
                    adsModel.setPackage_id(cursor.getString(cursor.getColumnIndex("package_id")));
                    adsModel.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
                    adsModel.setIcon_url(cursor.getString(cursor.getColumnIndex("ad_icon")));
                    adsModel.setBanner_url(cursor.getString(cursor.getColumnIndex("ad_banner")));

                    list.add(adsModel);
                } while (cursor.moveToNext());
            }

            cursor.close();
            sqlite.close();
        }
        return list;
    }
}
