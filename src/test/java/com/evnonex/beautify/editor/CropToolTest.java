/*
 * Checks the crop tool. Each ratio button followed by done crops the activity's current photo, and
 * the crops chain, each starting from the previous one's output. If the source file has been
 * deleted, the crop must remove the "ProgressDialog" fragment, re-enable done and leave the tool
 * open. A save that cannot write must leave the current path as it was.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.CropFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropToolTest {

    /**
     * Opens the crop tool afresh, taps the given ratio button and then done, and returns the saved
     * bitmap; it crops whatever photo any earlier call left.
     */
    private static Bitmap crop(EditorActivity activity, int ratioButton) throws Exception {
        CropFragment crop = openTool(activity, R.id.text_crop);
        crop.getView().findViewById(ratioButton).performClick();
        return done(activity, crop.getView().findViewById(R.id.img_crop_done));
    }

    @Test
    public void eachRatioButtonCropsTheCurrentPhotoToItsRatio() throws Exception {
        EditorActivity activity = open();
        // Through the chain: 16:9 at height 120 gives 120 × 16 / 9 = 213.3, so 213 × 120. 4:5 of
        // that keeps height 120 with width 96, and 1:1 of 96 × 120 gives 96 × 96. Original then
        // leaves height 96.
        Bitmap wide = crop(activity, R.id.text_crop_16_9);
        assertEquals(213, wide.getWidth());
        assertEquals(120, wide.getHeight());
        Bitmap portrait = crop(activity, R.id.text_crop_4_5);
        assertEquals(96, portrait.getWidth());
        assertEquals(120, portrait.getHeight());
        Bitmap square = crop(activity, R.id.text_crop_1_1);
        assertEquals(96, square.getWidth());
        assertEquals(96, square.getHeight());
        Bitmap original = crop(activity, R.id.text_crop_original);
        assertEquals(96, original.getHeight());
    }

    @Test
    public void aFailedCropTakesTheDialogDownAndLetsTheUserTryAgain() throws Exception {
        EditorActivity activity = open();
        CropFragment crop = openTool(activity, R.id.text_crop);
        // Removing the current file makes the crop fail when done is tapped.
        new File(EditorHarness.currentPath(activity)).delete();
        View done = crop.getView().findViewById(R.id.img_crop_done);
        done.performClick();
        // Runs the posted failure handling before the checks.
        ShadowLooper.idleMainLooper();
        assertNull(crop.getFragmentManager().findFragmentByTag("ProgressDialog"));
        assertTrue(done.isEnabled());
        // The crop fragment must still fill the tool container, so the user can tap done again.
        assertSame(crop, activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
    }

    @Test
    public void aFailedSaveTakesTheDialogDownAndKeepsThePhoto() throws Exception {
        EditorActivity activity = open();
        String before = EditorHarness.currentPath(activity);
        CropFragment crop = openTool(activity, R.id.text_crop);
        EditorHarness.doneWithoutStorage(activity, crop, R.id.img_crop_done);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
        // assertSame checks the activity still holds the very same path string.
        assertSame(before, EditorHarness.currentPath(activity));
    }
}
