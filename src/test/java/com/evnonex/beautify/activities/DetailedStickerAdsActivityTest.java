/*
 * Opens DetailedStickerAdsActivity as a carousel page would, passing a category id, a banner URL,
 * a sticker count and a lock type. setUp starts the stub server, keeps its base URL for the banner
 * and sticker URLs, and grants storage permissions. open stores the controller and activity in
 * fields that the tests then use. Lock type 0 loads server stickers and starts the caching
 * service, unless the category already has rows in the database. Type 1 routes Apply through
 * DownloadStickerActivity first. Type 3 shows a promotion from the ads table, or the picker when
 * that table is empty. Type 2 starts nothing.
 */
package com.evnonex.beautify.activities;

import static com.evnonex.global.stickers.StoreTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.StubServer;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.ImageModel;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailedStickerAdsActivityTest {
    private Application app;
    private ActivityController<DetailedStickerAdsActivity> controller;
    private DetailedStickerAdsActivity activity;
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the screens start with both storage permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open(int catId, int lockType) {
        // The default count of 2 matches the number of grid items that
        // freeCategoryShowsServerStickersAndCachesThem waits for.
        open(catId, lockType, 2);
    }

    /** Opened as a carousel page opens it; the empty category table defers the lock type to the intent. */
    private void open(int catId, int lockType, int count) {
        Intent intent = new Intent(app, DetailedStickerAdsActivity.class)
                .putExtra(AppUtils.KEY_STICKER_CAT_ID, catId)
                .putExtra(AppUtils.KEY_STICKER_BANNER_URI, server + "/mobilestores/stickers/images/banner.png")
                .putExtra(AppUtils.KEY_STICKER_COUNT, count)
                .putExtra(AppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, lockType);
        // setup runs create, start, resume and visible; the idle afterwards runs the work those
        // steps posted. A second call replaces both fields, as in the last test.
        controller = Robolectric.buildActivity(DetailedStickerAdsActivity.class, intent).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private Button apply() {
        return (Button) activity.findViewById(R.id.sticker_apply_btn);
    }

    @Test
    public void freeCategoryShowsServerStickersAndCachesThem() throws Exception {
        open(60, 0);
        final GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The two stickers come from the stub server, and the adapter is set only after they
        // arrive.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Fetched stickers are handed to StoreStickersService with the sticker_main extra.
        Intent cache = shadowOf(app).getNextStartedService();
        assertEquals(StoreStickersService.class.getName(), cache.getComponent().getClassName());
        assertTrue(cache.hasExtra("sticker_main"));
        assertEquals("Free", apply().getText().toString());
    }

    @Test
    public void stickersAlreadyInTheDatabaseAreShownWithoutFetching() {
        DbDataSource db = new DbDataSource(app);
        db.openDatabase();
        // A row stored for category 77 before opening is enough for the grid to show it without a
        // request.
        db.insertImage(new ImageModel(77, server + "/mobilestores/stickers/images/red.png", 3, new byte[]{1}));
        db.closeDatabase();
        open(77, 0, 1);
        assertEquals(1, ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount());
        // No service start means the stickers were neither fetched nor cached again.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void lockTypeOneDownloadsFirstAndUnlocksOnResultOk() {
        open(32, 1);
        apply().performClick();
        // forResult pops both the plain start and the for-result start, so later checks see only
        // what happens next.
        ShadowActivity.IntentForResult download = LaunchActivityTest.forResult(activity);
        assertEquals(DownloadStickerActivity.class.getName(), download.intent.getComponent().getClassName());
        assertEquals(145, download.requestCode);

        // RESULT_OK from the download screen unlocks the category, but the label only reads Apply
        // after the pause and resume below.
        shadowOf(activity).receiveResult(download.intent, Activity.RESULT_OK, null);
        controller.pause().resume();
        assertEquals("Apply", apply().getText().toString());
        // Advances 1100 ms of looper time before the second click; the carousel test waits the
        // same amount before each click.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        apply().performClick();
        assertEquals(3111, LaunchActivityTest.forResult(activity).requestCode);
    }

    @Test
    public void lockTypeThreeShowsThePromotionThatOpensTheMarket() {
        // The promotion dialog is built from this row of the ads table; its package id becomes the
        // market link below.
        Ads_Model ad = new Ads_Model();
        ad.setName("Promo App");
        ad.setDescription("Install to unlock");
        ad.setPackage_id("com.example.promo");
        ad.setPriority(1);
        DbDataSource db = new DbDataSource(app);
        db.openDatabase();
        db.insertIntoAdsTable(ad);
        db.closeDatabase();

        open(21, 3);
        apply().performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.adsInstall).performClick();
        assertEquals("market://details?id=com.example.promo", shadowOf(activity).getNextStartedActivity().getDataString());
        // The install click records category 21 against the promoted package, so the category can
        // be looked up again from the package name.
        assertEquals(21, com.evnonex.global.stickers.app_util.AppUtils.getCatIdFromPackageName(app, "com.example.promo"));
    }

    @Test
    public void lockTypeThreeWithoutPromotionsOpensTheGalleryAndOtherTypesDoNothing() {
        // With an empty ads table, lock type 3 falls through to the photo picker (request 3111).
        open(21, 3);
        apply().performClick();
        assertEquals(3111, LaunchActivityTest.forResult(activity).requestCode);

        // Replaces activity with a new one, so the null check below covers only lock type 2.
        open(5, 2);
        apply().performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
