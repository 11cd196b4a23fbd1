/*
 * Stand-in for Google Mobile Ads (play-services-ads) RewardItem: a type only; the stand-in never
 * rewards (no rewarded video ever loads).
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
