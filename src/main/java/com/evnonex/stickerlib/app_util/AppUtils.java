/*
 * Static helpers that check whether a package is installed, keep a category id per package name in
 * a private shared-preferences file, and report whether an active network connection exists.
 */
package com.evnonex.stickerlib.app_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {


    private final static String prefName = "promotionalApp";

    public static boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // Flag 0 asks for no extra package details, since only the lookup's success matters;
            // an unknown name throws NameNotFoundException.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void  storePromotionalAppPackageAndCatID(Context contxt, String packagname, int cat_id) {
        SharedPreferences sharedPreferences = contxt.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The editor applies removals before puts, so removing an existing key and then putting it
        // simply leaves the new id. apply writes to disk asynchronously.
        if (sharedPreferences.contains(packagname)) {
            editor.remove(packagname);
        }
        editor.putInt(packagname, cat_id);
        editor.apply();
    }

    public static int getCatIdFromPackageName(Context contxt, String packagname) {
        SharedPreferences sharedPreferences = contxt.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Returns 0 for a package that was never stored, so a missing entry looks the same as a
        // stored category id of 0.
        return sharedPreferences.getInt(packagname, 0);
    }

    public  static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        // A network that exists but is not connected, or having no active network at all, both
        // count as unavailable.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

}
