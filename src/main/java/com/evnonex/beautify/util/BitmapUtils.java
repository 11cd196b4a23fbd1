/*
 * Resizes a bitmap to an exact width and height through a scale matrix, stretching when the aspect
 * ratios differ.
 */
package com.evnonex.beautify.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        // Sizes of zero or less become 1, so the scale factors stay positive; 200x100 to 50x0
        // scales by 0.25 and 0.01, giving 50x1.
        if (newWidth <= 0)
            newWidth = 1;
        if (newHeight <= 0)
            newHeight = 1;

        int orginalWidth = bm.getWidth();
        int orginalHeight = bm.getHeight();

        float scaleWidth = ((float) newWidth) / orginalWidth;
        float scaleHeight = ((float) newHeight) / orginalHeight;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();

        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, orginalWidth, orginalHeight, matrix, true);
        return resizedBitmap;
    }

}
