/*
 * Stand-in for the share-kit module's NativeAdmobAds (an AdMob native ad shown in the given container): ads never
 * load here, so loadAd() loads nothing and the container stays as it is.
 */
package com.photo.sharekit;

import android.content.Context;
import android.widget.LinearLayout;

public class NativeAdmobAds {

    public NativeAdmobAds(Context context, LinearLayout container, String adUnitId) {
    }

    public void loadAd() {
    }
}
