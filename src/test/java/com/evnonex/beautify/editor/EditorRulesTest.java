/*
 * Tests BeautyHelper's pixel blends and GaussianBlur.fastblur on plain int arrays and small
 * bitmaps, with no activity. Each blend test fills a skin array and a layer array, runs one blend
 * that rewrites the layer array in place, and compares the result with colours worked out by hand.
 * The blur test blurs a black-to-white step and reads how far the edge spreads.
 */
package com.evnonex.beautify.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evnonex.beautify.beautylib.BeautyHelper;
import com.evnonex.beautify.util.GaussianBlur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The blends of the makeup tools and the blur of Focus and Blur. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {
    /**
     * Opaque (200, 150, 100); every expected colour below is worked from these channels.
     */
    private static final int SKIN = Color.rgb(200, 150, 100);

    @Test
    public void multiplyAndFoundationKeepTheSkinUnderWhiteAndSkipClearPixels() {
        int[] skin = {SKIN, SKIN, SKIN};
        int[] layer = {Color.WHITE, Color.argb(128, 128, 128, 128), Color.TRANSPARENT};
        BeautyHelper.colorBlendMultiply(skin, layer);
        // Multiply scales each skin channel by the layer's channel over 255 and keeps the layer's
        // alpha: 200 × 128 / 255 ≈ 100, 150 → 75, 100 → 50. White gives the skin back, and a clear
        // pixel stays clear.
        assertArrayEquals(new int[]{SKIN, Color.argb(128, 100, 75, 50), Color.TRANSPARENT}, layer);

        int[] base = {Color.WHITE, Color.rgb(128, 128, 128), Color.TRANSPARENT};
        // This is a copy taken before the first call, because the blend overwrites the array it is
        // given.
        int[] mode2 = base.clone();
        BeautyHelper.colorBlendBase(skin, base, 3, 1, 1);
        assertArrayEquals(new int[]{SKIN, Color.rgb(100, 75, 50), Color.TRANSPARENT}, base);
        BeautyHelper.colorBlendBase(skin, mode2, 3, 1, 2);
        // Mode 2 lands halfway between the skin and the mode 1 product: (200 + 100) / 2 = 150, and
        // (150 + 75) / 2 = 112 after truncation.
        assertArrayEquals(new int[]{SKIN, Color.rgb(150, 112, 75), Color.TRANSPARENT}, mode2);
    }

    @Test
    public void softLightLightensWithLightColoursAndDarkensWithDarkOnes() {
        int[] skin = {SKIN, SKIN, SKIN};
        int[] blush = {Color.rgb(128, 128, 128), Color.WHITE, Color.BLACK};
        BeautyHelper.colorBlendSoftLight(skin, blush);
        assertEquals(200, Color.red(blush[0]), 1);
        // With a = 200 / 255, white gives 255 × (2a − a²) ≈ 243 and black gives 255 × a² ≈ 157, so
        // the same skin is lightened by one and darkened by the other.
        assertEquals(Math.round(255 * (2 * 200 / 255f - (200 / 255f) * (200 / 255f))), Color.red(blush[1]));
        assertEquals(Math.round(255 * (200 / 255f) * (200 / 255f)), Color.red(blush[2]));
    }

    @Test
    public void lensColourFollowsTheTextureAndDoesNotBuildUp() {
        int[] once = {Color.argb(255, 0, 0, 0), Color.argb(0, 0, 0, 0), Color.argb(51, 0, 0, 0)};
        int[] twice = once.clone();
        BeautyHelper.eyeColorBlendMultiply(once, Color.rgb(0, 200, 100));
        // On a black texture each channel is the colour scaled by (1 + alpha) / 2: alpha 0 halves
        // 200 to 100, and alpha 51 gives 200 × 0.6 = 120.
        assertArrayEquals(new int[]{Color.argb(255, 0, 200, 100), Color.argb(0, 0, 100, 50),
                Color.argb(51, 0, 120, 60)}, once);
        BeautyHelper.eyeColorBlendMultiply(twice, Color.RED);
        // A red blend followed by a green one must equal one green blend, so the RGB written by
        // the first call cannot carry into the second.
        BeautyHelper.eyeColorBlendMultiply(twice, Color.rgb(0, 200, 100));
        assertArrayEquals(once, twice);
    }

    @Test
    public void blurSpreadsAStepOverTheRadiusAndLeavesTheSourceAlone() {
        Bitmap step = Bitmap.createBitmap(40, 1, Bitmap.Config.ARGB_8888);
        step.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            step.setPixel(x, 0, Color.WHITE);
        }
        Bitmap copy = GaussianBlur.fastblur(step, 0);
        assertNotSame(step, copy);
        assertTrue(copy.sameAs(step));

        Bitmap blurred = GaussianBlur.fastblur(step, 3);
        // weights 1, 2, 3, 4, 3, 2, 1 over 16: the edge spreads over exactly 3 pixels each side
        int[] expected = {0, 0, 16, 48, 96, 159, 207, 239, 255, 255};
        for (int i = 0; i < expected.length; i++) {
            // For example, x = 18 sees white at 20 and 21 with weights 2 and 1: 3 / 16 × 255 ≈ 48.
            assertEquals("x=" + (15 + i), expected[i], Color.red(blurred.getPixel(15 + i, 0)), 1);
        }
        assertEquals(Color.BLACK, step.getPixel(19, 0));
        assertEquals(Color.WHITE, step.getPixel(20, 0));
    }
}
