package com.evnonex.beautify.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.activities.EditorActivity;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.global.stickers.StoreTestHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Opens EditorActivity on a picture made here, opens its tools by their buttons, and reads what it shows. */
public final class EditorHarness {
    /** 213 px wide: the editor decodes to two thirds of the 320 px screen, so this picture keeps its pixels. */
    static final int W = 213, H = 284;
    static final int SKIN = Color.rgb(224, 176, 144);

    private EditorHarness() {
    }

    /** Skin tone with a 4 px checker of +-30 and a dark 6 px spot at (60, 60). */
    static Bitmap pictureBitmap() {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int d = ((x / 4 + y / 4) % 2 == 0) ? 30 : -30;
                boolean spot = x >= 60 && x < 66 && y >= 60 && y < 66;
                b.setPixel(x, y, spot ? Color.rgb(40, 20, 10) : Color.rgb(224 + d / 2, 176 + d, 144 + d));
            }
        }
        return b;
    }

    /** Left half red, right half blue, green rising by row; below row 200 a one-pixel checker of +-40. */
    static Bitmap halvesBitmap() {
        Bitmap b = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int d = y < 200 ? 0 : ((x + y) % 2 == 0 ? 40 : -40);
                int g = y < 200 ? y : 100 + d;
                b.setPixel(x, y, x < W / 2 ? Color.rgb(200 + d, g, 60 + d) : Color.rgb(60 + d, g, 200 + d));
            }
        }
        return b;
    }

    static EditorActivity open() throws Exception {
        return open(pictureBitmap());
    }

    static EditorActivity open(Bitmap picture) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class), picture);
    }

    static EditorActivity open(Intent intent) throws Exception {
        return open(intent, pictureBitmap());
    }

    private static EditorActivity open(Intent intent, Bitmap picture) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        intent.putExtra("imagePath", file.getAbsolutePath());
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String currentPath(EditorActivity activity) {
        return ReflectionHelpers.getField(activity, "resultPath");
    }

    static Bitmap shown(EditorActivity activity) {
        ImageView image = (ImageView) activity.findViewById(R.id.edit_imageview);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Taps the tool's button; returns the fragment it put in the editor, past the 1 s start delay some tools have. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T openTool(EditorActivity activity, int button) {
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout);
    }

    /** Taps v and waits until the editor shows a new file and the tool is gone; returns that file, decoded. */
    static Bitmap done(EditorActivity activity, View v) throws Exception {
        String before = currentPath(activity);
        v.performClick();
        waitFor(() -> !before.equals(currentPath(activity))
                && activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null);
        Bitmap saved = BitmapFactory.decodeFile(currentPath(activity));
        org.junit.Assert.assertTrue(shown(activity).sameAs(saved));
        return saved;
    }

    /** done(), drawing the editor's window after each main-thread task, as the screen may redraw between any two. */
    static Bitmap doneDrawn(EditorActivity activity, View v) throws Exception {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        String before = currentPath(activity);
        v.performClick();
        org.junit.Assert.assertTrue("timed out", stepUntil(() -> {
            window.draw(canvas);
            return activity.getSupportFragmentManager().findFragmentById(R.id.edit_fragment_layout) == null;
        }));
        org.junit.Assert.assertNotEquals(before, currentPath(activity));
        Bitmap saved = BitmapFactory.decodeFile(currentPath(activity));
        org.junit.Assert.assertTrue(shown(activity).sameAs(saved));
        return saved;
    }

    /**
     * Runs the main looper one message at a time until the condition holds, for up to 10 s; false if it never does.
     * Unlike waitFor it does not idle the looper, which a spinner left turning would keep busy for ever.
     */
    static boolean stepUntil(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
        return true;
    }

    /** Taps the tool's done where no pictures folder can be made (a file stands there); waits until the tool is gone. */
    static void doneWithoutStorage(EditorActivity activity, Fragment tool, int doneButton) throws Exception {
        String pictures = AppUtils.BICHOOSER_PATH;
        AppUtils.BICHOOSER_PATH = currentPath(activity) + "/";
        try {
            tool.getView().findViewById(doneButton).performClick();
            waitFor(() -> !tool.isAdded());
        } finally {
            AppUtils.BICHOOSER_PATH = pictures;
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        StoreTestHelper.waitFor(condition);
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A drag on v from (x0, y0) to (x1, y1) in the coordinates of matrix (view coordinates when null). */
    static void drag(View v, Matrix matrix, float x0, float y0, float x1, float y1) {
        for (int i = 0; i <= 20; i++) {
            float[] p = {x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20};
            if (matrix != null) {
                matrix.mapPoints(p);
            }
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p[0], p[1]);
            if (i == 20) {
                touch(v, MotionEvent.ACTION_UP, p[0], p[1]);
            }
        }
    }

    /** Mean of (r + g + b) / 3 over the rect. */
    static double mean(Bitmap b, int left, int top, int right, int bottom) {
        double sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int c = b.getPixel(x, y);
                sum += (Color.red(c) + Color.green(c) + Color.blue(c)) / 3.0;
            }
        }
        return sum / ((right - left) * (bottom - top));
    }

    /** Mean absolute difference of the green channel between neighbours: the picture's detail. */
    static double detail(Bitmap b, int left, int top, int right, int bottom) {
        double sum = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right - 1; x++) {
                sum += Math.abs(Color.green(b.getPixel(x, y)) - Color.green(b.getPixel(x + 1, y)));
            }
        }
        return sum / ((right - left - 1) * (bottom - top));
    }
}
