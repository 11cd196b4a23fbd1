/*
 * Stand-in for Google Mobile Ads (play-services-ads) formats.MediaView: an empty FrameLayout, so layouts
 * can hold it; it never shows media.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
