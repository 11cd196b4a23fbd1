/*
 * Launches MainStickerActivity against a local stub server, or a dead URL, and checks the category
 * icons, sticker grid, lock dialogs and returned sticker. setUp points ApiClient at the store and
 * tearDown clears it, so each test starts online unless it switches the client itself. Cached data
 * comes from DbDataSource and SyncDbTest.fillCache. Loading and storing finish between polls, so
 * most checks wait with waitFor. The returned sticker is read from the result intent's
 * stickerImage bytes, and the colour of its top-left pixel identifies it.
 */
package com.evnonex.global.stickers;

import static com.evnonex.global.stickers.StoreTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.syncdb.NewAppInstalledReceiver;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.ui.MainStickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerActivityTest {
    private Application app;
    private MainStickerActivity activity;

    @Before
    public void setUp() throws Exception {
        // The stub server is started before the client is pointed at the store.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        StoreTestHelper.useStore(ApiClient.class);
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the client to null keeps one test's URL out of the next test.
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    private MainStickerActivity launch() {
        // The activity gets its two ad unit ids as extras.
        Intent intent = new Intent(app, MainStickerActivity.class)
                .putExtra("stickerInterstitialadid", "interstitial-id")
                .putExtra("rewardStickeradid", "reward-id");
        ActivityController<MainStickerActivity> controller = Robolectric.buildActivity(MainStickerActivity.class, intent);
        // setup drives the activity through create to visible, so its views exist as soon as
        // launch returns.
        activity = controller.setup().get();
        return activity;
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    private RecyclerView icons() {
        return (RecyclerView) activity.findViewById(R.id.recyclerViewIcons);
    }

    private void waitForStickers(final int count) throws Exception {
        // Ready once the grid holds exactly count stickers and the icon list has laid out at least
        // one child.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == count
                && icons().getAdapter() != null && icons().getChildCount() > 0);
    }

    private void tapSticker(int position) {
        // The position doubles as the item id.
        grid().performItemClick(grid().getChildAt(position), position, position);
    }

    private void tapIcon(int position) throws Exception {
        // Scrolls first, because only laid-out positions have a view holder to click.
        icons().scrollToPosition(position);
        waitFor(() -> icons().findViewHolderForAdapterPosition(position) != null);
        icons().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private int stickerColor() {
        byte[] png = shadowOf(activity).getResultIntent().getByteArrayExtra("stickerImage");
        // Decodes the returned bytes and reads the colour at (0, 0).
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        return bitmap.getPixel(0, 0);
    }

    @Test
    public void showsCategoriesAfterTheFirstFourAndReturnsAFreeSticker() throws Exception {
        launch();
        waitForStickers(2);
        // ten categories served, the first four dropped: 60, 2000, 30, 3000 (free), 32 (ad) and 21 (promo)
        assertEquals(6, icons().getAdapter().getItemCount());
        tapSticker(0);
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The first free sticker comes back with its expected colour.
        assertEquals(Color.parseColor("#F44336"), stickerColor());
    }

    @Test
    public void tappingAnIconShowsThatCategory_underThatCategorysLock() throws Exception {
        // a stored version equal to the server's: the categories are not stored, their lock comes from the list
        new DbDataSource(app).insertIntoInfoTable(7, "sticker", "v_1_1");
        launch();
        waitForStickers(2);
        // Index 4 is ad category 32 in the served order.
        tapIcon(4);
        // The grid has switched only once its first item's URL ends with ?c=32.
        waitFor(() -> ((com.evnonex.global.stickers.model.StickerItem) grid().getAdapter().getItem(0))
                .getActualitem_url().endsWith("?c=32"));
        assertEquals(2, grid().getAdapter().getCount());
        tapSticker(0);
        assertUnlockDialogShown();
        // The activity is not finishing, so no sticker was returned.
        assertFalse(activity.isFinishing());
    }

    private void assertUnlockDialogShown() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof android.support.v7.app.AlertDialog && dialog.isShowing());
    }

    @Test
    public void lockRules_adAndPromoGates_unlockAndRelock() throws Exception {
        launch();
        waitForStickers(2);
        final DbDataSource db = new DbDataSource(app);
        // the master is stored in the background: the promoted app comes from it
        waitFor(() -> db.getAdsInAscendingOrder() != null);

        // ad-locked category: the tap opens the unlock dialog, no sticker goes back
        tapIcon(4);
        waitFor(() -> ((com.evnonex.global.stickers.model.StickerItem) grid().getAdapter().getItem(0))
                .getActualitem_url().endsWith("?c=32"));
        tapSticker(0);
        assertUnlockDialogShown();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        // promo-locked category: the promotion dialog; its install button records the app for this category
        tapIcon(5);
        waitFor(() -> ((com.evnonex.global.stickers.model.StickerItem) grid().getAdapter().getItem(0))
                .getActualitem_url().endsWith("?c=21"));
        tapSticker(0);
        android.app.Dialog promo = ShadowDialog.getLatestDialog();
        assertEquals("Promo App", ((android.widget.TextView) promo.findViewById(R.id.adsTitle)).getText().toString());
        // The install button starts a market link for the promoted package.
        promo.findViewById(R.id.adsInstall).performClick();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.promo", market.getDataString());
        assertFalse(activity.isFinishing());

        // installing the promoted app unlocks the category; removing it locks it again
        NewAppInstalledReceiver receiver = new NewAppInstalledReceiver();
        // Installing an unrelated package leaves category 21 locked.
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertFalse(db.isCategoryLockStatusUnlocked(21));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo")));
        assertTrue(db.isCategoryLockStatusUnlocked(21));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.promo")));
        assertFalse(db.isCategoryLockStatusUnlocked(21));

        // an unlocked ad category hands the sticker back
        db.unLockCategory(32, "");
        tapIcon(4);
        waitFor(() -> ((com.evnonex.global.stickers.model.StickerItem) grid().getAdapter().getItem(0))
                .getActualitem_url().endsWith("?c=32"));
        // Taps the second sticker in the now unlocked category.
        tapSticker(1);
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Color.parseColor("#4CAF50"), stickerColor());
    }

    @Test
    public void offline_showsTheCachedStickers_orCancelsWithNothingCached() throws Exception {
        // With a dead URL and an empty cache the activity cancels.
        StoreTestHelper.setClient(ApiClient.class, StoreTestHelper.DEAD_URL);
        launch();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // the first four stored categories are dropped: one alone is as good as none
        DbDataSource db = new DbDataSource(app);
        // One empty category is stored. Dropping the first four still leaves nothing to show, so
        // the result is again cancelled.
        db.insertIntoCategory(new com.evnonex.global.stickers.model.MasterCategory());
        launch();
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cleared so the last stage starts from fillCache alone.
        db.deleteImagesAndCategoryTable();

        StoreTestHelper.useStore(ApiClient.class);
        // The cache is filled while online, then the client is pointed at the dead URL again.
        SyncDbTest.fillCache(app, "v_1_1");
        StoreTestHelper.setClient(ApiClient.class, StoreTestHelper.DEAD_URL);
        launch();
        waitForStickers(2);
        assertEquals(6, icons().getAdapter().getItemCount());
        tapSticker(1);
        // Offline with a cached sticker, the tap finishes the activity straight away, with no
        // wait.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Color.parseColor("#4CAF50"), stickerColor());
    }

    @Test
    public void errorStatuses_showTheCachedCategories_andTheHintForAFailedList() throws Exception {
        SyncDbTest.fillCache(app, "v_1_1");
        // a folder the server does not have: the master and the sticker lists answer 404
        StoreTestHelper.setClient(ApiClient.class, StubServer.start() + "/none/");
        launch();
        waitForStickers(2);
        assertEquals(6, icons().getAdapter().getItemCount());
        // category 2000 has nothing stored, so its list is fetched
        tapIcon(1);
        waitFor(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == android.view.View.VISIBLE);
        // The failed list shows only the hint, and the latest dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newerServerVersionRefreshesTheCache_sameVersionKeepsIt() throws Exception {
        SyncDbTest.fillCache(app, "v_0_0");
        final DbDataSource db = new DbDataSource(app);
        launch();
        waitForStickers(2);
        // The stored version moves from v_0_0 to the server's v_1_1.
        waitFor(() -> "v_1_1".equals(db.getVersionNameFromInfo()));
        // A newer server version starts StoreIconBannerService.
        assertTrue(startedServices().contains(StoreIconBannerService.class.getName()));

        launch();
        waitForStickers(2);
        // startedServices removed the earlier starts from the queue, so a second launch with the
        // same version must add none.
        assertFalse(startedServices().contains(StoreIconBannerService.class.getName()));
        assertEquals("v_1_1", db.getVersionNameFromInfo());
    }

    @Test
    public void newerAdsFillAnEmptyAdsTable() throws Exception {
        // stored v_1_0 has the server's categories (1) but older ads (0), and none are stored
        final DbDataSource db = new DbDataSource(app);
        // Stored version v_1_0 has the server's category part but an older ads part.
        db.insertIntoInfoTable(7, "sticker", "v_1_0");
        launch();
        waitForStickers(2);
        // The empty ads table gets the promoted package, and the stored version becomes the
        // server's.
        assertEquals("com.example.promo", db.getAdsInAscendingOrder().get(0).getPackage_id());
        assertEquals("v_1_1", db.getVersionNameFromInfo());
    }

    private java.util.List<String> startedServices() {
        java.util.List<String> names = new java.util.ArrayList<>();
        Intent i;
        // getNextStartedService removes each start it returns, so this loop empties the queue, and
        // a later call sees only new starts.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
