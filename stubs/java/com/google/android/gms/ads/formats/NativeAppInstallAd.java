/*
 * Stand-in for Google Mobile Ads (play-services-ads) NativeAppInstallAd: a type only; never loaded.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {
}
