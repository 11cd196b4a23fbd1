/*
 * Exercises the adjust tool's GPUImageView. The tool opens on a brightness filter, each tab swaps
 * in its own filter class and resets the SeekBar's max and progress, and done saves the photo.
 * Other tests read the filters' private fields by reflection to check what bar positions mean.
 * They also check that a failed save or a cancel leaves the activity's current path untouched and
 * no dialog showing.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.W;
import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.AdjustFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdjustToolTest {

    @Test
    public void eachTabSetsItsFilterTheBarSetsItsValueAndDoneReturnsTheSavedPhoto() throws Exception {
        EditorActivity activity = open();
        AdjustFragment adjust = openTool(activity, R.id.text_adjust);
        View root = adjust.getView();
        GPUImageView gpu = (GPUImageView) root.findViewById(R.id.gpuimage);
        SeekBar bar = (SeekBar) root.findViewById(R.id.adjust_seekbar);
        assertEquals(GPUImageBrightnessFilter.class, gpu.getFilter().getClass());

        // Each row gives the tab's view id, the filter class it must install and the bar's
        // expected max. Each tab must also set progress to half that max: contrast 75 gives 75 / 2
        // = 37, vignette 50 gives 25.
        Object[][] tabs = {{R.id.text_saturation, GPUImageSaturationFilter.class, 100},
                {R.id.text_sharpen, GPUImageSharpenFilter.class, 100},
                {R.id.text_highlights, GPUImageWhiteBalanceFilter.class, 100},
                {R.id.text_hue, GPUImageHueFilter.class, 100},
                {R.id.text_shadows, GPUImageHighlightShadowFilter.class, 100},
                {R.id.text_vignette, GPUImageVignetteFilter.class, 50},
                {R.id.text_brightness, GPUImageBrightnessFilter.class, 50},
                {R.id.text_contrast, GPUImageContrastFilter.class, 75}};
        // Tabs are clicked in table order on the same fragment, so each row also checks that
        // switching replaced the previous filter.
        for (Object[] tab : tabs) {
            root.findViewById((Integer) tab[0]).performClick();
            assertEquals(tab[1], gpu.getFilter().getClass());
            assertEquals(tab[2], bar.getMax());
            // The cast unboxes the Integer, so this is integer division and odd maxima round down.
            assertEquals((int) tab[2] / 2, bar.getProgress());
        }
        // done returns the saved bitmap; here only its width is checked, against W.
        Bitmap saved = done(activity, root.findViewById(R.id.img_adjust_done));
        assertEquals(W, saved.getWidth());
    }

    @Test
    public void aNewToolStartsAtTheBarsValueAndClearKeepsTheToolsRange() throws Exception {
        EditorActivity activity = open();
        View root = ((AdjustFragment) openTool(activity, R.id.text_adjust)).getView();
        GPUImageView gpu = (GPUImageView) root.findViewById(R.id.gpuimage);
        // the bar sits at its centre, so saturation starts neutral
        root.findViewById(R.id.text_saturation).performClick();
        // The reflected mSaturation must be within 0.01 of 1, the value that leaves colours
        // unchanged.
        assertEquals(1f, ReflectionHelpers.<Float>getField(gpu.getFilter(), "mSaturation"), 0.01f);
        // after clear the bar still spans brightness 25..75: its top brightens by half
        root.findViewById(R.id.text_brightness).performClick();
        root.findViewById(R.id.img_clear).performClick();
        ((SeekBar) root.findViewById(R.id.adjust_seekbar)).setProgress(50);
        assertEquals(0.5f, ReflectionHelpers.<Float>getField(gpu.getFilter(), "mBrightness"), 0.01f);
    }

    @Test
    public void aFailedSaveTakesTheLoadingViewDownAndKeepsThePhoto() throws Exception {
        EditorActivity activity = open();
        // The path string is kept so that assertSame below can check the activity still holds that
        // very instance, not merely an equal string.
        String before = EditorHarness.currentPath(activity);
        AdjustFragment adjust = openTool(activity, R.id.text_adjust);
        EditorHarness.doneWithoutStorage(activity, adjust, R.id.img_adjust_done);
        // A failed save must not leave the latest dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(before, EditorHarness.currentPath(activity));
    }

    @Test
    public void cancelKeepsThePhoto() throws Exception {
        EditorActivity activity = open();
        String before = EditorHarness.currentPath(activity);
        AdjustFragment adjust = openTool(activity, R.id.text_adjust);
        // img_adjust_clear works as cancel here: it closes the tool without changing the photo.
        adjust.getView().findViewById(R.id.img_adjust_clear).performClick();
        // Runs the posted fragment removal before the checks.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertSame(before, EditorHarness.currentPath(activity));
        // The tool container is hidden with GONE once the tool closes.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_fragment_layout).getVisibility());
    }
}
