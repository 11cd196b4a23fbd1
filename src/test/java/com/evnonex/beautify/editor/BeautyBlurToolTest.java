/*
 * Checks the blur tool and its whitten variant, which share BeautyBlurFragment and set different
 * labels. The blur test paints a stroke on the top image in screen coordinates. It then compares
 * fine detail in the saved photo along the stroke with detail in a band the brush never touched.
 * The whitten test checks only the labels, and that done returns a photo as wide as the one the
 * editor started with.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.currentPath;
import static com.evnonex.beautify.editor.EditorHarness.detail;
import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.doneDrawn;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static com.evnonex.beautify.editor.EditorHarness.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.BeautyBlurFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Blur and Whitten: the brush reveals the effect under the photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyBlurToolTest {

    @Test
    public void blurBrushBlursWhereItPaints() throws Exception {
        EditorActivity activity = open();
        BeautyBlurFragment blur = openTool(activity, R.id.text_blur);
        View root = blur.getView();
        assertEquals("Blur", ((TextView) root.findViewById(R.id.blur_adjust_text)).getText().toString());
        // Selects the blur brush before painting, so the stroke below applies blur.
        root.findViewById(R.id.text_blur_apply).performClick();
        ImageView top = (ImageView) root.findViewById(R.id.blur_image1);
        // a stroke along row 140 of the picture, in screen coordinates
        Matrix m = top.getImageMatrix();
        // Six picture points from x 30 to 180 in steps of 30, all at y 140; mapPoints rewrites
        // them in place through the image matrix.
        float[] stroke = {30, 140, 60, 140, 90, 140, 120, 140, 150, 140, 180, 140};
        m.mapPoints(stroke);
        // Down at the first point, a move at each of the next five (i = 2, 4 … 10), and up at the
        // last pair (indices 10 and 11) make one continuous stroke.
        touch(top, MotionEvent.ACTION_DOWN, stroke[0], stroke[1]);
        for (int i = 2; i < stroke.length; i += 2) {
            touch(top, MotionEvent.ACTION_MOVE, stroke[i], stroke[i + 1]);
        }
        touch(top, MotionEvent.ACTION_UP, stroke[10], stroke[11]);
        Bitmap saved = doneDrawn(activity, root.findViewById(R.id.img_blur_done));
        // Detail in rows 136 to 144, inside the stroke, must be under a third of the detail in
        // rows 20 to 28, over the same x range 60 to 150.
        assertTrue(detail(saved, 60, 136, 150, 144) * 3 < detail(saved, 60, 20, 150, 28));
    }

    @Test
    public void whittenOpensWithItsOwnBrushAndDoneReturnsThePhoto() throws Exception {
        EditorActivity activity = open();
        // Decoded before the tool opens, so its width is the photo's size at the start.
        Bitmap start = BitmapFactory.decodeFile(currentPath(activity));
        BeautyBlurFragment whitten = openTool(activity, R.id.text_whitten);
        View root = whitten.getView();
        assertEquals("Whitten", ((TextView) root.findViewById(R.id.text_blur_apply)).getText().toString());
        // The whitten tool sets both the brush label and the adjust label to "Whitten".
        assertEquals("Whitten", ((TextView) root.findViewById(R.id.blur_adjust_text)).getText().toString());
        Bitmap saved = done(activity, root.findViewById(R.id.img_blur_done));
        assertEquals(start.getWidth(), saved.getWidth());
    }
}
