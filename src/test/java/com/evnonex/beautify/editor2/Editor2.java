package com.evnonex.beautify.editor2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Opens EditorActivity on a picture made here, opens a tool by its button, and reads what the editor shows. */
final class Editor2 {
    /** The editor decodes to two thirds of the 320 px screen, so a 213 px wide picture keeps its pixels. */
    static final int W = 213, H = 284;

    private Editor2() {
    }

    /** Left half red, right half blue, green rising by row; below row 200 a one-pixel checker of +-40. */
    static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int d = y < 200 ? 0 : ((x + y) % 2 == 0 ? 40 : -40);
                b.setPixel(x, y, x < W / 2 ? Color.rgb(200 + d, 100 + d, 60 + d) : Color.rgb(60 + d, 100 + d, 200 + d));
            }
        }
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < W; x++) {
                int c = b.getPixel(x, y);
                b.setPixel(x, y, Color.rgb(Color.red(c), y, Color.blue(c)));
            }
        }
        return b;
    }

    static EditorActivity open() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class);
        intent.putExtra("imagePath", file.getAbsolutePath());
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the tool's button; returns the fragment it shows, once laid out and past its 1 s start delay. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTool(EditorActivity activity, int button) {
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }

    static String path(EditorActivity activity) {
        return ReflectionHelpers.getField(activity, "resultPath");
    }

    /** Taps Done, waits until the editor shows a new file and the tool is gone; returns the file decoded. */
    static Bitmap done(EditorActivity activity, int button) throws Exception {
        String before = path(activity);
        activity.findViewById(button).performClick();
        waitFor(() -> !before.equals(path(activity))
                && activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Bitmap saved = BitmapFactory.decodeFile(path(activity));
        ImageView image = activity.findViewById(R.id.edit_imageview);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(saved));
        return saved;
    }

    /** A drag on v from (x0, y0) to (x1, y1) in the coordinates of matrix (view coordinates when null). */
    static void drag(View v, Matrix matrix, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 20; i++) {
            float[] p = {x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20};
            if (matrix != null) {
                matrix.mapPoints(p);
            }
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, p[0], p[1], 0);
            v.dispatchTouchEvent(e);
            if (i == 20) {
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, p[0], p[1], 0));
            }
        }
    }

    /** Mean absolute difference of the green channel between horizontal neighbours: the detail. */
    static double detail(Bitmap b, int left, int top, int right, int bottom) {
        return com.evnonex.beautify.editor.EditorHarness.detail(b, left, top, right, bottom);
    }

    /** Runs the main looper until the condition holds (background tasks post to it), up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        com.evnonex.global.stickers.StoreTestHelper.waitFor(condition);
    }
}
