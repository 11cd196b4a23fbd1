/*
 * Stand-in for Google Mobile Ads (play-services-ads) NativeContentAd: a type only; never loaded.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeContentAd extends NativeAd {
}
