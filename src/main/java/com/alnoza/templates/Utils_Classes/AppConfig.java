/*
 * Holds app-wide settings as public static fields that any code can reassign at run time: the
 * template store URL, ad identifiers, a minimum version number and the ad provider choices.
 */
package com.alnoza.templates.Utils_Classes;

public class AppConfig {
    public static String templateUrl = System.getProperty("template.store.url", "http://templates-host.example/mobilestores/templates/master.json");

    public static String adMobAppId = "YOUR_ADMOB_APP_ID";

    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";

    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String facebookPlacementId = "YOUR_FACEBOOK_PLACEMENT_ID";

    public static String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";


    public static int minVersion=201;

    public static enum AdProvider {
        GOOGLE,
        FACEBOOK
    }

}
