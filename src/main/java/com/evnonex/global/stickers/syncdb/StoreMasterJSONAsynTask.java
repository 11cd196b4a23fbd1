/*
 * Writes a parsed master listing into the database on a background thread: one info-table row from
 * the header, then each category, then each ad, in that order. The data source is built in the
 * constructor, opened only inside doInBackground and closed in its finally block.
 */
package com.evnonex.global.stickers.syncdb;

import android.content.Context;
import android.os.AsyncTask;

import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;

public class StoreMasterJSONAsynTask extends AsyncTask<MasterJson, Void, Boolean> {

    private DbDataSource dataSource;

    public StoreMasterJSONAsynTask(Context context) {
        dataSource = new DbDataSource(context);
    }

    @Override
    protected Boolean doInBackground(MasterJson... masterJSON) {
        try {
            // Only the first argument is used; calling execute with no argument throws here, and
            // the exception is caught below.
            MasterJson masterJSONResponse = masterJSON[0];
            if (dataSource != null) {
                dataSource.openDatabase();
                int catCount=masterJSONResponse.getCategory_count();
                String type=masterJSONResponse.getType();
                String version=masterJSONResponse.getVersion();
                dataSource.insertIntoInfoTable(catCount,type,version);

                MasterCategory[] list = masterJSONResponse.getCategories();
                // A null or empty categories array skips the category inserts but still goes on to
                // the ads.
                if (list != null && list.length > 0) {
                    for (MasterCategory cate : list) {
                        dataSource.insertIntoCategory(cate);
                    }
                }

                Ads_Model[] listAds = masterJSONResponse.getAds();
                // A null ads array throws here after the categories are already inserted, and the
                // catch below absorbs it; the database is closed in either case.
                for (Ads_Model ads : listAds) {
                    dataSource.insertIntoAdsTable(ads);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dataSource != null) {
                dataSource.closeDatabase();
            }
        }
        // Returns true on every path, including after a caught exception.
        return true;
    }
}
