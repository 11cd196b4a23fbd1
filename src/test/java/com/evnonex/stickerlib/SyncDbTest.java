package com.evnonex.stickerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.StoreTestHelper;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.app_util.AppUtils;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.NewAppInstalledReceiver;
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

    @Test
    public void masterTaskAndServicesFillTheDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        MasterJson master = api.getAccessoriesMasterJson().execute().body();
        new StoreMasterJSONAsynTask(app).execute(master).get();
        Intent icons = new Intent(app, StoreIconBannerService.class).putExtra("listCategory", master);
        Robolectric.buildIntentService(StoreIconBannerService.class, icons).create().handleIntent().destroy();
        StickerMain stickers = api.getStickerMain(1001).execute().body();
        Intent items = new Intent(app, StoreStickersService.class).putExtra("sticker_main", stickers);
        Robolectric.buildIntentService(StoreStickersService.class, items).create().handleIntent().handleIntent().destroy();

        DbDataSource db = new DbDataSource(app);
        assertEquals("v_1_1", db.getVersionNameFromInfo());
        assertEquals(3, db.getAllCategories().length);
        assertEquals("Hats", db.getCatNameByCatId(1002));
        assertNotNull(db.getImageByUrl(master.getCategories()[0].getIcon_Image()));
        // each sticker is stored once, with its preview, which the sticker grids show
        StickerItem[] stored = db.getImagesByCatId(1001, 3);
        assertEquals(2, stored.length);
        assertNotNull(stored[0].getImageBytes());
        assertNotNull(stored[0].getPreviewimageBytes());
        assertEquals(stickers.getItems()[0].getPreviewthumb_url(), stored[0].getPreviewthumb_url());
    }

    @Test
    public void installingThePromotedAppUnlocksItsCategory_removingLocksIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.storePromotionalAppPackageAndCatID(app, "com.example.promo", 1003);
        DbDataSource db = new DbDataSource(app);
        NewAppInstalledReceiver receiver = new NewAppInstalledReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertFalse(db.isCategoryLockStatusUnlocked(1003));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo")));
        assertTrue(db.isCategoryLockStatusUnlocked(1003));
        receiver.onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.promo")));
        assertFalse(db.isCategoryLockStatusUnlocked(1003));
    }
}
