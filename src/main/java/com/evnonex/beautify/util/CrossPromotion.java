/*
 * Opens the sticker store database, reads its ads list in one query and closes the database again.
 * It keeps each ad whose package is not installed on this device and builds the adapter from the
 * names and icon URLs of those ads. All of this runs on the caller's thread.
 */
package com.evnonex.beautify.util;

import android.content.Context;

import com.evnonex.beautify.adapters.FirstScreenCrossPromoAdapter;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;

import java.util.ArrayList;

/**
 * The first screen's cross promotion: the promoted apps of the sticker store's ads table that are
 * not installed yet, as a FirstScreenCrossPromoAdapter list.
 */
public class CrossPromotion {

    private Context context;

    public CrossPromotion(Context context) {
        this.context = context;
    }

    public FirstScreenCrossPromoAdapter crossPromotion() {
        ArrayList<LaunchDataModel> apps = new ArrayList<>();
        DbDataSource dataSource = new DbDataSource(context);
        dataSource.openDatabase();
        ArrayList<Ads_Model> ads = dataSource.getAdsInAscendingOrder();
        dataSource.closeDatabase();
        // A null result gives an adapter over an empty list instead of failing.
        if (ads != null) {
            for (Ads_Model ad : ads) {
                if (!AppUtils.isPackageInstalled(ad.getPackage_id(), context.getPackageManager())) {
                    apps.add(new LaunchDataModel(ad.getName(), ad.getIcon_url()));
                }
            }
        }
        return new FirstScreenCrossPromoAdapter(context, apps);
    }
}
