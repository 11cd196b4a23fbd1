/*
 * Stand-in for Google Mobile Ads (play-services-ads) AdListener: the callbacks the app overrides.
 * With the stand-in only onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
