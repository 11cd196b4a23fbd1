/*
 * Drives the Eyes and Color lens tools under Robolectric with native graphics and checks small
 * rectangles of the saved picture against the picture decoded before editing. Each test opens the
 * editor and reads the starting bitmap from the current path. It then applies options, either
 * through apply or step by step, and compares channel averages over small rectangles. Rectangles
 * at or below the eye must change by a set margin, while x 90..120, y 20..40 above it must stay
 * within 3 levels. The tool's work completes between polls, so the order matters: open, wait for
 * the face, click, wait for a changed preview, then confirm.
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
import android.view.MotionEvent;
import android.view.View;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.beautylib.MakeUpView;
import com.evnonex.beautify.fragments.EyesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** Eyes and Color lens; the stand-in detector puts the left eye at x 76..93, y 109..118 of the picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EyesToolTest {

    /** Opens the tool, waits for the face, runs each option and confirms it, then Done. */
    private static Bitmap apply(EditorActivity activity, int toolButton, int... options) throws Exception {
        EyesFragment eyes = openTool(activity, toolButton);
        MakeUpView view = eyes.makeUpView;
        // Options are clicked only once isInitDarkCircle is true, so they never run before the
        // face setup has finished.
        waitFor(() -> view.isInitDarkCircle);
        View root = eyes.getView();
        for (int option : options) {
            root.findViewById(option).performClick();
            assertEquals(View.VISIBLE, root.findViewById(R.id.adjustLayout).getVisibility());
            // Waits until the preview differs from the saved session bitmap, meaning the option
            // has rendered. Confirming sooner could keep an unchanged picture.
            waitFor(() -> !view.filterBitmap.sameAs(view.savedSessionBitmap));
            // Confirmed with a real touch instead of performClick, so a view covering the done
            // button would take the tap and the GONE check below would fail.
            tap(root.findViewById(R.id.img_eye_option_done));
            assertEquals(View.GONE, root.findViewById(R.id.adjustLayout).getVisibility());
        }
        return done(activity, root.findViewById(R.id.img_eyes_done));
    }

    /** A finger tap at the view's centre, sent through the window: a view drawn over it would take it. */
    private static void tap(View v) {
        // Window coordinates are needed because the touch is sent to the root view, not to v
        // itself.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        EditorHarness.touch(v.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        EditorHarness.touch(v.getRootView(), MotionEvent.ACTION_UP, x, y);
        // Runs the main looper's queued tasks so the click's effects are visible to the next
        // assertion.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Mean absolute green difference between a and b over the half-open rectangle [left, right) x
     * [top, bottom). For example, 78..92 by 110..118 averages 14 * 8 = 112 pixels. Both bitmaps
     * must cover the rectangle, and an empty rectangle gives 0.0 / 0 = NaN.
     */
    private static double change(Bitmap a, Bitmap b, int left, int top, int right, int bottom) {
        double sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                sum += Math.abs(Color.green(a.getPixel(x, y)) - Color.green(b.getPixel(x, y)));
            }
        }
        return sum / ((right - left) * (bottom - top));
    }

    @Test
    public void enlargeReshapesTheEyeAndDarkCirclesLightenTheSkinUnderIt() throws Exception {
        EditorActivity activity = open();
        Bitmap start = BitmapFactory.decodeFile(currentPath(activity));
        Bitmap saved = apply(activity, R.id.text_eyes, R.id.text_eye_enlarge, R.id.text_eye_dark_circle);
        // The band inside the detected left eye must shift by more than 10 green levels on
        // average.
        assertTrue(change(start, saved, 78, 110, 92, 118) > 10);
        // The strip just under the eye, y 123..129, must brighten by more than 4 levels, which the
        // dark circle option provides.
        assertTrue(mean(saved, 80, 123, 90, 129) > mean(start, 80, 123, 90, 129) + 4);
        // Expected 0 with a delta of 3: the area well above the eye is left as it was.
        assertEquals(0, change(start, saved, 90, 20, 120, 40), 3);
    }

    @Test
    public void brightenLightensTheEyesOnly() throws Exception {
        EditorActivity activity = open();
        Bitmap start = BitmapFactory.decodeFile(currentPath(activity));
        Bitmap saved = apply(activity, R.id.text_eyes, R.id.text_eye_brighten);
        // y 112..116 lies inside the eye box, and brighten must lift its mean by more than 10.
        assertTrue(mean(saved, 80, 112, 90, 116) > mean(start, 80, 112, 90, 116) + 10);
        assertEquals(mean(start, 90, 20, 120, 40), mean(saved, 90, 20, 120, 40), 3);
    }

    @Test
    public void aCancelledOptionLeavesNoTraceAlsoAfterCompare() throws Exception {
        EditorActivity activity = open();
        Bitmap start = BitmapFactory.decodeFile(currentPath(activity));
        EyesFragment eyes = openTool(activity, R.id.text_eyes);
        MakeUpView view = eyes.makeUpView;
        waitFor(() -> view.isInitDarkCircle);
        View root = eyes.getView();
        root.findViewById(R.id.text_eye_brighten).performClick();
        waitFor(() -> !view.filterBitmap.sameAs(view.savedSessionBitmap));
        // Clear cancels the pending option instead of confirming it.
        tap(root.findViewById(R.id.img_eye_option_clear));
        View compare = root.findViewById(R.id.compare_eyes);
        // Presses and releases compare at its own point (1, 1), checking that showing the before
        // image does not bring back the cancelled effect.
        EditorHarness.touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
        EditorHarness.touch(compare, MotionEvent.ACTION_UP, 1, 1);
        Bitmap saved = done(activity, root.findViewById(R.id.img_eyes_done));
        // The eye mean stays within 3 of the start, so neither the cancel nor the compare left
        // brighten in the saved picture.
        assertEquals(mean(start, 80, 112, 90, 116), mean(saved, 80, 112, 90, 116), 3);
    }

    @Test
    public void colorLensTintsTheIris() throws Exception {
        EditorActivity activity = open();
        Bitmap start = BitmapFactory.decodeFile(currentPath(activity));
        Bitmap saved = apply(activity, R.id.text_color_lens, R.id.text_eye_color);
        // palette entry 5 is teal: the iris loses red
        double redBefore = 0, redAfter = 0;
        // 4 rows by 3 columns give the 12 pixels used as the divisor below.
        for (int y = 112; y < 116; y++) {
            for (int x = 80; x < 83; x++) {
                redBefore += Color.red(start.getPixel(x, y));
                redAfter += Color.red(saved.getPixel(x, y));
            }
        }
        // The average red in the iris must fall by more than 15 levels.
        assertTrue(redBefore / 12 > redAfter / 12 + 15);
    }
}
