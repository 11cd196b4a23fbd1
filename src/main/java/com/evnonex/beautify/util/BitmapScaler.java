package com.evnonex.beautify.util;

import android.graphics.Bitmap;

public class BitmapScaler {
    // Scale and maintain aspect ratio given a desired width
    public static Bitmap scaleToFitWidth(Bitmap b, int width)
    {
        // The float cast avoids integer division. Fitting a 400x300 bitmap to width 200 gives
        // factor 0.5 and height 150, with the fraction truncated.
        float factor = width / (float) b.getWidth();
        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
    }


    // Scale and maintain aspect ratio given a desired height
    public static Bitmap scaleToFitHeight(Bitmap b, int height)
    {
        float factor = height / (float) b.getHeight();
        return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);
    }
}
