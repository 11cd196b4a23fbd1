// Stand-in for com.isseiaoki.simplecropview.util.Logger (SimpleCropView 1.1.x), the library's log helper:
// writes info lines to logcat under the tag "SimpleCropView".
package com.isseiaoki.simplecropview.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "SimpleCropView";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
