/*
 * Tests each editor tool end to end through EditorHarness. A test opens EditorActivity on a
 * generated picture, opens a tool by its button, works its views with taps, drags or seek bar
 * values, then taps done or cancel and reads either the saved file or the views. Most tests use
 * halvesBitmap: its red left half, blue right half and green equal to the row above row 200 let a
 * pixel's colour show where it came from. The Hair tests also start StubServer, and one points the
 * sticker client at a MockWebServer.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.H;
import static com.evnonex.beautify.editor.EditorHarness.W;
import static com.evnonex.beautify.editor.EditorHarness.detail;
import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.doneDrawn;
import static com.evnonex.beautify.editor.EditorHarness.drag;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static com.evnonex.beautify.editor.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.StubServer;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.HairColorFragment;
import com.evnonex.beautify.fragments.SkinColorFragment;
import com.evnonex.beautify.wrap.WarpView;
import com.evnonex.global.stickers.StoreTestHelper;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs under Robolectric with native graphics, so setPixel, getPixel and drawing act on real
 * pixels the assertions can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {

    @Test
    public void slimPushesTheRedHalfIntoTheBlueUnderTheFinger() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.text_slim);
        WarpView warp = activity.findViewById(R.id.signature_canvas);
        // The drag is in view coordinates (no matrix) along row 100 and crosses the red/blue
        // border at x 106 (W / 2).
        drag(warp, null, 90, 100, 120, 100);

        Bitmap saved = done(activity, activity.findViewById(R.id.img_slim_done));
        // the warped photo at its own size: no band around it
        assertEquals(W, saved.getWidth());
        assertEquals(H, saved.getHeight());
        // x 112 starts six pixels into the blue half, so red there means the drag pushed red
        // rightward. Row 20, far from the finger, must still be blue.
        assertTrue(isRed(saved, 112, 100));
        assertTrue(!isRed(saved, 112, 20));
        // The bottom-left corner still red and the top-right corner still blue show that the edges
        // are not moved.
        assertTrue(isRed(saved, 0, H - 1) && Color.blue(saved.getPixel(W - 1, 0)) > 150);
    }

    @Test
    public void slimOnAPhotoThatCannotBeReadCloses() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        // Deleting the current file leaves the editor pointing at a path that can no longer be
        // decoded.
        new File(EditorHarness.currentPath(activity)).delete();
        openTool(activity, R.id.text_slim);
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_fragment_layout).getVisibility());
    }

    @Test
    public void muscleBulgesAtTheTouchWithTheSeekBarStrength() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.text_muscles);
        GPUImageView gpu = activity.findViewById(R.id.gpuimage);
        EditorHarness.touch(gpu, MotionEvent.ACTION_DOWN, gpu.getWidth() / 4f, gpu.getHeight() / 2f);
        ((SeekBar) activity.findViewById(R.id.muscle_seekbar)).setProgress(80);

        // The bulge filter is checked before done, while the tool is still showing it.
        assertTrue(gpu.getFilter() instanceof GPUImageBulgeDistortionFilter);
        assertEquals(W, done(activity, activity.findViewById(R.id.img_muscle_done)).getWidth());
    }

    @Test
    public void muscleSaveEndingAfterARotationLeavesTheNewScreenRunning() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.text_muscles);
        List<Runnable> saves = new ArrayList<>();
        // AsyncTask work is put into saves instead of running, so the save started by done can
        // only finish when the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(saves::add);
        activity.findViewById(R.id.img_muscle_done).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // The activity is recreated while the saving dialog is still up, which imitates a
        // rotation.
        activity.recreate();
        // the save ends after the rotation
        saves.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        // The dialog from before the recreation must be dismissed once the pending save finishes.
        assertFalse(saving.isShowing());
    }

    @Test
    public void heightStretchesTheBandByTheSeekBarRows() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.text_scale);
        ((SeekBar) activity.findViewById(R.id.height_adjust_seekbar)).setProgress(40);

        Bitmap saved = doneDrawn(activity, activity.findViewById(R.id.img_height_increment_done));
        // A progress of 40 adds exactly 40 rows.
        assertEquals(H + 40, saved.getHeight());
        // the band (rows 94..142) grows by 40 rows, so the rows below it move down 40
        assertEquals(190, Color.green(saved.getPixel(50, 230)), 6);
    }

    @Test
    public void heightSecondDragOfTheBarStretchesTheSameRowsAgain() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.text_scale);
        SeekBar bar = activity.findViewById(R.id.height_adjust_seekbar);
        drag(bar, null, 20, 10, 50, 10);
        drag(bar, null, 50, 10, 90, 10);
        // The bar value after both drags is read back rather than assumed, and every expectation
        // below is derived from it.
        int rows = bar.getProgress();

        Bitmap saved = done(activity, activity.findViewById(R.id.img_height_increment_done));
        assertEquals(H + rows, saved.getHeight());
        // as after one drag: the rows below the band move down by the bar's value
        assertEquals(230 - rows, Color.green(saved.getPixel(50, 230)), 6);
    }

    @Test
    public void heightBandRunsBetweenTheLines() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        // lines at rows 94 and 142, 50 px tall, each grabbed at its middle
        // the lower line dragged up to row 114: band 94..114, 6 times as tall
        assertEquals(112, heightGreen(activity, 200, 100, 167, 139), 6);
        // the upper line tapped, the lower tapped, the upper dragged up to 74: band 74..143
        assertEquals(114, heightGreen(activity, 150, 60, 119, 119, 168, 168, 119, 99), 6);
        // the lower line tapped, the upper tapped, the lower dragged down to 163: band 94..163
        assertEquals(124, heightGreen(activity, 150, 60, 167, 167, 119, 119, 168, 188), 6);
    }

    @Test
    public void filtersApplyTheTappedFilter() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.img_edit_category_filters);
        RecyclerView list = activity.findViewById(R.id.live_filters_gallery);
        // Taps item 3 of the filter list, which must be a tone curve filter.
        StoreTestHelper.tap(list, 3);

        GPUImageView gpu = activity.findViewById(R.id.gpu_livefilter);
        assertTrue(gpu.getFilter() instanceof GPUImageToneCurveFilter);
        assertEquals(W, done(activity, activity.findViewById(R.id.img_livefilters_done)).getWidth());
    }

    @Test
    public void skinColorPaintsTheChosenTone() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        Fragment tool = openTool(activity, R.id.text_skin_color);
        // View ids 3 and 103 are the ids the tool gives its colour views, and are used as they
        // stand. Tapping the tone fills the static colour bitmap with it.
        tool.getView().findViewById(3).performClick();
        assertEquals(-2177866, SkinColorFragment.colorBitmap.getPixel(0, 0));
        assertEquals(View.VISIBLE, tool.getView().findViewById(103).getVisibility());
        // The drag and the done both run through cutsTheFrontWhereDragged.
        cutsTheFrontWhereDragged(activity, R.id.skincolor_imageview_foreground, R.id.img_skincolor_done);
    }

    @Test
    public void hairColorPaintsTheChosenColour() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        Fragment tool = openTool(activity, R.id.text_hair_color);
        tool.getView().findViewById(5).performClick();
        assertEquals(Color.parseColor("#23818e"), HairColorFragment.colorBitmap.getPixel(0, 0));
        cutsTheFrontWhereDragged(activity, R.id.haircolor_imageview_foreground, R.id.img_haircolor_done);
    }

    @Test
    public void smoothBrushSmoothsOnlyWhereBrushed() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        openTool(activity, R.id.text_smooth);
        TextView auto = activity.findViewById(R.id.text_smooth_auto);
        int active = ContextCompat.getColor(activity, R.color.activeColor);
        // Waits until Smooth marks its automatic mode as active, which shows its start-up work is
        // done, before the test switches to manual.
        waitFor(() -> auto.getCurrentTextColor() == active);
        activity.findViewById(R.id.text_smooth_manual).performClick();
        ImageView front = activity.findViewById(R.id.session2imgView);
        // The drag is mapped through the image matrix, so it runs along bitmap row 240 from x 10
        // to x 100.
        drag(front, front.getImageMatrix(), 10, 240, 100, 240);

        Bitmap saved = done(activity, activity.findViewById(R.id.img_smooth_done));
        // Below row 200 green alternates 140 and 60 pixel by pixel, so untouched detail is 80. The
        // brushed columns 30..90 must fall under 60% of the untouched columns 130..200.
        assertTrue(detail(saved, 30, 236, 90, 244) < 0.6 * detail(saved, 130, 236, 200, 244));
    }

    @Test
    public void skinColourHairColourAndSmoothStillDrawUntilTheyAreRemoved() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        int[][] tools = {{R.id.text_skin_color, R.id.img_skincolor_done}, {R.id.text_hair_color, R.id.img_haircolor_done},
                {R.id.text_smooth, R.id.img_smooth_done}};
        for (int[] tool : tools) {
            openTool(activity, tool[0]);
            // Smooth is ready once it shows its automatic smoothing
            TextView auto = activity.findViewById(R.id.text_smooth_auto);
            int active = ContextCompat.getColor(activity, R.color.activeColor);
            waitFor(() -> auto == null || auto.getCurrentTextColor() == active);
            // doneDrawn draws the whole window after every main-thread task, so any tool that
            // draws with a released or missing bitmap while closing fails here.
            doneDrawn(activity, activity.findViewById(tool[1]));
        }
    }

    @Test
    public void smoothClosesWithoutWorkWhenThePhotoCannotBeRead() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        new File(EditorHarness.currentPath(activity)).delete();
        View layout = activity.findViewById(R.id.edit_fragment_layout);
        activity.findViewById(R.id.text_smooth).performClick();
        // The tool's place is shown at once, before the tool finds that the photo cannot be read.
        assertEquals(View.VISIBLE, layout.getVisibility());
        // the tool cancels itself: the editor hides its place and the tool goes
        assertTrue(EditorHarness.stepUntil(() -> layout.getVisibility() == View.GONE
                && activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null));
        // no "Please wait" left over the editor by a smoothing of nothing
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void hairPlacesTheTappedStoreStickerWithTheChosenOpacity() throws Exception {
        StubServer.start();
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        // the sticker database exists already (its first creation from two threads at once races)
        new DbDataSource(activity).getAllCategories();
        openTool(activity, R.id.text_hair);
        RecyclerView stickers = activity.findViewById(R.id.hair_recycler_view);
        // Waits until the hair list has children before the store download is run.
        waitFor(() -> stickers.getChildCount() > 0);
        // the app hands the category to the store's download service; run it as the system would
        Intent service = shadowOf(activity).getNextStartedService();
        // Skips started services until the store download service; other services may have been
        // started first.
        while (!service.getComponent().getClassName().equals(StoreStickersService.class.getName())) {
            service = shadowOf(activity).getNextStartedService();
        }
        // Runs the download on this thread: create, handle the intent, destroy.
        Robolectric.buildIntentService(StoreStickersService.class, service).create().handleIntent().destroy();

        StoreTestHelper.tap(stickers, 0);
        StickerView stickerView = activity.findViewById(R.id.hair_sticker_view);
        waitFor(() -> stickerView.getCurrentSticker() != null);
        ((SeekBar) activity.findViewById(R.id.hair_intensity_seekbar)).setProgress(200);

        Bitmap saved = done(activity, activity.findViewById(R.id.img_hair_done));
        // the red sticker sits over the blue half at the centre; a corner keeps its blue
        int c = saved.getPixel(130, 142);
        // At (130, 142), in the blue half, red must lead by more than 60. Blue above 60 means the
        // blue underneath is not fully replaced.
        assertTrue(Color.red(c) > Color.blue(c) + 60);
        assertTrue(Color.blue(c) > 60);
        // The corner at (200, 10) lies outside the sticker and must keep its blue lead.
        c = saved.getPixel(200, 10);
        assertTrue(Color.blue(c) > Color.red(c) + 60);
    }

    @Test
    public void hairTakesDownItsDownloadDialogWhenTheStoreSendsNothingUsable() throws Exception {
        String master = new String(Files.readAllBytes(Paths.get("stubs/server/mobilestores/stickers/meta/master_w_hair.json")),
                StandardCharsets.UTF_8).replace("{{server}}", StubServer.start());
        // This is a one-element array so the dispatcher, which is an anonymous class, reads the
        // body each loop pass sets.
        String[] masterBody = new String[1];
        MockWebServer store = new MockWebServer();
        // the master as set below; every other file (the first category's sticker list) is missing
        store.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // When masterBody is null, the master request is also answered with 404.
                return request.getPath().endsWith("/master_w_hair.json") && masterBody[0] != null
                        ? new MockResponse().setBody(masterBody[0]) : new MockResponse().setResponseCode(404);
            }
        });
        store.start();
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        new DbDataSource(activity).getAllCategories();
        // Points the sticker ApiClient at the MockWebServer, after the activity and the sticker
        // database already exist.
        StoreTestHelper.setClient(ApiClient.class, store.url("/").toString());
        // no master; a master without categories; a master whose first category's stickers are missing
        for (String body : new String[]{null, "{\"categories\": []}", master}) {
            masterBody[0] = body;
            activity.findViewById(R.id.text_hair).performClick();
            // Each pass waits for the tool to appear, then for the download dialog to close. A
            // dialog left showing makes stepUntil time out after 10 s.
            assertTrue(EditorHarness.stepUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) != null));
            Dialog downloading = ShadowDialog.getLatestDialog();
            assertTrue(EditorHarness.stepUntil(() -> !downloading.isShowing()));
            ShadowLooper.idleMainLooper();
            // If the tool stayed open, clear closes it so the next pass starts with an empty
            // editor.
            if (activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) != null) {
                activity.findViewById(R.id.img_hair_clear).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // Shuts down only the MockWebServer; StubServer is left as it was.
        store.shutdown();
    }

    @Test
    public void cancelAndBackLeaveThePhotoAsItWas() throws Exception {
        EditorActivity activity = open(EditorHarness.halvesBitmap());
        String before = EditorHarness.currentPath(activity);
        int[][] tools = {{R.id.text_slim, R.id.img_slim_clear}, {R.id.text_muscles, R.id.img_muscle_clear},
                {R.id.text_scale, R.id.img_height_increment_clear}, {R.id.text_skin_color, R.id.img_skincolor_clear},
                {R.id.text_hair_color, R.id.img_haircolor_clear},
                {R.id.img_edit_category_filters, R.id.img_livefilters_clear}};
        // Each tool is opened and cleared in turn on the same activity. Each clear must hide the
        // tool's place and remove the fragment before the next tool opens.
        for (int[] tool : tools) {
            openTool(activity, tool[0]);
            activity.findViewById(tool[1]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(View.GONE, activity.findViewById(R.id.edit_fragment_layout).getVisibility());
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        }
        View root = openTool(activity, R.id.text_slim).getView();
        // The back key is sent as a single ACTION_UP event to the tool's root view.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
        // After six cancels and a back press the editor must still point at the file it opened
        // with.
        assertEquals(before, EditorHarness.currentPath(activity));
    }

    /**
     * Opens Height, drags (or taps) on the window at x 50 from each y to the next and stretches by rows; returns the
     * green shown at row, after cancelling.
     */
    private static int heightGreen(EditorActivity activity, int row, int rows, int... y) {
        // Window coordinates are used (x 50, y as given) because the band's lines are found on the
        // decor view rather than on one child. y holds pairs: a pair with equal values is a tap,
        // and any other pair is a drag.
        openTool(activity, R.id.text_scale);
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < y.length; i += 2) {
            if (y[i] == y[i + 1]) {
                EditorHarness.touch(window, MotionEvent.ACTION_DOWN, 50, y[i]);
                EditorHarness.touch(window, MotionEvent.ACTION_UP, 50, y[i]);
            } else {
                drag(window, null, 50, y[i], 50, y[i + 1]);
            }
        }
        ((SeekBar) activity.findViewById(R.id.height_adjust_seekbar)).setProgress(rows);
        ImageView shown = activity.findViewById(R.id.height_increment_stretch_img);
        // The pixel is read from the stretch preview's drawable, not from a saved file, and before
        // cancelling.
        int green = Color.green(((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(50, row));
        // Cancelling closes Height so the next call opens it again on the same unchanged photo.
        activity.findViewById(R.id.img_height_increment_clear).performClick();
        ShadowLooper.idleMainLooper();
        return green;
    }

    private static void cutsTheFrontWhereDragged(EditorActivity activity, int front, int doneButton) throws Exception {
        ImageView view = activity.findViewById(front);
        // The drag is mapped through the view's image matrix, so it runs along bitmap row 100 from
        // x 40 to x 170.
        drag(view, view.getImageMatrix(), 40, 100, 170, 100);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Under the drag the front must be almost cleared (alpha below 16). Row 30, away from the
        // drag, must stay fully opaque.
        assertTrue(Color.alpha(shown.getPixel(100, 100)) < 16);
        assertEquals(255, Color.alpha(shown.getPixel(100, 30)));
        assertEquals(W, done(activity, activity.findViewById(doneButton)).getWidth());
    }

    private static boolean isRed(Bitmap b, int x, int y) {
        int c = b.getPixel(x, y);
        // In halvesBitmap the red half leads by 140 (200 against 60) and the blue half trails by
        // 140, so a 60 margin separates them even after blending.
        return Color.red(c) > Color.blue(c) + 60;
    }
}
