/*
 * Stand-in for Google Mobile Ads (play-services-ads) formats.NativeAd: the base type of native ads and
 * their images. The stand-in never loads a native ad, so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
