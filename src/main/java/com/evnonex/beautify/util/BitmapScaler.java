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

    // Size a view takes to show b at its own size, scaled down to fit the given room when larger;
    // the whole room while there is no bitmap
    public static int[] fitSize(Bitmap b, int maxWidth, int maxHeight)
    {
        if (b == null) {
            return new int[]{maxWidth, maxHeight};
        }
        float factor = Math.min(1f, Math.min(maxWidth / (float) b.getWidth(), maxHeight / (float) b.getHeight()));
        return new int[]{Math.round(b.getWidth() * factor), Math.round(b.getHeight() * factor)};
    }
}
