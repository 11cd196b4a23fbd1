/*
 * Stand-in for the share-kit module's AdmobNativeAdLoader (an AdMob native ad shown in the given container): ads never
 * load here, so loadAd() loads nothing and the container stays as it is.
 */
package com.photo.sharekit;

import android.content.Context;
import android.widget.LinearLayout;

public class AdmobNativeAdLoader {

    public AdmobNativeAdLoader(Context context, LinearLayout container, String adUnitId) {
    }

    public void loadAd() {
    }
}
