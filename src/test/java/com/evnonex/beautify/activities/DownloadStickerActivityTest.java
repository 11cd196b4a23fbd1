package com.evnonex.beautify.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evnonex.beautify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadStickerActivityTest {

    private DownloadStickerActivity start() {
        return Robolectric.buildActivity(DownloadStickerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadStickerActivity.class)).setup().get();
    }

    @Test
    public void cancelFinishes() {
        DownloadStickerActivity activity = start();
        activity.findViewById(R.id.sticker_download_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANativeAdTheDownloadNeverStarts() {
        DownloadStickerActivity activity = start();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TextView progress = (TextView) activity.findViewById(R.id.sticker_download_progress);
        assertEquals("Downloading", ((TextView) activity.findViewById(R.id.sticker_download_status)).getText().toString());
        assertFalse("Done".equals(progress.getText().toString()));
        progress.performClick();
        assertFalse(activity.isFinishing());
    }
}
