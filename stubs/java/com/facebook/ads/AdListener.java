/*
 * Stand-in for Facebook Audience Network AdListener (4.x): the callbacks the app implements. With the
 * stand-in only onError(ad, AdError.NO_FILL) is ever called.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
