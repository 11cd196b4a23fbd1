/*
 * Tests the cleanser tool, whose ImageViewSpotSingleTap smooths a spot when tapped. Picture
 * coordinates are mapped to the screen through the view's image matrix, and the container is drawn
 * to a bitmap before tapping. Each tap is a down and an up followed by a one-second advance of the
 * main looper, and done returns the saved photo. The first test checks size, bright edges, a
 * brightened spot and an unchanged corner. The second checks that an earlier tap near the right
 * edge does not stop a later tap on the spot from working.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.H;
import static com.evnonex.beautify.editor.EditorHarness.W;
import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.mean;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.BlemishFragment;
import com.evnonex.beautify.view.ImageViewSpotSingleTap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CleanserToolTest {

    @Test
    public void tappingTheSpotSmoothsItAway() throws Exception {
        EditorActivity activity = open();
        BlemishFragment cleanser = openTool(activity, R.id.text_cleanser);
        View root = cleanser.getView();
        ImageViewSpotSingleTap image = (ImageViewSpotSingleTap) root.findViewById(R.id.blemish_removal_view);
        // The view must be laid out, with its matrix set, before picture points are mapped to the
        // screen.
        ShadowLooper.idleMainLooper();
        // where the spot at (63, 63) of the picture is on the screen
        float[] spot = {63, 63};
        Matrix m = image.getImageViewMatrix();
        m.mapPoints(spot);
        // (20, 20) is a control point away from the spot, which must come out almost unchanged.
        float[] corner = {20, 20};
        m.mapPoints(corner);
        // Captured before the tap, to compare brightness at the same screen points afterwards.
        Bitmap before = screen(root);
        EditorHarness.touch(image, MotionEvent.ACTION_DOWN, spot[0], spot[1]);
        EditorHarness.touch(image, MotionEvent.ACTION_UP, spot[0], spot[1]);
        // Moves the main looper clock on one second, so work posted with a delay after the tap
        // runs before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap saved = done(activity, root.findViewById(R.id.img_blemish_done));
        // the photo at its own size, skin to every corner: no band
        assertEquals(W, saved.getWidth());
        assertEquals(H, saved.getHeight());
        // The means of the top row, the right column and the bottom row must each exceed 120.
        assertTrue(mean(saved, 0, 0, W, 1) > 120 && mean(saved, W - 1, 0, W, H) > 120 && mean(saved, 0, H - 1, W, H) > 120);
        int x = Math.round(spot[0]), y = Math.round(spot[1]);
        // The patch around the tapped point must be brighter than before by more than 40.
        assertTrue(mean(saved, x - 2, y - 2, x + 2, y + 2) > mean(before, x - 2, y - 2, x + 2, y + 2) + 40);
        int cx = Math.round(corner[0]), cy = Math.round(corner[1]);
        // The corner patch must differ from before by less than 8, so the change stays near the
        // tap.
        assertTrue(Math.abs(mean(saved, cx - 4, cy - 4, cx + 4, cy + 4) - mean(before, cx - 4, cy - 4, cx + 4, cy + 4)) < 8);
    }

    @Test
    public void aTapAtTheEdgeLeavesTheNextTapOnItsSpot() throws Exception {
        EditorActivity activity = open();
        BlemishFragment cleanser = openTool(activity, R.id.text_cleanser);
        View root = cleanser.getView();
        ImageViewSpotSingleTap image = (ImageViewSpotSingleTap) root.findViewById(R.id.blemish_removal_view);
        ShadowLooper.idleMainLooper();
        // a tap near the right edge of the picture, then one on the spot at (63, 63)
        float[] taps = {W - 2, 150, 63, 63};
        // One call maps both taps, (W - 2, 150) then (63, 63), writing them back into the same
        // array.
        image.getImageViewMatrix().mapPoints(taps);
        Bitmap before = screen(root);
        for (int i = 0; i < taps.length; i += 2) {
            EditorHarness.touch(image, MotionEvent.ACTION_DOWN, taps[i], taps[i + 1]);
            EditorHarness.touch(image, MotionEvent.ACTION_UP, taps[i], taps[i + 1]);
            // Each tap gets its second before the next one, so the two are handled separately.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Bitmap saved = done(activity, root.findViewById(R.id.img_blemish_done));
        int x = Math.round(taps[2]), y = Math.round(taps[3]);
        // Only the second tap is checked: after the edge tap it must still brighten the spot by
        // more than 40.
        assertTrue(mean(saved, x - 2, y - 2, x + 2, y + 2) > mean(before, x - 2, y - 2, x + 2, y + 2) + 40);
    }

    /**
     * Draws the container into a new ARGB_8888 bitmap of the container's size, capturing what is
     * on screen.
     */
    private static Bitmap screen(View root) {
        View container = root.findViewById(R.id.blemish_container);
        Bitmap b = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
        container.draw(new android.graphics.Canvas(b));
        return b;
    }
}
