/*
 * Collects app-wide configuration as static fields: ad ids, store search URIs, sticker metadata
 * addresses, preference keys, effect names, external-storage folder paths and color palettes, plus
 * a toast helper. All fields except PREF_NAME and KEY_OPT_OUT are non-final, so any code can
 * reassign them at run time.
 */
package com.evnonex.beautify.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class AppUtils {


    public static int ALLOWED_CATEGORIES=2;



    public static String FCM_CROSS_PROMO_PREF="fcm_cross_promo_pref";


    public static String APP_BANNER_URL="app_banner_url";
    public static String APP_PACKAGE_NAME="app_package_name";



    public static String APP_NAME = "Beautify";
    public static String APP_ID = "YOUR_ADMOB_APP_ID";
    public static String INTERSTITIAL_VIDEO_AD_ID = "YOUR_INTERSTITIAL_VIDEO_AD_UNIT_ID";
    public static String REWARD_VIDEO_AD_ID = "YOUR_REWARD_VIDEO_AD_UNIT_ID";
    public static String FULLSCREEN_AD_ID = "YOUR_FULLSCREEN_AD_UNIT_ID";
    public static String FULLSCREEN_SHARE_AD_ID = "YOUR_FULLSCREEN_SHARE_AD_UNIT_ID";
    public static String FACEBOOK_FIRST_AD_ID = "YOUR_FACEBOOK_FIRST_PLACEMENT_ID";
    public static String FACEBOOK_SHARE_AD_ID = "YOUR_FACEBOOK_SHARE_PLACEMENT_ID";
    public static String ADMOB_AD_UNIT_ID_FIRSTSCREEN = "YOUR_FIRSTSCREEN_AD_UNIT_ID";
    public static String ADMOB_AD_UNIT_ID_DIALOG = "YOUR_DIALOG_AD_UNIT_ID";


    public static String PAVAN_APPS = "market://search?q=pub:Example+Developer";
    public static String PIXEL_APPS = "market://search?q=pub:Sample Studio";



    /* JSON Tags */
    public static String JSON_URL = "";
    public static String JSON_ARRAY_NODE = "items";
    public static String[] JSON_STRINGS = {"previewthumb_url", "thumbnail_url", "actualitem_url", "hditem_url"};

    public static String TEMP = "Temp";

    /* Folder Paths */
 public static String ABS_STICKERS = Environment.getExternalStorageDirectory()+"/"+APP_NAME +"/"+".";
	/**
	 * Paths are built once when the class loads, from the external storage root at that moment;
	 * with APP_NAME as set above, FOLDER_PATH is the root plus /Beautify/ and BICHOOSER_PATH adds
	 * Beautify Pictures/ to it.
	 */
	public static String FOLDER_PATH = Environment.getExternalStorageDirectory()+"/"+APP_NAME +"/";
    /**
     * TEMP is read through the qualified name AppUtils.TEMP, so moving TEMP below this line would
     * still compile, yet the path would then contain null because static fields initialize in
     * source order.
     */
    public static String TEMP_PATH = Environment.getExternalStorageDirectory()+"/"+APP_NAME +"/"+AppUtils.TEMP+"/";
    public static String CROP_FOLDER = Environment.getExternalStorageDirectory()+"/simplecropview/";
    public static String BICHOOSER_PATH = FOLDER_PATH+APP_NAME+" Pictures/";

    public static String ARMS = "http://stickers.example/mobilestores/stickers/meta/35.json";
    public static String WOMEN_ABS_URL = "http://stickers.example/mobilestores/stickers/meta/36.json";
    public static String MEN_ABS_URL = "http://stickers.example/mobilestores/stickers/meta/101.json";
    public static String CHEST_URL = "http://stickers.example/mobilestores/stickers/meta/100.json";

    /*Preferences*/
    public static String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
    public static String KEY_STICKER_COUNT = "sticker_count";
    public static String KEY_STICKER_CAT_ID = "cat_id_sticker";
    public static String KEY_STICKER_CATEGORY_LOCK_TYPE = "cat_lock_type";

    /*Effects*/

    public static String ACNE = "Acne";
    public static String HAIRCOLOR = "HairColor";
    public static String SKINCOLOR = "SkinColor";
    public static String BLUSH = "Blush";

    public static String FOUNDATION = "Foundation";
    public static String WHITTEN = "Whitten";
    public static String SMOOTH = "Smooth";
    public static String EYES = "Eyes";

    public static String ADJUST = "Adjust";
    public static String SLIM = "Slim";
    public static String MUSCLE = "Muscle";
    public static String CHEST = "Chest";
    public static String ABS = "Abs";
    public static String HEIGHT = "Height";

    public static String HAIR = "Hair";
    public static String BLUR = "Blur";
    public static String FILTERS = "Filters";
    public static String ROTATE = "Rotate";
    public static String CROP = "Crop";
    public static String LIPS = "Lips";
    public static String BEARD = "Beard";

    /**
     * Unlike the fields above, these are final compile-time constants, so their values are copied
     * into any class that uses them.
     */
    public static final String PREF_NAME = "RateThisApp";
    public static final String KEY_OPT_OUT = "rta_opt_out";


    /* Skin tone colors as ARGB ints */

    public static int[] skinColor = {-3082, -274484, -1261154, -2177866, -3103333,
            -1988751, -1144447, -2384766, -6791885, -4491697, -8169654, -10211050,
            -10535896, -12838650, -1988737};


    /**
     * Kept as #RRGGBB strings, unlike the int skin palette above, so the two arrays need different
     * handling before use; the skin values are negative because an ARGB int whose alpha byte has
     * its top bit set is negative as a signed Java int.
     */
    public static String[] hairColor = {"#4254b9", "#3b91c3", "#0180ba", "#018ece", "#019db1",
            "#23818e", "#014448", "#9c507c", "#d25967", "#870116", "#7c1711", "#b34a20",
            "#c14016", "#854158", "#4b4aa4", "#751b82", "#8e3089", "#4c2f73", "#87638d",
            "#015d62", "#077c11", "#01984e", "#59a970", "#457d10", "#85bb00", "#7b7b2c",
            "#887711", "#c8961f", "#cd8d14", "#ca8630", "#6e6773", "#648290", "#3b5562",
            "#597281", "#50614f", "#606556", "#352a2a"};

    /**
     * Like any Toast, this must be called on a thread with a looper, normally the UI thread.
     */
    public static void showToast(Context mContext, String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

}
