/*
 * Stand-in for the share-kit module's AdmobAds (an AdMob native ad for a dialog): ads never load here,
 * so loadAd() loads nothing and returns false, and showAd adds nothing.
 */
package com.photo.sharekit;

import android.content.Context;
import android.widget.LinearLayout;

public class AdmobAds {

    public AdmobAds(Context context, String adUnitId) {
    }

    /** Returns whether an ad is ready to show: never. */
    public boolean loadAd() {
        return false;
    }

    public void showAd(LinearLayout container) {
    }
}
