/*
 * Robolectric tests that host MainStickerFragment in a bare activity against the local stub
 * server. They check that a chosen sticker reaches the host, that an ad-locked category asks for
 * the ad, that cached categories show after error statuses, that the host closes when offline with
 * nothing usable, and that removing the fragment early does no harm. Each test points the store's
 * ApiClient at the store URL with callbacks on the main looper, and clears it afterwards.
 * Background answers are delivered by idling the main looper through waitFor. The sticker download
 * service is run by hand, because Robolectric only records that it was started.
 */
package com.evnonex.global.stickers;

import static com.evnonex.global.stickers.StoreTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.syncdb.StoreStickersService;
import com.evnonex.global.stickers.ui.MainStickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode gives bitmaps real pixels, which the colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainStickerFragmentTest {

    /** Stands in for the editor: it adds the fragment with the arguments the editor gives it and takes the sticker. */
    public static class Host extends FragmentActivity implements MainStickerFragment.StickerSelectedListner {
        /**
         * Last bitmap handed over by the fragment; it stays null until onStickerSelected runs,
         * which the locked-category test checks.
         */
        Bitmap sticker;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout holder = new FrameLayout(this);
            // addFragment commits the fragment into this id, so the container must carry it before
            // any transaction.
            holder.setId(android.R.id.custom);
            setContentView(holder);
        }

        @Override
        public void onStickerSelected(Bitmap sticker) {
            this.sticker = sticker;
        }
    }

    @Before
    public void setUp() throws Exception {
        // start() returns the server's base address, which the error test uses to build a 404
        // folder URL.
        StubServer.start();
        // Rebuilds the client so Retrofit callbacks post to the main looper, where waitFor runs
        // them.
        StoreTestHelper.useStore(ApiClient.class);
    }

    @After
    public void tearDown() throws Exception {
        // Null clears the singleton, so a dead or 404 URL set by one test does not carry into the
        // next test's getClient().
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    /**
     * Builds and resumes a Host, then commits the fragment with the category and ad unit
     * arguments. The commit is asynchronous, so callers wait or execute pending transactions
     * before reading its views.
     */
    private Host addFragment(int category) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainStickerFragment fragment = new MainStickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sticker_category", category);
        bundle.putString("ad_unit_id", "YOUR_INTERSTITIAL_AD_UNIT_ID");
        fragment.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        return host;
    }

    /** Runs the download service the fragment started, as the system would. */
    private void runStartedService(Host host) {
        Intent started;
        // Skips any other services started first, until the sticker download service's intent
        // comes up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(StoreStickersService.class.getName()));
        // Runs the service's work once on the test thread with the intent the fragment built, then
        // destroys it.
        Robolectric.buildIntentService(StoreStickersService.class, started).create().handleIntent().destroy();
    }

    @Test
    public void chosenStickerReachesTheHost() throws Exception {
        // Category 5's list is expected to hold two stickers; the single-cell array lets the
        // lambda keep the found grid.
        final Host host = addFragment(5);
        final GridView[] grid = new GridView[1];
        waitFor(() -> (grid[0] = (GridView) host.findViewById(R.id.gridView)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 2);
        // the fragment hands over stored stickers only: the service stores them after the list arrives
        runStartedService(host);
        // Position 0 is the first sticker; the view argument is not needed for the click to reach
        // the fragment.
        grid[0].performItemClick(null, 0, 0);
        assertNotNull(host.sticker);
        // The top-left pixel must be the served red, showing that the bitmap came from the stored
        // sticker.
        assertEquals(Color.parseColor("#F44336"), host.sticker.getPixel(0, 0));
    }

    @Test
    public void adLockedCategoryAsksForTheAdFirst() throws Exception {
        // a stored version equal to the server's: the categories are not stored, their lock comes from the list
        new DbDataSource(RuntimeEnvironment.getApplication()).insertIntoInfoTable(7, "sticker", "v_1_1");
        // Category 32 is the one SyncDbTest finds stored with lock type 1; here its lock comes
        // from the fetched list.
        final Host host = addFragment(32);
        final GridView[] grid = new GridView[1];
        waitFor(() -> (grid[0] = (GridView) host.findViewById(R.id.gridView)) != null
                && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() == 2);
        runStartedService(host);
        // Tapping position 1 must give the host nothing and leave a dialog asking for the ad
        // showing.
        grid[0].performItemClick(null, 1, 1);
        assertNull(host.sticker);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorStatuses_showTheCachedCategories_andTheHintForAFailedList() throws Exception {
        // Caches the master as v_1_1 with its icons, banners and category 60's stickers before the
        // client moves to the 404 folder.
        SyncDbTest.fillCache(RuntimeEnvironment.getApplication(), "v_1_1");
        // a folder the server does not have: the master and the sticker lists answer 404
        StoreTestHelper.setClient(ApiClient.class, StubServer.start() + "/none/");
        // category 2000 has nothing stored, so its list is fetched
        final Host host = addFragment(2000);
        // The hint becomes visible once the failed sticker list answer has been handled.
        waitFor(() -> host.findViewById(R.id.tvStickerHint) != null
                && host.findViewById(R.id.tvStickerHint).getVisibility() == View.VISIBLE);
        // Of the ten cached categories, six are shown as icons even though the master answered
        // 404.
        assertEquals(6, ((RecyclerView) host.findViewById(R.id.recyclerViewIcons)).getAdapter().getItemCount());
        // No error dialog is left up; the failure shows only through the hint.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineWithFourStoredCategories_closesAsWithNone() throws Exception {
        // the first four stored categories are dropped, which leaves none
        DbDataSource db = new DbDataSource(RuntimeEnvironment.getApplication());
        // Four blank categories fill exactly the part that is dropped, so no category is left.
        for (int i = 0; i < 4; i++) {
            db.insertIntoCategory(new MasterCategory());
        }
        // Nothing listens on port 1 of the loopback, so the master call fails as with no network.
        StoreTestHelper.setClient(ApiClient.class, StoreTestHelper.DEAD_URL);
        final Host host = addFragment(5);
        // With no categories left, the fragment closes its host.
        waitFor(() -> host.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheCategoriesArrive_dropsTheirAnswer() throws Exception {
        Host host = addFragment(5);
        // Runs the add now, so the fragment exists and has sent its master request before it is
        // removed.
        host.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = host.getSupportFragmentManager().findFragmentById(android.R.id.custom);
        // commitNow removes the fragment synchronously, before any answer can land.
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // the master answer would come within this second
        final long end = System.currentTimeMillis() + 1000;
        // waitFor keeps idling the main looper for a second, so a late answer is delivered after
        // removal; the test passes if nothing throws.
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
