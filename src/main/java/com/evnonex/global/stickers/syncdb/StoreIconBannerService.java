/*
 * Downloads the banner and icon image of every category in a MasterJson and saves each one as an
 * image row. onHandleIntent opens the data source, then calls storeStickerItem twice for each
 * category, the banner as type 1 and the icon as type 2. Each call blocks until its download
 * finishes, so images arrive one at a time in category order. The database stays open until
 * onDestroy closes it.
 */
package com.evnonex.global.stickers.syncdb;

import android.app.IntentService;
import android.content.Intent;

import com.evnonex.global.stickers.api.GetImageBytesAsynTask;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

public class StoreIconBannerService extends IntentService {
    private DbDataSource dataSource;

    public StoreIconBannerService() {
        super("ImagesService");
    }

    /**
     * get() blocks this worker thread until the download task returns. A null result skips the
     * insert, and any exception is printed and swallowed so the loop moves on to the next image.
     */
    private synchronized void storeStickerItem(int stickerType, String image, int catId) {
        try {
            GetImageBytesAsynTask imageBytesTask = new GetImageBytesAsynTask();
            byte[] logoBytes = imageBytesTask.execute(image).get();

            if (logoBytes != null){
                ImageModel imageModel =new ImageModel();
                imageModel.setImageBytes(logoBytes);
                imageModel.setType(stickerType);
                imageModel.setUrl(image);
                imageModel.setCat_id(catId);
                dataSource.insertImage(imageModel);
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
        try {
            // Without the "listCategory" extra nothing is opened or downloaded.
            if (intent.hasExtra("listCategory")){

                dataSource = new DbDataSource(getApplicationContext());
                dataSource.openDatabase();

                if (dataSource != null) {
                    MasterJson stickerJSON = (MasterJson) intent.getSerializableExtra("listCategory");
                    if (stickerJSON != null) {
                        MasterCategory[] categories = stickerJSON.getCategories();
                        if (categories != null && categories.length > 0) {

                            for (int i=0; i<categories.length; i++) {
                                storeStickerItem(1, categories[i].getBanner_Image(), categories[i].getCat_Id());
                                storeStickerItem(2, categories[i].getIcon_Image(), categories[i].getCat_Id());
                            }

                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
