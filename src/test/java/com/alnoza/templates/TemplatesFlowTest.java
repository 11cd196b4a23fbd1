/*
 * Drives the collage-template screens on Robolectric against the stub server. tapFirstTemplate
 * starts TemplateMainActivity, stores it in browser, clicks the first cell of the first tab and
 * returns the intent that click started for a result. openEditor builds MaskingTemplate from that
 * intent and presses the apply button that builds the canvas items. Only then can a test read the
 * items. The tests compare item positions with design-space values scaled by screen width / 1200.
 * The last test sends a two-colour PNG through onActivityResult, drags it and saves it, then
 * checks the JPEG that comes back.
 */
package com.alnoza.templates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoza.templates.Activities.MaskingTemplate;
import com.alnoza.templates.Activities.TabFragment;
import com.alnoza.templates.Activities.TemplateMainActivity;
import com.alnoza.templates.Utils_Classes.MaskableFrameLayout;
import com.alnoza.templates.Utils_Classes.SquareLayout;
import com.evnonex.beautify.StubServer;
import com.evnonex.global.stickers.StoreTestHelper;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The collage tile's jobs on the stub template server: the template browser, then MaskingTemplate building the
 * "Love" template (photo slot, heart-masked slot, text), a picked photo filling the slot, a drag, and Save.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplatesFlowTest {
    /**
     * Set only by tapFirstTemplate; browserShowsCategoriesAndATapOpensTheTemplate reads its
     * fragments and shadow after that call, so the call has to come first.
     */
    private TemplateMainActivity browser;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, because the browser's categories and thumbnails and the editor's
        // layout file come from the stub server.
        StubServer.start();
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now, with meta state 0;
     * callers dispatch it straight to a view, so x and y are in that view's own coordinates.
     */
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Starts the browser as LaunchActivity does and taps the first template of the first category. */
    private Intent tapFirstTemplate() throws Exception {
        // The "AD" extra given here is expected to reach the editor's intent upper-cased, as
        // AdType.
        browser = Robolectric.buildActivity(TemplateMainActivity.class,
                new Intent().putExtra("AD", "facebook")).setup().get();
        // The first cell can only be clicked once the first fragment exists and its RecyclerView
        // has laid out at least one child.
        StoreTestHelper.waitFor(() -> !browser.getSupportFragmentManager().getFragments().isEmpty()
                && ((RecyclerView) browser.getSupportFragmentManager().getFragments().get(0).getView()).getChildCount() > 0);
        TabLayout tabs = browser.findViewById(R.id.template_tabs);
        // The stub server's category order is fixed: "Love" is first, and
        // editorPlacesTheSubImageAndItsMask reuses this path for the "Frames" layout.
        assertEquals("Love", tabs.getTabAt(0).getText().toString());
        assertEquals("Frames", tabs.getTabAt(1).getText().toString());
        TabFragment page = (TabFragment) browser.getSupportFragmentManager().getFragments().get(0);
        ((RecyclerView) page.getView()).getChildAt(0).performClick();
        // This pops the recorded start, so callers must keep the returned intent; a second read
        // would not find it.
        return shadowOf(browser).getNextStartedActivityForResult().intent;
    }

    private MaskingTemplate openEditor() throws Exception {
        // The "Love" template gives four children on the canvas.
        return openEditor(tapFirstTemplate(), 4);
    }

    /**
     * items is the expected child count of Inflatelayout once the template is built: 4 for love1
     * and 3 for frame1.
     */
    private MaskingTemplate openEditor(Intent intent, int items) throws Exception {
        final MaskingTemplate editor = Robolectric.buildActivity(MaskingTemplate.class, intent).setup().get();
        final ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        // The canvas stays empty until native_ad_apply_now is visible and clicked; the 100 ms idle
        // runs the work that click posts before the children are counted.
        StoreTestHelper.waitFor(() -> editor.findViewById(R.id.native_ad_apply_now).getVisibility() == View.VISIBLE);
        editor.findViewById(R.id.native_ad_apply_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(items, canvas.getChildCount());
        return editor;
    }

    @Test
    public void browserShowsCategoriesAndATapOpensTheTemplate() throws Exception {
        Intent intent = tapFirstTemplate();
        // the cell shows the tab's 120 px thumbnail, not the error picture
        ImageView thumb = ((RecyclerView) browser.getSupportFragmentManager().getFragments().get(0).getView())
                .getChildAt(0).findViewById(R.id.imageView);
        StoreTestHelper.waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);
        assertEquals(MaskingTemplate.class.getName(), intent.getComponent().getClassName());
        // editorPlacesTheSubImageAndItsMask rewrites this same extra, swapping love1 for frame1,
        // to open the other layout.
        assertTrue(intent.getStringExtra("TEMPLATE_FILE_PATH").endsWith("/mobilestores/templates/layouts/love1.json"));
        assertEquals("FACEBOOK", intent.getStringExtra("AdType"));
        // a saved collage comes back as the result LaunchActivity's request 187 waits for
        Intent saved = new Intent().putExtra("STORED_FILE_PATH", "/x.jpeg");
        // receiveResult calls the browser's onActivityResult; the two assertions below show that
        // the browser passes the result code and STORED_FILE_PATH on as its own result.
        shadowOf(browser).receiveResult(intent, Activity.RESULT_OK, saved);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("/x.jpeg", shadowOf(browser).getResultIntent().getStringExtra("STORED_FILE_PATH"));
    }

    @Test
    public void editorBuildsTheTemplateItems() throws Exception {
        MaskingTemplate editor = openEditor();
        ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        // Design units become pixels through this factor. For example, a 480 px wide screen gives
        // 0.4, so the margin 60 becomes 24 and the width 520 becomes 208; the expected values use
        // Math.round, so the layout has to round the same way.
        float scale = editor.getResources().getDisplayMetrics().widthPixels / 1200f;
        // photo slot at [60, 60, 520, 520] of the 1200 design space, grey until filled
        FrameLayout slot = (FrameLayout) canvas.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slot.getLayoutParams();
        assertEquals(Math.round(60 * scale), params.leftMargin);
        // The check uses the third bracketed value as a width, not as a right edge.
        assertEquals(Math.round(520 * scale), params.width);
        // heart-masked slot: opaque black inside the heart opens the picker, a transparent corner lets the touch pass
        MaskableFrameLayout masked = (MaskableFrameLayout) ((SquareLayout) canvas.getChildAt(2)).getChildAt(0);
        assertEquals(Math.round(20 * scale), ((FrameLayout.LayoutParams) masked.getLayoutParams()).topMargin);
        View sandbox = masked.getChildAt(0);
        int w = masked.getWidth();
        // The frame is square, so (w/2, w/2) is its centre, and there the mask is opaque black.
        assertEquals(0xFF000000, masked.getMaskBitmap().getPixel(w / 2, w / 2));
        // (2, 2) lies in a transparent corner of the mask, so the view returns false, the touch
        // goes on to the views below, and no picker starts.
        assertFalse(sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2, 2)));
        assertNull(shadowOf(editor).peekNextStartedActivityForResult());
        // DOWN followed by UP at the centre counts as a tap; 3111 is the picker request code that
        // LaunchActivityTest also checks.
        sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2, w / 2));
        sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w / 2, w / 2));
        assertEquals(3111, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // text item: default text, colour, alignment, angle, editable
        EditText text = (EditText) canvas.getChildAt(3);
        assertEquals("Love you", text.getText().toString());
        assertEquals(0xFFC2185B, text.getCurrentTextColor());
        assertEquals(Gravity.CENTER, text.getGravity());
        assertEquals(-5f, text.getRotation(), 0);
        assertTrue(text.isEnabled());
    }

    @Test
    public void editorPlacesTheSubImageAndItsMask() throws Exception {
        Intent intent = tapFirstTemplate();
        // Only the layout file changes: the path the browser produced is reused, with love1
        // swapped for frame1, and that template has three canvas children.
        intent.putExtra("TEMPLATE_FILE_PATH", intent.getStringExtra("TEMPLATE_FILE_PATH").replace("love1", "frame1"));
        MaskingTemplate editor = openEditor(intent, 3);
        ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        float scale = editor.getResources().getDisplayMetrics().widthPixels / 1200f;
        // "Frames": a sub-image at [50, 50, 700, 700] of its item, and in it a circle mask at [25, 25, 650, 650]
        View subimage = ((SquareLayout) canvas.getChildAt(1)).getChildAt(0);
        // getTop is measured from the parent, so the sub-image's 50 is checked inside its
        // SquareLayout and the mask's 25 inside the sub-image, not against the canvas.
        assertEquals(Math.round(50 * scale), subimage.getTop());
        assertEquals(Math.round(25 * scale), ((SquareLayout) subimage).getChildAt(0).getTop());
    }

    @Test
    public void pickedPhotoFillsTheSlotMovesAndIsSaved() throws Exception {
        MaskingTemplate editor = openEditor();
        ViewGroup canvas = editor.findViewById(R.id.Inflatelayout);
        FrameLayout slot = (FrameLayout) canvas.getChildAt(1);
        // The slot is square, so (w/2, w/2) is its centre for every touch below.
        int w = slot.getWidth();
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2, w / 2));
        slot.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w / 2, w / 2));
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(3111, pick.requestCode);

        // the picker returns a photo: left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(photo).drawColor(Color.RED);
        // Columns 100 to 199 are painted blue, which leaves columns 0 to 99 red.
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        // The PNG goes to the cache directory and is handed over as a file Uri by calling
        // onActivityResult directly with the picker's code.
        File file = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.onActivityResult(3111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Once filled, the slot must hold exactly one child, and that child must be a SandboxView.
        StoreTestHelper.waitFor(() -> slot.getChildCount() == 1 && slot.getChildAt(0) instanceof MaskingTemplate.SandboxView);
        View sandbox = slot.getChildAt(0);
        // This sample point sits 15 px left of the slot's centre, where the placed photo shows its
        // red half.
        int sampleX = w / 2 - 15;
        assertEquals(Color.RED, draw(sandbox).getPixel(sampleX, w / 2));

        // one finger drags the photo 50 px left
        sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w / 2, w / 2));
        // Six MOVE events in 10 px steps, from 10 to 60 px left of the DOWN point.
        for (int dx = 10; dx <= 60; dx += 10) {
            sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, w / 2 - dx, w / 2));
        }
        sandbox.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w / 2 - 60, w / 2));
        // The same screen point now shows blue, so content from the photo's right half has moved
        // under it.
        assertEquals(Color.BLUE, draw(sandbox).getPixel(sampleX, w / 2));

        // Save writes a JPEG into the Beautify folder and opens Photoshare with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        editor.findViewById(R.id.btnshare).performClick();
        // Save starts its next screen asynchronously, so the test waits until a for-result start
        // has been recorded.
        StoreTestHelper.waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        Intent share = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Photoshare.class.getName(), share.getComponent().getClassName());
        // The share intent's data path is the saved file, which has to sit in a folder named
        // Beautify.
        File saved = new File(share.getData().getPath());
        assertEquals("Beautify", saved.getParentFile().getName());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // FF D8 is the JPEG start-of-image marker, so the saved bytes are a JPEG even though the
        // picked file was a PNG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        // The editor also sets this path as STORED_FILE_PATH in its own result, which the browser
        // forwards (see the first test).
        assertEquals(saved.getPath(), shadowOf(editor).getResultIntent().getStringExtra("STORED_FILE_PATH"));
    }

    /**
     * Renders the view at its current size; it has to be laid out, because Bitmap.createBitmap
     * throws on a width or height of 0.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
