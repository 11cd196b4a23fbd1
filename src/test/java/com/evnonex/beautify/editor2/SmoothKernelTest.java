package com.evnonex.beautify.editor2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnonex.beautify.R;
import com.evnonex.beautify.fragments.SmoothFragment;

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
public class SmoothKernelTest {

    @Test
    public void autoSmoothShowsTheKernelResult() throws Exception {
        Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(100, 100, 100));
        src.setPixel(10, 10, Color.rgb(230, 230, 230));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SmoothFragment fragment = new SmoothFragment();
        Bundle args = new Bundle();
        args.putString("srcPath", file.getAbsolutePath());
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // the smoothing task ends by marking Auto active
        TextView auto = activity.findViewById(R.id.text_smooth_auto);
        int active = ContextCompat.getColor(activity, R.color.activeColor);
        Editor2.waitFor(() -> auto.getCurrentTextColor() == active);
        ImageView preview = activity.findViewById(R.id.comparecrop);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();

        // kernel {1,1,1},{1,5,1},{1,1,1} / 13 + 1
        assertEquals(Color.rgb(151, 151, 151), shown.getPixel(10, 10));
        assertEquals(Color.rgb(111, 111, 111), shown.getPixel(11, 10));
        assertEquals(Color.rgb(101, 101, 101), shown.getPixel(20, 20));
        assertEquals(0, shown.getPixel(0, 0));
    }
}
