/*
 * Fills the global store's database as the app does, against the stub server, then checks the
 * stored rows. The master JSON is stored by the task, icons and banners by one service, and
 * stickers by another. fillCache is shared with MainStickerFragmentTest, which seeds a cache this
 * way before it redirects the client.
 */
package com.evnonex.global.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The global store's database jobs: the master task and the two download services. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncDbTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server the store URL points at before the client is built for it.
        StubServer.start();
        StoreTestHelper.useStore(ApiClient.class);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the client so the next test's getClient() builds a fresh one.
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    /** Stores the served master (under the given version), its icons and banners, and category 60's stickers (the first one shown). */
    static MasterJson fillCache(Context context, String version) throws Exception {
        // The calls below use execute(), so they run synchronously on the test thread and do not
        // need the looper.
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        MasterJson master = api.getMasterJson().execute().body();
        // The master is stored under the caller's version, not the one served.
        master.setVersion(version);
        // get() blocks until the task has written the master, so the later steps and assertions
        // see its rows.
        new StoreMasterJSONAsynTask(context).execute(master).get();
        Intent icons = new Intent(context, StoreIconBannerService.class).putExtra("listCategory", master);
        // Runs the icon and banner service once on the test thread, with the master as its
        // listCategory extra.
        Robolectric.buildIntentService(StoreIconBannerService.class, icons).create().handleIntent().destroy();
        // Category 60's list is fetched directly here, without going through the fragment.
        StickerMain stickers = api.getStickerMain(60).execute().body();
        Intent items = new Intent(context, StoreStickersService.class).putExtra("sticker_main", stickers);
        // a second run finds the stickers stored and downloads nothing again
        Robolectric.buildIntentService(StoreStickersService.class, items).create().handleIntent().handleIntent().destroy();
        // Returning the master lets callers reach the served categories' image URLs.
        return master;
    }

    @Test
    public void masterTaskAndServicesFillTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MasterJson master = fillCache(app, "v_1_1");
        DbDataSource db = new DbDataSource(app);
        assertEquals("v_1_1", db.getVersionNameFromInfo());
        // All ten served categories are stored.
        assertEquals(10, db.getAllCategories().length);
        // Category 32 has lock type 1, the ad-locked case that the fragment test taps.
        assertEquals(1, db.getCategoryLockType(32));
        assertEquals("com.example.promo", db.getAdsInAscendingOrder().get(0).getPackage_id());
        // The icon and banner bytes of the category at index 6 are found by their URLs.
        assertNotNull(db.getImageByUrl(master.getCategories()[6].getIcon_Image()));
        assertNotNull(db.getImageByUrl(master.getCategories()[6].getBanner_Image()));
        // Category 60 holds two stickers even though the service ran twice, and the first carries
        // image bytes.
        StickerItem[] stored = db.getImagesByCatId(60, 3);
        assertEquals(2, stored.length);
        assertNotNull(stored[0].getImageBytes());
    }
}
