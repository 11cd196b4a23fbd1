/*
 * Runs a 3x3 convolution on a 4 x 3 bitmap and checks the averaged and clamped results and that
 * border pixels are left as 0.
 */
package com.evnonex.beautify.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConvolutionMatrixTest {

    @Test
    public void averagesNeighboursClampsAndLeavesBorder() {
        Bitmap src = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(90, 90, 90));
        // One odd pixel at (2, 1). Both interior pixels, (1, 1) and (2, 1), have it in their 3x3
        // window, so both get the same average.
        src.setPixel(2, 1, Color.rgb(180, 0, 255));

        ConvolutionMatrix box = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
        box.setAll(1);
        // Factor 9 with all-ones weights makes a box average.
        box.Factor = 9;
        box.Offset = 0;
        Bitmap out = ConvolutionMatrix.computeConvolution3x3(src, box);

        // (8 * 90 + 180) / 9 = 100, (8 * 90 + 0) / 9 = 80, (8 * 90 + 255) / 9 = 108
        assertEquals(Color.rgb(100, 80, 108), out.getPixel(1, 1));
        assertEquals(Color.rgb(100, 80, 108), out.getPixel(2, 1));
        // A border pixel comes out as 0, fully transparent, because it is not convolved.
        assertEquals(0, out.getPixel(0, 0));

        ConvolutionMatrix bright = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
        bright.setAll(1);
        // Factor and Offset keep their defaults here. The expected white means the nine-weight sum
        // is clamped to 255 in each channel, for example 8 * 90 + 180 = 900 for red.
        Bitmap clamped = ConvolutionMatrix.computeConvolution3x3(src, bright);
        assertEquals(Color.rgb(255, 255, 255), clamped.getPixel(1, 1));
    }
}
