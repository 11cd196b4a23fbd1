/*
 * Covers EditorActivity's wider behaviour. Category buttons switch the bottom rows, back in a tool
 * closes it, and back on the editor asks before deleting AppUtils.TEMP_PATH. Results from the
 * accessories picker, the sticker store and uCrop change what is shown. The sticker tests run a
 * stub server, and the store client is reset to null after each test. Share and rotate results are
 * read back from files, decoded and compared with the shown bitmap in size and pixel colour.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.W;
import static com.evnonex.beautify.editor.EditorHarness.currentPath;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.shown;
import static com.evnonex.beautify.editor.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evnonex.beautify.R;
import com.evnonex.beautify.StubServer;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.global.stickers.StoreTestHelper;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.evnonex.global.stickers.ui.MainStickerFragment;
import com.evnonex.stickerlib.ui.AccessoriesActivity;
import com.photo.sharekit.Photoshare;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    @After
    public void tearDown() throws Exception {
        // Null resets the store client, so the stub URL set by the sticker test does not leak into
        // other tests.
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    @Test
    public void showsThePhotoAndEachCategoryShowsItsRow() throws Exception {
        EditorActivity activity = open();
        assertEquals(W, shown(activity).getWidth());
        // sameAs compares every pixel, so the shown bitmap must match the file exactly, not just
        // in size.
        assertTrue(shown(activity).sameAs(BitmapFactory.decodeFile(currentPath(activity))));
        // Each row pairs a category button with the bottom layout it must show.
        int[][] categories = {
                {R.id.img_edit_category_body, R.id.edit_bottom_body_layout},
                {R.id.img_edit_category_adjust, R.id.edit_bottom_adjust_layout},
                {R.id.img_edit_category_stickers, R.id.edit_bottom_stickers_layout},
                {R.id.img_edit_category_beauty, R.id.edit_bottom_beauty_layout}};
        for (int[] category : categories) {
            activity.findViewById(category[0]).performClick();
            for (int[] other : categories) {
                // After each click only the clicked row's layout is VISIBLE; each of the others is
                // INVISIBLE, not GONE.
                assertEquals(other == category ? View.VISIBLE : View.INVISIBLE,
                        activity.findViewById(other[1]).getVisibility());
            }
        }
    }

    @Test
    public void backInAToolClosesItAndKeepsThePhoto() throws Exception {
        EditorActivity activity = open();
        String photo = currentPath(activity);
        // Seven tools are opened and closed in turn in the same activity, so each must leave the
        // editor ready for the next.
        int[] tools = {R.id.text_adjust, R.id.text_focus, R.id.text_crop, R.id.text_cleanser, R.id.text_blur,
                R.id.text_lips, R.id.text_eyes};
        for (int tool : tools) {
            Fragment fragment = EditorHarness.openTool(activity, tool);
            assertNotNull(fragment);
            // Only ACTION_UP is sent, and it goes to the fragment's root view.
            fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
            // After each back, the tool container must be empty, the bottom layout visible again
            // and the path unchanged.
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_bottom_layout).getVisibility());
            assertEquals(photo, currentPath(activity));
        }
    }

    @Test
    public void aToolTappedAfterTheStateIsSavedStillOpens() throws Exception {
        EditorActivity activity = open();
        // Saving the instance state first means the tool opens after state has been saved; the
        // fragment must still come up.
        new Instrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        assertNotNull(EditorHarness.openTool(activity, R.id.text_adjust));
    }

    @Test
    public void backAsksAndYesDeletesTheTempFolderAndFinishes() throws Exception {
        EditorActivity activity = open();
        // Opening the editor has created the temp folder.
        assertTrue(new File(AppUtils.TEMP_PATH).exists());
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Runs posted work, so the deletion has happened before the folder is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(new File(AppUtils.TEMP_PATH).exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accessoryLandsOnThePhotoAndShareSavesThemTogetherWithNoBand() throws Exception {
        // a landscape photo, shown at its own size
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // Filled with SKIN, so any edge pixel of another colour reveals a band.
        photo.eraseColor(EditorHarness.SKIN);
        EditorActivity activity = open(photo);
        StickerView stickers = (StickerView) activity.findViewById(R.id.sticker_view);
        activity.findViewById(R.id.text_accessories).performClick();
        // The accessories button starts AccessoriesActivity for a result, with "Accessories" as
        // its category extra.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AccessoriesActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("Accessories", request.getStringExtra("category"));
        Bitmap sticker = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.BLUE);
        // A 20 × 20 blue bitmap comes back under "stickerImage", as the result for the same
        // request intent.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("stickerImage", sticker));
        ShadowLooper.idleMainLooper();
        assertNotNull(stickers.getCurrentSticker());

        activity.findViewById(R.id.btn_share).performClick();
        // The share button saves first, so the test waits until a start-for-result appears before
        // reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        // The shared file's path is taken from the intent's data URI and decoded.
        Bitmap saved = BitmapFactory.decodeFile(share.getData().getPath());
        int w = shown(activity).getWidth(), h = shown(activity).getHeight();
        // The shown size must keep the photo's 3:2 ratio: 300 × h must equal 200 × w within 300.
        // For example, 450 × 300 gives 90000 on both sides; the slack allows about a pixel of
        // rounding.
        assertEquals(photo.getWidth() * h, photo.getHeight() * w, photo.getWidth());
        // The saved file matches the size of the shown bitmap, not that of the original photo.
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
        int centre = saved.getPixel(w / 2, h / 2);
        // The centre is the blue sticker: blue above 200, red below 60.
        assertTrue(Color.blue(centre) > 200 && Color.red(centre) < 60);
        // The top row, bottom row, left column and right column must each average within 12 of the
        // photo's own pixel, so no band frames the saved picture.
        for (int[] edge : new int[][]{{0, 0, w, 1}, {0, h - 1, w, h}, {0, 0, 1, h}, {w - 1, 0, w, h}}) {
            assertEquals(EditorHarness.mean(photo, 0, 0, 1, 1), EditorHarness.mean(saved, edge[0], edge[1], edge[2], edge[3]), 12);
        }
    }

    @Test
    public void stickerCategoryOpensThePickerAndItsStickerLandsOnThePhoto() throws Exception {
        StubServer.start();
        StoreTestHelper.useStore(ApiClient.class);
        // sticker_category 5 in the start intent must open MainStickerFragment in the sticker
        // holder, with its close button showing.
        EditorActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("sticker_category", 5));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.sticker_fragment_holder)
                instanceof MainStickerFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_sticker_frag_close).getVisibility());
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The grid fills asynchronously; the wait ends when its adapter has at least one item.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // the picker hands over stored stickers only: run the download service it started
        Intent started;
        // Started services are taken one at a time until the download service is found, and that
        // service is then run on the test thread.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(StoreStickersService.class.getName()));
        Robolectric.buildIntentService(StoreStickersService.class, started).create().handleIntent().destroy();
        // Taps grid position 0, passing no view.
        grid.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        StickerView stickers = (StickerView) activity.findViewById(R.id.sticker_view);
        assertNotNull(stickers.getCurrentSticker());
        activity.findViewById(R.id.floating_sticker_frag_close).performClick();
        // Close hides the sticker holder with GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.sticker_fragment_holder).getVisibility());
    }

    @Test
    public void rotateStartsUCropAndItsResultBecomesThePhoto() throws Exception {
        EditorActivity activity = open();
        activity.findViewById(R.id.text_rotate).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request names UCropActivity by class name and passes the current photo's file URI as
        // its input.
        assertEquals("com.yalantis.ucrop.UCropActivity", request.getComponent().getClassName());
        assertEquals(Uri.fromFile(new File(currentPath(activity))),
                request.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        // A 50 × 30 green PNG is written to Rotate.png in the temp folder and handed back as
        // uCrop's output URI.
        File rotated = new File(AppUtils.TEMP_PATH, "Rotate.png");
        Bitmap turned = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
        turned.eraseColor(Color.GREEN);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(rotated)) {
            turned.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(rotated)));
        // The result's output file becomes the current path, and the shown bitmap must match it
        // pixel for pixel.
        assertEquals(rotated.getPath(), currentPath(activity));
        assertTrue(shown(activity).sameAs(turned));
    }
}
