package com.evnonex.stickerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.StoreTestHelper;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreIconBannerService;
import com.evnonex.stickerlib.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.stickerlib.syncdb.StoreStickersService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The sticker library's database jobs: the master task, the two download services and the install receiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncDbTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StoreTestHelper.useStore(ApiClient.class);
    }

    @After
    public void tearDown() throws Exception {
        StoreTestHelper.setClient(ApiClient.class, null);
    }

    /** Stores the accessories master, its icons and banners, and the stickers of the given category. */
    static StickerMain fillCache(Context app, int catId) throws Exception {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        MasterJson master = api.getAccessoriesMasterJson().execute().body();
        new StoreMasterJSONAsynTask(app).execute(master).get();
        Intent icons = new Intent(app, StoreIconBannerService.class).putExtra("listCategory", master);
        Robolectric.buildIntentService(StoreIconBannerService.class, icons).create().handleIntent().destroy();
        StickerMain stickers = api.getStickerMain(catId).execute().body();
        Intent items = new Intent(app, StoreStickersService.class).putExtra("sticker_main", stickers);
        Robolectric.buildIntentService(StoreStickersService.class, items).create().handleIntent().handleIntent().destroy();
        return stickers;
    }

    /** What differs from the store's own copy: images come back from a batch fetch, and a sticker with its preview. */
    @Test
    public void iconsAndStickersAreStoredWithTheirPreviews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StickerMain stickers = fillCache(app, 1001);

        DbDataSource db = new DbDataSource(app);
        assertNotNull(db.getImageByUrl(db.getAllCategories()[0].getIcon_Image()));
        // each sticker is stored once, with its preview, which the sticker grids show
        StickerItem[] stored = db.getImagesByCatId(1001, 3);
        assertEquals(2, stored.length);
        assertNotNull(stored[0].getImageBytes());
        assertNotNull(stored[0].getPreviewimageBytes());
        assertEquals(stickers.getItems()[0].getPreviewthumb_url(), stored[0].getPreviewthumb_url());
    }
}
