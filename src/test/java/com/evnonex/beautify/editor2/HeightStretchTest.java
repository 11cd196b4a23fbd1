package com.evnonex.beautify.editor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evnonex.beautify.R;
import com.evnonex.beautify.fragments.HeightFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeightStretchTest {

    @Test
    public void seekBarStretchesOnlyTheBandBetweenTheLines() throws Exception {
        // 90 rows, each its own green level: row y is rgb(0, 2y, 0)
        Bitmap src = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 60; x++) {
                src.setPixel(x, y, Color.rgb(0, 2 * y, 0));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rows.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HeightFragment fragment = new HeightFragment();
        Bundle args = new Bundle();
        args.putString("srcPath", file.getAbsolutePath());
        args.putString("bodyType", "Height");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // lines at 1/3 and 1/2: rows 30..45 are the band; 30 more rows stretch it to 30..75
        ((SeekBar) activity.findViewById(R.id.height_adjust_seekbar)).setProgress(30);
        ImageView shown = activity.findViewById(R.id.height_increment_stretch_img);
        Bitmap out = ((BitmapDrawable) shown.getDrawable()).getBitmap();

        assertEquals(120, out.getHeight());
        assertEquals(src.getPixel(10, 10), out.getPixel(10, 10));
        assertEquals(src.getPixel(10, 29), out.getPixel(10, 29));
        assertEquals(src.getPixel(10, 50), out.getPixel(10, 80));
        assertEquals(src.getPixel(10, 89), out.getPixel(10, 119));
        // the middle of the stretched band shows about source row 37 (green 74)
        int green = Color.green(out.getPixel(10, 52));
        assertTrue("band green " + green, green >= 70 && green <= 78);
    }
}
