package com.evnonex.beautify.editor2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evnonex.beautify.wrap.WarpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WarpViewTest {

    @Test
    public void dragPushesPixelsAlongAndRestoreBringsThemBack() {
        Bitmap src = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        new Canvas(src).drawColor(Color.BLUE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 50; x++) {
                src.setPixel(x, y, Color.RED);
            }
        }
        WarpView view = new WarpView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.setWarpBitmap(src);
        view.setMode(0);

        drag(view, 40, 55);
        Bitmap warped = render(view);
        // red is pushed right of the edge near the finger, far from it nothing moves
        assertEquals(Color.RED, warped.getPixel(52, 50));
        assertEquals(Color.BLUE, warped.getPixel(52, 5));
        assertEquals(Color.RED, warped.getPixel(5, 50));

        view.compareWarp(true);
        assertEquals(Color.BLUE, render(view).getPixel(52, 50));
        view.compareWarp(false);

        view.setMode(3);
        for (int i = 0; i < 5; i++) {
            drag(view, 30, 70);
        }
        assertEquals(Color.BLUE, render(view).getPixel(52, 50));
    }

    private static void drag(View view, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        for (int x = fromX + 1; x <= toX; x++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    private static Bitmap render(View view) {
        Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out;
    }
}
