/*
 * Stand-in for Google Mobile Ads (play-services-ads): helper of the stand-in, not part of the real API.
 * Every ad request fails with "no fill", delivered on the main looper. A request made again from inside a
 * failure callback (the app retries at once) fails after one simulated network round trip, so retry loops
 * don't spin the main thread.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {

    static final long ROUND_TRIP_MS = 1000;

    private static boolean delivering;

    /** Posts the failure callback on the main looper. */
    static void post(final Runnable failure) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                delivering = true;
                try {
                    failure.run();
                } finally {
                    delivering = false;
                }
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(r, delivering ? ROUND_TRIP_MS : 0);
    }
}
