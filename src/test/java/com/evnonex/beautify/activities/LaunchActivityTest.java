/*
 * Tests LaunchActivity's home screen. setUp starts the stub server, grants storage permissions,
 * builds the activity and drains the looper, so each test begins with the carousel and the rows
 * filled. Carousel pages open DetailedStickerAdsActivity with their own category extras. The apps
 * row goes through the photo picker to EditorActivity, or to the template browser, whose stored
 * file is shared. The sticker-store row opens market links, and back removes two temporary
 * folders. The static helpers file, forResult and pick work on any Activity, and
 * DetailedStickerAdsActivityTest calls forResult too.
 */
package com.evnonex.beautify.activities;

import static com.evnonex.global.stickers.StoreTestHelper.tap;
import static com.evnonex.global.stickers.StoreTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoza.templates.Activities.TemplateMainActivity;
import com.evnonex.beautify.R;
import com.evnonex.beautify.StubServer;
import com.evnonex.beautify.util.AppUtils;
import com.photo.sharekit.Photoshare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivityTest {
    private Application app;
    private LaunchActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(LaunchActivity.class, new Intent(app, LaunchActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView row(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    /**
     * image true writes a 40x30 PNG; false writes plain text that no decoder accepts, which the
     * refusal test relies on.
     */
    static File file(String name, boolean image) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (image) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write("not an image".getBytes());
            }
        }
        return f;
    }

    /** The activity's last request for a result, also taken off the list of started activities. */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        // A for-result start is recorded in both lists; dropping the plain entry lets the next
        // getNextStartedActivity return what starts after the result, such as EditorActivity.
        shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Answers the pending picker request (3111) of the activity with the file. */
    static void pick(Activity activity, File f) {
        ShadowActivity.IntentForResult picker = forResult(activity);
        assertEquals(3111, picker.requestCode);
        // The file Uri goes back as the picker's result, and the idle runs whatever the result
        // handler posts.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void carouselPagesOpenTheirOwnCategories_aFreeOneLeadsThroughThePickerToTheEditor() throws Exception {
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.viewPagerCountDots);
        // Six pages with one dot each, and the pager starts on page 2.
        assertEquals(6, activity.adapter.getCount());
        assertEquals(6, dots.getChildCount());
        assertEquals(2, activity.pager.getCurrentItem());
        // Expected category id and lock type for each page, in page order; for example, page 4
        // opens category 32 with lock type 1.
        int[] ids = {60, 2000, 30, 3000, 32, 21};
        int[] locks = {0, 0, 0, 0, 1, 3};
        final Intent[] started = new Intent[6];
        for (int p = 0; p < 6; p++) {
            activity.pager.setCurrentItem(p);
            // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>".
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + activity.pager.getId() + ":" + p);
            final View img = page.getView().findViewById(R.id.pagerImg);
            final int i = p;
            // Each time the lambda runs, it advances the clock 1.1 s, clicks again, and stores any
            // recorded start in started[i].
            waitFor(() -> {
                ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
                img.performClick();
                return (started[i] = shadowOf(activity).getNextStartedActivity()) != null;
            });
            assertEquals(DetailedStickerAdsActivity.class.getName(), started[p].getComponent().getClassName());
            assertEquals(ids[p], started[p].getIntExtra(AppUtils.KEY_STICKER_CAT_ID, 0));
            assertEquals(locks[p], started[p].getIntExtra(AppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, -1));
            assertEquals(2, started[p].getIntExtra(AppUtils.KEY_STICKER_COUNT, 0));
            // Each banner URL carries its category, for example "banner.png?c=2000" for page 1.
            assertTrue(started[p].getStringExtra(AppUtils.KEY_STICKER_BANNER_URI).endsWith("banner.png?c=" + ids[p]));
        }

        // Page 0's intent (category 60, lock type 0) goes on to Apply, the picker and then
        // EditorActivity, which receives category 60; the detail screen finishes.
        Activity detail = Robolectric.buildActivity(DetailedStickerAdsActivity.class, started[0]).setup().get();
        detail.findViewById(R.id.sticker_apply_btn).performClick();
        pick(detail, file("photo.png", true));
        Intent editor = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(60, editor.getIntExtra("sticker_category", 0));
        assertTrue(editor.getStringExtra("imagePath").endsWith("photo.png"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void beautifyPicksAPhotoAndOpensTheEditor() throws Exception {
        // Position 0 of the apps row requests the picker.
        tap(row(R.id.recycler_view_apps), 0);
        File photo = file("photo.png", true);
        pick(activity, photo);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("imagePath"));
    }

    @Test
    public void anUndecodableFileIsRefusedWithoutOpeningTheEditor() throws Exception {
        tap(row(R.id.recycler_view_apps), 0);
        // pick itself takes the picker request, so the null check below means nothing else started
        // after the refusal.
        pick(activity, file("broken.jpg", false));
        assertEquals("Image format not supported..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void collageOpensTemplatesAndSharesTheStoredFile() throws Exception {
        // Position 1 opens the template browser with request 187 and the "AD" extra that
        // TemplatesFlowTest reads.
        tap(row(R.id.recycler_view_apps), 1);
        ShadowActivity.IntentForResult templates = forResult(activity);
        assertEquals(TemplateMainActivity.class.getName(), templates.intent.getComponent().getClassName());
        assertEquals(187, templates.requestCode);
        assertEquals("facebook", templates.intent.getStringExtra("AD"));

        File stored = file("collage.png", true);
        // A stored-file path in the result is shared by opening Photoshare with that file's Uri.
        shadowOf(activity).receiveResult(templates.intent, Activity.RESULT_OK,
                new Intent().putExtra("STORED_FILE_PATH", stored.getAbsolutePath()));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        assertEquals(Uri.fromFile(stored), share.getData());
    }

    @Test
    public void storeRowOpensItsMarketLinks() {
        RecyclerView stores = row(R.id.recycler_view_stickers);
        // Positions 0 and 1 open the link constants, and position 2 opens a market page.
        tap(stores, 0);
        assertEquals(AppUtils.PIXEL_APPS, shadowOf(activity).getNextStartedActivity().getDataString());
        tap(stores, 1);
        assertEquals(AppUtils.PAVAN_APPS, shadowOf(activity).getNextStartedActivity().getDataString());
        tap(stores, 2);
        assertEquals("market://details?id=com.example.cookinggame", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAdvertisementStopsWithTheScreen() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        RecyclerView stores = (RecyclerView) controller.get().findViewById(R.id.recycler_view_stickers);
        TextView label = (TextView) stores.getLayoutManager().findViewByPosition(2).findViewById(R.id.advertise_textView);
        // After 7 s the label at position 2 shows its rotated text; once the screen is destroyed,
        // 7 more seconds leave it unchanged.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("PicStun", label.getText().toString());
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals("PicStun", label.getText().toString());
    }

    @Test
    public void backDeletesTheTemporaryFolders() {
        File temp = new File(AppUtils.TEMP_PATH);
        File pictures = new File(AppUtils.BICHOOSER_PATH);
        // Both folders are created first, so the back key has something to delete.
        temp.mkdirs();
        pictures.mkdirs();
        assertTrue(temp.exists() && pictures.exists());
        // Calls onKeyDown directly with BACK, which removes both folders.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(temp.exists());
        assertFalse(pictures.exists());
    }
}
