/*
 * Caches the full-size image of every sticker in a StickerMain passed as the "sticker_main" extra.
 * onHandleIntent opens the data source and hands each item's actualitem_url to storeStickerItem
 * with type 3 and the StickerMain's cat_id. That method first asks the data source for bytes
 * stored under the URL and downloads only when it gets null. The database is closed in onDestroy,
 * after the last queued intent.
 */
package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.evnonex.global.stickers.api.GetImageBytesAsynTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;

public class StoreStickersService extends IntentService {
    private DbDataSource dataSource;

    public StoreStickersService() {
        super("StoreStickersService");
    }

    private synchronized void storeStickerItem(int stickerType, String image, int catId) {
        try {

            // A lookup failure lands in the outer catch, and download or insert failures are
            // caught by the inner one, so in either case the loop in onHandleIntent continues.
            byte[] storedBytes = dataSource.getImageByUrl(image);

            // download only images not stored yet
            if (storedBytes==null) {
                try {
                    GetImageBytesAsynTask imageBytesTask = new GetImageBytesAsynTask();
                    // execute(image).get() blocks this worker thread until the bytes arrive; a
                    // null result inserts nothing.
                    byte[] stickerBytes = imageBytesTask.execute(image).get();

                    if (stickerBytes != null){
                        ImageModel imageModel=new ImageModel();
                        imageModel.setImageBytes(stickerBytes);
                        imageModel.setType(stickerType);
                        imageModel.setUrl(image);
                        imageModel.setCat_id(catId);
                        long rowId=dataSource.insertImage(imageModel);
                        Log.i("image inserted :",""+rowId);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (dataSource != null) {
                dataSource.closeDatabase();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            try {
                dataSource = new DbDataSource(getApplicationContext());
                dataSource.openDatabase();
                if (dataSource != null) {
                    StickerMain stickerMain = (StickerMain) intent.getSerializableExtra("sticker_main");
                    if (stickerMain != null) {
                        StickerItem[] items = stickerMain.getItems();
                        if (items != null && items.length > 0) {
                            // Every sticker goes through the same blocking call, so items are
                            // fetched one after another in array order.
                            for (StickerItem sticker : items) {
                                storeStickerItem(3, sticker.getActualitem_url(), stickerMain.getCat_id());

                            }
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
