/*
 * Applies Lips, Blush and Foundation in turn in one editor session. Each must colour its own face
 * region while a control region stays within 3 levels. Each step works on the previous step's
 * saved bitmap, so the checks compare afterBlush with afterLips and afterBase with afterBlush, and
 * the tools must run in this order. openMakeup waits for the first rendered preview and checks the
 * tool's title. choose sets the intensity and waits for the preview to change after a swatch tap.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.currentPath;
import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.mean;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static com.evnonex.beautify.editor.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.beautylib.MakeUpView;
import com.evnonex.beautify.fragments.BeautyFragment;
import com.evnonex.global.stickers.StoreTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Lips, Blush and Foundation. The face detector stand-in puts the face in the middle half of the
 * 213 x 284 picture (x 53..159, y 71..213) with a generic layout of the landmarks in it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupToolTest {

    /**
     * Mean red channel over [left, right) x [top, bottom). An empty rectangle gives NaN.
     */
    private static double red(Bitmap b, int left, int top, int right, int bottom) {
        double sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                sum += Color.red(b.getPixel(x, y));
            }
        }
        return sum / ((right - left) * (bottom - top));
    }

    private static BeautyFragment openMakeup(EditorActivity activity, int button, String title) throws Exception {
        BeautyFragment tool = openTool(activity, button);
        MakeUpView view = tool.makeUpView;
        // The preview must first differ from the saved session, which shows the tool has applied
        // its starting look.
        waitFor(() -> !view.filterBitmap.sameAs(view.savedSessionBitmap));
        // All three tools come back as BeautyFragment, so the title is what confirms the right one
        // opened.
        assertEquals(title, ((TextView) tool.getView().findViewById(R.id.beauty_title_text)).getText().toString());
        return tool;
    }

    /** Sets the intensity bar and taps swatch i, which repaints with both. */
    private static void choose(BeautyFragment tool, int intensity, int swatch) throws Exception {
        ((SeekBar) tool.getView().findViewById(R.id.beauty_intensity_seekbar)).setProgress(intensity);
        RecyclerView colours = (RecyclerView) tool.getView().findViewById(R.id.beauty_recycler_view);
        MakeUpView view = tool.makeUpView;
        // A frozen copy is needed: filterBitmap itself changes in place, so only a copy records
        // the picture before the tap.
        Bitmap shownBefore = view.filterBitmap.copy(Bitmap.Config.ARGB_8888, false);
        StoreTestHelper.tap(colours, swatch);
        // Returns only after the tap has repainted the preview. A swatch that gives the same
        // pixels would keep this wait from completing.
        waitFor(() -> !view.filterBitmap.sameAs(shownBefore));
    }

    @Test
    public void lipsBlushAndFoundationColourTheirPartOfTheFaceOnly() throws Exception {
        EditorActivity activity = open();
        Bitmap start = BitmapFactory.decodeFile(currentPath(activity));

        BeautyFragment lips = openMakeup(activity, R.id.text_lips, "Lips");
        Bitmap afterLips = done(activity, lips.getView().findViewById(R.id.img_beauty_done));
        // the mouth (x 88..124, y 172..193) turns towards the lip colour; the forehead stays
        assertTrue(Math.abs(mean(afterLips, 96, 178, 116, 188) - mean(start, 96, 178, 116, 188)) > 15);
        assertEquals(mean(start, 90, 20, 120, 40), mean(afterLips, 90, 20, 120, 40), 3);

        BeautyFragment blush = openMakeup(activity, R.id.text_blush, "Blush");
        // Intensity 25 with swatch 2. The bar is set first, so the tap paints with both.
        choose(blush, 25, 2);
        Bitmap afterBlush = done(activity, blush.getView().findViewById(R.id.img_beauty_done));
        // the left cheek, about (78, 156), gets redder
        assertTrue(red(afterBlush, 74, 152, 82, 160) > red(afterLips, 74, 152, 82, 160) + 8);
        assertEquals(red(afterLips, 90, 20, 120, 40), red(afterBlush, 90, 20, 120, 40), 3);

        BeautyFragment foundation = openMakeup(activity, R.id.text_foundation, "Foundation");
        choose(foundation, 25, 5);
        Bitmap afterBase = done(activity, foundation.getView().findViewById(R.id.img_beauty_done));
        // the nose gets the darker shade; beyond the face oval nothing changes
        assertTrue(mean(afterBase, 100, 130, 114, 150) < mean(afterBlush, 100, 130, 114, 150) - 20);
        // The corner 0..20 x 250..280 lies outside the face box x 53..159, y 71..213.
        assertEquals(mean(afterBlush, 0, 250, 20, 280), mean(afterBase, 0, 250, 20, 280), 3);
    }
}
