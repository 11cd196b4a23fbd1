/*
 * Runs the app's start screen. It covers the layout with a loading overlay while a full-screen
 * interstitial loads and shows that ad as soon as it arrives. Once the ad closes or fails to load,
 * it hides the overlay and checks the launching intent for a pushed promotion. A promotion needs
 * both an app package name and a banner URL in the intent extras; with both present, the package
 * name is saved to shared preferences and a full-screen banner dialog links to that app's store
 * page. onNewIntent handles the same extras for an already running activity without waiting for an
 * ad, while onCreate also schedules a daily alarm and registers a package-install receiver that
 * onDestroy unregisters.
 */
package com.evnonex.beautify.activities;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnonex.beautify.R;
import com.evnonex.beautify.fcm.AppInstalledReciever;
import com.evnonex.beautify.notification.NotificationAlarmReceiver;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.CrossPromotion;
import com.photo.sharekit.AdmobAds;

import java.util.Calendar;

public class FirstScreen extends FileHandlerActivity implements
        OnClickListener {
    ImageView btnStart;
    Context context;
    /**
     * Promotion extras from the latest handled intent. The banner's click handler reads the
     * package name when the click happens, so a later onNewIntent also changes where an already
     * open banner links to.
     */
    String appPackageNameFromFCM = null;
    String appBannerUrlFromFCM = null;

    /**
     * Loading-time interstitial. onStop sets it to null, so the null check in onAdLoaded keeps an
     * ad that finishes loading after the screen stops from being shown.
     */
    private InterstitialAd mInterstitialAdloading;
    private RelativeLayout adLoadingLayout;
    /**
     * Ad for the exit dialog, loaded here and asked to load again on each back press that opens
     * the dialog.
     */
    private AdmobAds admobAdsObject;

    private static String LOADING_FULLSCREEN_AD_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private FirebaseAnalytics mFirebaseAnalytics;
    private AppInstalledReciever appInstalledReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstscreen);
        context = this;

        // Shows the overlay and requests the ad, so promotion handling waits for the ad's close or
        // failure callback rather than running in onCreate.
        setUpLoadingTimeAd();
        setNotifInterval();

        btnStart = findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);

        new CrossPromotion(context).crossPromotion();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        admobAdsObject = new AdmobAds(context, AppUtils.ADMOB_AD_UNIT_ID_DIALOG);
        admobAdsObject.loadAd();

        // Registered here and unregistered in onDestroy, so the receiver gets package add and
        // install broadcasts only while this activity exists. Those broadcasts carry a package:
        // URI, and the filter needs the matching data scheme or they would not match.
        appInstalledReceiver = new AppInstalledReciever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
        filter.addDataScheme("package");
        this.registerReceiver(appInstalledReceiver, filter);
    }

    private void setUpLoadingTimeAd() {
        adLoadingLayout = findViewById(R.id.ad_loading_layout);
        adLoadingLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = adLoadingLayout.getLayoutParams();
        // Sizes the overlay to the height field from FileHandlerActivity instead of the value
        // given in the layout.
        params.height = height;
        adLoadingLayout.setLayoutParams(params);

        mInterstitialAdloading = new InterstitialAd(this);
        mInterstitialAdloading.setAdUnitId(LOADING_FULLSCREEN_AD_ID);
        // Close and failure both hide the overlay and then check the promotion extras, so a pushed
        // promotion appears after the ad, or straight away when no ad can be loaded.
        mInterstitialAdloading.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Log.d("loadingTimeAd : ", " closed");
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("loadingTimeAd : ", " failed");
                adLoadingLayout.setVisibility(View.GONE);
                fcmNotificationProccessing();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("loadingTimeAd : ", " loaded");
                try {
                    // The ad is shown as soon as it loads; any exception from showing it is only
                    // logged.
                    if (mInterstitialAdloading != null && mInterstitialAdloading.isLoaded()) {
                        mInterstitialAdloading.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdloading.loadAd(adRequest);

    }

    /**
     * Builds the exit confirmation; showAd decides whether the dialog ad fills the ad container.
     * Both buttons dismiss the dialog and finish the activity, while cancelling with back only
     * dismisses it and leaves the screen open.
     */
    void exitConfirmDialog(boolean showAd) {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // The animation and transparent background are only styling, so a failure here is logged
        // and the dialog is still built.
        try {
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.setContentView(R.layout.exit_confirm_dialog_layout);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);

        TextView btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Hands a store search URI to actionView before finishing, so the store opens as
                // this screen closes.
                actionView("market://search?q=pub:Example Studio");
                FirstScreen.this.finish();

            }
        });


        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FirstScreen.this.finish();
            }
        });

        LinearLayout adLayout = dialog.findViewById(R.id.layoutContainer_dialog);
        if (showAd)
            admobAdsObject.showAd(adLayout);

        dialog.show();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A repeat count of 0 limits this to the first key-down, so holding back does not hide the
        // overlay and open the dialog in one press, or open several dialogs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

            // The first back press while the overlay is showing only hides it. Once the overlay is
            // gone, back opens the exit dialog, and the dialog embeds the ad only when loadAd
            // returns true. The press is consumed, so the default back handling does not finish
            // the activity under the dialog; the dialog's buttons do that.
            if (adLoadingLayout.getVisibility() == View.GONE)
                exitConfirmDialog(admobAdsObject.loadAd());
            else
                adLoadingLayout.setVisibility(View.GONE);

            return true;
        }
        // Other keys return false so their default handling still runs.
        return false;
    }

    /**
     * Reads the promotion extras from the intent that started the activity and is reached only
     * through the interstitial callbacks. With both extras present it shows the banner dialog
     * first and then saves the package name, which apply writes asynchronously. If either extra is
     * missing, nothing is shown or saved.
     */
    void fcmNotificationProccessing() {
        final Intent intent = getIntent();
        if (intent != null) {
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appBannerUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            if (appPackageNameFromFCM != null && appBannerUrlFromFCM != null) {
                launchFCMDialog();
                SharedPreferences prefs_appPkgNameFromFcm = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs_appPkgNameFromFcm.edit();
                prefsEditor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                prefsEditor.apply();
            }
        }
        Log.d("onCreate", "appPackageUrlFromFCM: "+appPackageNameFromFCM);
    }

    void launchFCMDialog() {
        // The full-screen device-default theme with a transparent background lets the layout's
        // banner float over the start screen.
        final Dialog dialog = new Dialog(FirstScreen.this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.FCMDialogAnimation;
        dialog.setContentView(R.layout.launch_fcm_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        final ImageView btnClose = dialog.findViewById(R.id.ad_close);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final FrameLayout adLayout = dialog.findViewById(R.id.layoutContainer_dialog);
        adLayout.setVisibility(View.VISIBLE);

        final ImageView img = adLayout.findViewById(R.id.image);

        // The banner is nine tenths of the screen width wide and one full width tall, using
        // integer division. A width of 1080 gives 1080 - 108 = 972 by 1080, and a width of 1085
        // gives 1085 - 108 = 977 by 1085.
        int adImageWidth = width - (width / 10);
        int adImageHeight = width;
        img.getLayoutParams().width = adImageWidth;
        img.getLayoutParams().height = adImageHeight;
        try {
            if (appBannerUrlFromFCM != null) {
                // NO_CACHE and NO_STORE make Picasso skip its memory cache on lookup and not keep
                // the result there, so each dialog fetches the banner again.
                Picasso.with(FirstScreen.this)
                        .load(appBannerUrlFromFCM)
                        .resize(adImageWidth, adImageHeight)
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(img, new Callback() {
                            // The close button becomes visible once loading ends either way, so a
                            // broken banner URL still leaves a close button on screen.
                            @Override
                            public void onSuccess() {
                                btnClose.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError() {
                                btnClose.setVisibility(View.VISIBLE);
                            }
                        });

            }

            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the store details page for the promoted package and closes the dialog.
                    // It then logs the click as a select_content analytics event with the package
                    // as the item id. An analytics failure is only logged, since the store has
                    // already been opened.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageNameFromFCM)));
                    dialog.dismiss();

                    try {
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, appPackageNameFromFCM);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "clicked");
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });


        } catch (Exception exception) {
            exception.printStackTrace();
        }

        dialog.show();

    }

    void setNotifInterval() {
        // Set the alarm to start at approximately 9:00 a.m.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 9);

        // Milliseconds keep their current value, so the start can land up to 999 ms after 9:00:00.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Once 9:00 today has passed, the first alarm is tomorrow's.
        if (calendar.getTimeInMillis() < System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        Intent notifIntent = new Intent(this, NotificationAlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 100,
                notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)
                getSystemService(ALARM_SERVICE);
        // The PendingIntent uses fixed request code 100 and FLAG_UPDATE_CURRENT, so calling this
        // on every onCreate replaces the same daily alarm rather than adding another. The start
        // time is the next 9:00, so no start fires it at once.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pending);
    }

    @Override
    public void onClick(View v) {
        // Only the start button has a case. It opens LaunchActivity without finishing this screen,
        // so back returns here.
        switch (v.getId()) {
            case R.id.btnStart: {
                Intent intent = new Intent(FirstScreen.this, LaunchActivity.class);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();


        // Dropping the reference stops a late onAdLoaded from showing the ad. Hiding the overlay
        // keeps it from covering the screen on return, since nothing requests the ad again.
        mInterstitialAdloading = null;
        adLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles intents delivered to the running activity, reading the fields from the new
        // intent itself because getIntent still returns the launching one. A type extra equal to
        // "test type" only adds a toast of its message. Unlike the launch path, the preference is
        // saved before the dialog opens, and there is no ad wait.
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("type") && extras.getString("type").equals("test type")) {
                Toast.makeText(FirstScreen.this, extras.getString("message"), Toast.LENGTH_SHORT).show();
            }
            appPackageNameFromFCM = intent.getStringExtra(AppUtils.APP_PACKAGE_NAME);
            appBannerUrlFromFCM = intent.getStringExtra(AppUtils.APP_BANNER_URL);
            Log.d("onNewIntent", "appPackageNameFromFCM: "+appPackageNameFromFCM);
            if (appPackageNameFromFCM != null && appBannerUrlFromFCM != null) {
                SharedPreferences prefs_appPkgNameFromFcm = getApplicationContext().getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = prefs_appPkgNameFromFcm.edit();
                prefsEditor.putString("appPackageNameFromFCM", appPackageNameFromFCM);
                prefsEditor.apply();
                launchFCMDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped and any error is only logged.
        try {
            if (appInstalledReceiver != null) {
                unregisterReceiver(appInstalledReceiver);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
