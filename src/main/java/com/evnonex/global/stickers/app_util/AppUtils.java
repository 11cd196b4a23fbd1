/*
 * Static helpers built around a private preferences file that maps an app package name to a
 * category id. The class also checks for an active network connection and for whether a package is
 * installed.
 */
package com.evnonex.global.stickers.app_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
  private static final String prefName = "promotionalApp";



    public static int getCatIdFromPackageName(Context context, String packageName ) {
        int cat_id = 0;

        SharedPreferences sharedPreferences = context.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        // A missing package name yields 0, the same value as a stored 0, so callers cannot tell
        // the two cases apart.
        if (sharedPreferences.contains(packageName)) {
            cat_id = sharedPreferences.getInt(packageName, 0);
        } else {
            cat_id = 0;

        }
        return cat_id;
    }


    public static void storePromotionalAppPackageAndCatID(Context context, String packageName, int cat_id) {

        SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (pref.contains(packageName)) {
            editor.remove(packageName);
        }
        // putInt replaces any earlier value for the key. apply writes to disk in the background,
        // but readers see the new id at once.
        editor.putInt(packageName, cat_id);
        editor.apply();

    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package. The flag 0
            // requests no extra package details.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
