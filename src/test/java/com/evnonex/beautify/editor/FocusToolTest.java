/*
 * Checks the Focus tool: after a tap on the photo, the saved picture is square and keeps detail at
 * the tapped spot while a far region is blurred.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.detail;
import static com.evnonex.beautify.editor.EditorHarness.doneDrawn;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static com.evnonex.beautify.editor.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.BlurFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FocusToolTest {

    @Test
    public void blursAroundASharpCircleThatFollowsTheFinger() throws Exception {
        EditorActivity activity = open();
        BlurFragment focus = openTool(activity, R.id.text_focus);
        View root = focus.getView();
        ViewGroup overlay = (ViewGroup) root.findViewById(R.id.layout_blur);
        // The tool is ready once the overlay has children; touching before that would reach an
        // empty layout.
        waitFor(() -> overlay.getChildCount() > 0);
        View photo = root.findViewById(R.id.blur_photo);
        // the photo (213 x 284) sits fit-centred in the 320 x 320 square: x 40..280
        EditorHarness.touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        EditorHarness.touch(photo, MotionEvent.ACTION_UP, 100, 100);
        // doneDrawn gives back the saved bitmap, which must have equal width and height.
        Bitmap saved = doneDrawn(activity, root.findViewById(R.id.img_blur_done));
        assertEquals(saved.getWidth(), saved.getHeight());
        // The 90..110 square is centred on the tapped point (100, 100), inside the sharp circle.
        double sharp = detail(saved, 90, 90, 110, 110);
        // x 230..260, y 260..300 lies far from the tap, in the area that gets blurred.
        double blurred = detail(saved, 230, 260, 260, 300);
        // Detail at the tap must exceed four times the detail in the far region, and the message
        // reports both numbers if it does not.
        assertTrue(sharp + " vs " + blurred, sharp > 4 * blurred);
    }
}
