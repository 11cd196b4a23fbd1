/*
 * Checks that DownloadStickerActivity, started with a bare intent, finishes on cancel. It also
 * checks that its progress text reaches "Done" and, when clicked, finishes with RESULT_OK, both
 * with and without an active network.
 */
package com.evnonex.beautify.activities;

import static com.evnonex.global.stickers.StoreTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evnonex.beautify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void withoutANativeAdOrANetworkTheDownloadStillCompletes() throws Exception {
        // The online case runs first, because the null network set here stays in place for the
        // rest of the test.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            DownloadStickerActivity activity = start();
            TextView progress = (TextView) activity.findViewById(R.id.sticker_download_progress);
            // Waits until the progress text reads "Done".
            waitFor(() -> "Done".equals(progress.getText().toString()));
            progress.performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
    }
}
