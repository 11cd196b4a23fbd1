/*
 * Drives the abs tool end to end against a local stub server. The tool's list fills, and the tool
 * starts StoreStickersService with a StickerMain of category 1006. The test runs that service
 * synchronously, then taps the first item and saves, and checks the saved bitmap's pixel colour in
 * the middle and near a corner. A second test points the store client at a failing path and waits
 * for the downloading SpotsDialog to close. The store client is reset to null after every test.
 */
package com.evnonex.beautify.editor;

import static com.evnonex.beautify.editor.EditorHarness.done;
import static com.evnonex.beautify.editor.EditorHarness.open;
import static com.evnonex.beautify.editor.EditorHarness.openTool;
import static com.evnonex.beautify.editor.EditorHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evnonex.beautify.R;
import com.evnonex.beautify.StubServer;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.fragments.ChestFragment;
import com.evnonex.global.stickers.StoreTestHelper;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.xiaopo.flying.sticker.StickerView;

import dmax.dialog.SpotsDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Abs: body stickers of store category 1006 placed on the photo and merged into it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbsToolTest {

    @After
    public void tearDown() throws Exception {
        // Passing null resets the store client, so a later test is not left talking to this test's
        // stub URL.
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    @Test
    public void aStickerOfCategory1006IsPlacedAndMergedIntoThePhoto() throws Exception {
        // The stub server must be up before the store is pointed at it and before the tool opens,
        // because opening the tool starts loading the list.
        StubServer.start();
        StoreTestHelper.useStore(ApiClient.class);
        EditorActivity activity = open();
        ChestFragment abs = openTool(activity, R.id.text_abs);
        View root = abs.getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.beard_recycler_view);
        // The list fills asynchronously; waiting for an adapter and at least one child keeps the
        // later tap off an empty list.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        Intent started;
        // Other services may have been started first, so started intents are taken one by one
        // until the sticker download service turns up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(StoreStickersService.class.getName()));
        assertEquals(1006, ((com.evnonex.stickerlib.model.StickerMain) started.getSerializableExtra("sticker_main")).getCat_id());
        // create, handleIntent and destroy run the download on the test thread, so its results are
        // stored before the item is tapped.
        Robolectric.buildIntentService(StoreStickersService.class, started).create().handleIntent().destroy();

        StoreTestHelper.tap(list, 0);
        StickerView stickers = (StickerView) root.findViewById(R.id.beard_sticker_view);
        // Placing the sticker is not immediate; the wait ends once the StickerView holds a current
        // sticker.
        waitFor(() -> stickers.getCurrentSticker() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.beard_adjustLayout).getVisibility());
        Bitmap saved = done(activity, root.findViewById(R.id.img_beard_done));
        // the red sticker sits in the middle of the photo; the corner keeps the skin tone
        int middle = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 80);
        // (3, 3) lies near the corner, away from the centred sticker; green above 120 shows the
        // photo there was left alone.
        int corner = saved.getPixel(3, 3);
        assertTrue(Color.green(corner) > 120);
        assertNotNull(saved);
    }

    @Test
    public void anErrorStatusFromTheStoreTakesTheDownloadingDialogDown() throws Exception {
        StubServer.start();
        // Every store request now goes to the base URL with "missing/" appended, a path the test
        // expects to bring back an error status.
        StoreTestHelper.setClient(ApiClient.class, ApiClient.BASE_URL + "missing/");
        // frames only as the test's clock moves, or the dialog's endless animation keeps the main thread busy
        ShadowChoreographer.setPaused(true);
        EditorActivity activity = open();
        openTool(activity, R.id.text_abs);
        Dialog downloading = ShadowDialog.getLatestDialog();
        // The latest dialog right after opening must be the SpotsDialog; the wait then passes only
        // once the error has dismissed it.
        assertTrue(downloading instanceof SpotsDialog);
        waitFor(() -> !downloading.isShowing());
    }
}
