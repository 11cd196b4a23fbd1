/*
 * Stand-in for Google Mobile Ads (play-services-ads) RewardedVideoAd: the instance from
 * MobileAds.getRewardedVideoAdInstance never loads (each loadAd fails through the listener with
 * ERROR_CODE_NO_FILL), isLoaded() is false and show() does nothing.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void destroy(Context context);
}
