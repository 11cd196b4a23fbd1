/*
 * Robolectric tests for the sticker library's accessories and tattoo screen, served by the stub
 * server. Each test starts the screen with the extras the editor passes, then waits for the
 * category icons and the two-item sticker grid. They check the bitmap that Apply returns,
 * switching categories, the cache used when offline or on 404, and that a reused grid cell keeps
 * its stored preview. The library's ApiClient is pointed at the store URL with main-thread
 * callbacks and cleared afterwards. This package's SyncDbTest.fillCache seeds the database before
 * a test redirects the client.
 */
package com.evnonex.stickerlib;

import static com.evnonex.global.stickers.StoreTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.StoreTestHelper;
import com.evnonex.stickerlib.adapter.ServerDataAdapter;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.evnonex.stickerlib.ui.AccessoriesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccessoriesActivityTest {
    private Application app;
    /**
     * Set by start(); grid(), icons() and shownSticker() read from it.
     */
    private AccessoriesActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StoreTestHelper.useStore(ApiClient.class);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    /** Started as the editor starts it (its tattoo and accessories buttons). */
    private void start(String category) {
        // category picks the sticker set and also shows as the screen's title.
        Intent intent = new Intent(app, AccessoriesActivity.class).putExtra("category", category)
                .putExtra("APP_ID", "YOUR_ADMOB_APP_ID").putExtra("ADD_UNIT_ID", "YOUR_STICKER_AD_UNIT_ID");
        // setup() carries the activity through create, start and resume.
        activity = Robolectric.buildActivity(AccessoriesActivity.class, intent).setup().get();
    }

    private void launch(String category) throws Exception {
        start(category);
        // Ready when the grid holds the first category's two stickers and the icon list has an
        // adapter; both views are looked up again on each check.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getItemCount() == 2
                && icons().getAdapter() != null);
    }

    private RecyclerView grid() {
        return (RecyclerView) activity.findViewById(R.id.gridView);
    }

    private RecyclerView icons() {
        return (RecyclerView) activity.findViewById(R.id.recyclerViewIcons);
    }

    @Test
    public void accessories_applyReturnsTheStickerBitmap() throws Exception {
        launch("Accessories");
        assertEquals("Accessories", ((TextView) activity.findViewById(R.id.stickers_text)).getText().toString());
        // Accessories shows five category icons.
        assertEquals(5, icons().getAdapter().getItemCount());
        // the system runs the download service the screen started; Apply hands over stored stickers
        Intent started;
        // Skips other services until the library's sticker download service comes up, then runs it
        // once on the test thread.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(StoreStickersService.class.getName()));
        Robolectric.buildIntentService(StoreStickersService.class, started).create().handleIntent().destroy();

        // Cells exist only after layout, so the test waits for both before tapping.
        waitFor(() -> grid().getChildCount() == 2);
        // tap sends a down and up touch at the cell centre, which the list's touch listener needs;
        // performClick would not reach it.
        StoreTestHelper.tap(grid(), 0);
        View apply = activity.findViewById(R.id.native_ad_apply_sticker);
        // Tapping a sticker shows the native ad overlay first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_root_layout).getVisibility());
        // the overlay counts eight seconds before Apply shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the sticker as a Bitmap under stickerImage; its first pixel is the
        // served red.
        Bitmap sticker = shadowOf(activity).getResultIntent().getParcelableExtra("stickerImage");
        assertEquals(Color.parseColor("#F44336"), sticker.getPixel(0, 0));
    }

    @Test
    public void tattoos_showTheirOwnCategories() throws Exception {
        launch("Tattoos");
        assertEquals("Tattoos", ((TextView) activity.findViewById(R.id.stickers_text)).getText().toString());
        assertEquals(5, icons().getAdapter().getItemCount());
        // The first Tattoos category's first sticker URL ends in ?c=1101.
        assertTrue(shownSticker().endsWith("?c=1101"));
        waitFor(() -> icons().getChildCount() > 1);
        // Clicking icon 1 loads the next category, whose list arrives asynchronously, so the test
        // waits for ?c=1102.
        icons().findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> shownSticker().endsWith("?c=1102"));
    }

    @Test
    public void aReusedCellKeepsItsStoredPreview_whenTheLoadItStartedBeforeLands() throws Exception {
        // Red comes from the stub server and green is read from disk, so the two sources can be
        // told apart by colour.
        String red = StubServer.start() + "/mobilestores/stickers/images/red.png";
        StickerItem byUrl = new StickerItem();
        byUrl.setPreviewthumb_url(red);
        StickerItem stored = new StickerItem();
        stored.setPreviewimageBytes(Files.readAllBytes(Paths.get("stubs/server/mobilestores/stickers/images/green.png")));
        // Two items: one shown by URL and one with stored preview bytes.
        ServerDataAdapter adapter = new ServerDataAdapter(new StickerItem[]{byUrl, stored}, app);
        ServerDataAdapter.ViewHolder cell = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(cell, 0);
        // Binding the same holder to item 0 and then item 1 leaves a red load in flight while the
        // cell switches to green.
        adapter.onBindViewHolder(cell, 1);
        // the same image into another view: both loads land together
        ImageView other = new ImageView(app);
        // A second load of the same URL with caching off; once it lands, the first load has landed
        // too.
        Picasso.with(app).load(red).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(other);
        waitFor(() -> other.getDrawable() != null);
        // The cell must still show the green stored preview, not the red that arrived late.
        assertEquals(Color.parseColor("#4CAF50"), ((BitmapDrawable) cell.stickerImage.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void offline_showsTheCachedCategoriesAfterTheFirstFour() throws Exception {
        // Caches category 1005's stickers before the client goes offline.
        SyncDbTest.fillCache(app, 1005);
        StoreTestHelper.setClient(ApiClient.class, StoreTestHelper.DEAD_URL);
        launch("Accessories");
        // Only one category icon remains once the first four are dropped.
        assertEquals(1, icons().getAdapter().getItemCount());
        assertTrue(shownSticker().endsWith("?c=1005"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorStatuses_showTheCachedCategories_andTheHintForAFailedList() throws Exception {
        // Category 1001 is cached but 1005 is not, so 1005's list is requested and answers 404.
        SyncDbTest.fillCache(app, 1001);
        // a folder the server does not have: the master and the sticker lists answer 404
        StoreTestHelper.setClient(ApiClient.class, StubServer.start() + "/none/");
        // the one category kept, 1005, has nothing stored, so its list is fetched
        start("Accessories");
        // start() does not wait for the grid, because the failed list never fills it; the hint
        // shows instead.
        waitFor(() -> activity.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        assertEquals(1, icons().getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The first sticker of the grid's list. */
    private String shownSticker() throws Exception {
        // stickersList is private, so it is read by reflection; the end of its first item's URL
        // tells the tests which category is shown.
        java.lang.reflect.Field f = AccessoriesActivity.class.getDeclaredField("stickersList");
        f.setAccessible(true);
        return ((com.evnonex.stickerlib.model.StickerItem[]) f.get(activity))[0].getActualitem_url();
    }
}
