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

    /**
     * Looks the URL up first, so resending the same sticker list downloads nothing twice.
     */
    private synchronized void storeStickerItem(int stickerType, String image, int catId) {
        try {

            byte[] imageModel = dataSource.getImageByUrl(image);

            // download only images not stored yet
            if (imageModel==null) {
                // The inner catch confines a failed download to this one item. The loop in
                // onHandleIntent goes on with the next sticker.
                try {
                    GetImageBytesAsynTask imageasyn = new GetImageBytesAsynTask();
                    // Blocks this worker thread until the download completes, so stickers download
                    // one at a time.
                    byte[] logoBytes = imageasyn.execute(image).get();

                    if (logoBytes != null){
                        ImageModel im=new ImageModel();
                        im.setImageBytes(logoBytes);
                        im.setType(stickerType);
                        im.setUrl(image);
                        im.setCat_id(catId);
                        long lid=dataSource.insertImage(im);
                        Log.i("image inserted :",""+lid);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Closes the database opened in onHandleIntent once the service stops.
     */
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
        // IntentService can deliver a null intent, and this check skips it.
        if (intent != null) {
            try {
                dataSource = new DbDataSource(getApplicationContext());
                dataSource.openDatabase();
                if (dataSource != null) {
                    StickerMain stickerMain = (StickerMain) intent.getSerializableExtra("sticker_main");
                    if (stickerMain != null) {
                        StickerItem[] items = stickerMain.getItems();
                        if (items != null && items.length > 0) {
                            for (StickerItem sticker : items) {
                                // Type 3 marks sticker images. Every item is stored under the
                                // parent's cat_id, not under any id of its own.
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
