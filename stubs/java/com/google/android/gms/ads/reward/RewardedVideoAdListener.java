/*
 * Stand-in for Google Mobile Ads (play-services-ads) RewardedVideoAdListener: the callbacks the app
 * implements. With the stand-in only onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL) is ever called.
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
