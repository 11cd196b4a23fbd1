package com.evnonex.beautify.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alnoza.templates.Utils_Classes.AppConfig;
import com.evnonex.beautify.R;

import java.util.List;

public class DownloadStickerActivity extends FileHandlerActivity {
    private TextView tvDownloadProgress;
    private TextView tvDownloadStatus;
    private ProgressBar progressBar;
    private NativeAd nativeAd;
    private LayoutInflater inflater;
    private AdChoicesView adChoicesView;
    /**
     * Static so that the static inflateAd can read them. They are overwritten by every onCreate.
     */
    private static int height, width;
    private LinearLayout adView;
    private LinearLayout nativeAdContainer;
    LinearLayout layoutContainer;

    /**
     * Written by the worker thread in showDownloadProgress and read by runnables on the main
     * thread. A runnable reads the field when it runs, not when it was posted, so the text can
     * skip values. It ends at 100.
     */
    private int progressStatus = 0;
    private boolean progressStarted;
    private Handler handler = new Handler();

    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_sticker);

        ImageButton btnCancel =  findViewById(R.id.sticker_download_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvDownloadProgress = findViewById(R.id.sticker_download_progress);
        // Stays unclickable until the worker thread finishes and re-enables it.
        tvDownloadProgress.setClickable(false);
        tvDownloadProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must match the literal set when progress completes. Before that, the view is not
                // clickable.
                if (tvDownloadProgress.getText().toString().equals("Done")) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        tvDownloadStatus = findViewById(R.id.sticker_download_status);
        tvDownloadStatus.setText("Downloading");
        nativeAdContainer =  findViewById(R.id.launchnativeAdContainer);
        progressBar =  findViewById(R.id.download_progress_bar);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = DownloadStickerActivity.this;
        // These metrics feed the static width and height used by inflateAd.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        // Reset per instance so onAdLoaded adds a fresh AdChoicesView to this screen's ad view.
        adChoicesView = null;
        initAdMobNative();
    }

    /**
     * Static, and reads the static width and height set in onCreate, so it assumes an instance of
     * this activity has already run onCreate. The context argument is not read.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle =  adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia =  adView.findViewById(R.id.nativeAdMedia);

        Button nativeAdCallToAction =
                adView.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        // Setting the Text
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Downloading and setting the cover image.
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int coverWidth = adCoverImage.getWidth();
        int coverHeight = adCoverImage.getHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, Math.min((int) (((double) width / coverWidth) * coverHeight), height / 3));
        nativeAdMedia.setLayoutParams(layoutParams);
        nativeAdMedia.setNativeAd(nativeAd);

        // Wire up the View with the native ad, the whole ad view will be clickable
        nativeAd.registerViewForInteraction(adView);

    }

    /**
     * Progress is time-based: 100 steps of 50 ms, about 5 seconds. Only the first call starts it,
     * whether it comes from a loaded ad, a failed one or a missing network.
     */
    private void showDownloadProgress () {
        if (progressStarted)
            return;
        progressStarted = true;
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;

                    // Update the progress bar and display the current value in text view
                    try
                    {
                        // Sleep for 50 milliseconds.
                        // Just to display the progress slowly
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e) { e.printStackTrace(); }
                    handler.post(new Runnable()
                    {
                        public void run()
                        {
                            progressBar.setProgress(progressStatus);
                            tvDownloadProgress.setText(progressStatus + " %");
                        }
                    });
                }

                handler.post(new Runnable()
                {
                    public void run()
                    {
                        tvDownloadStatus.setText("Downloded");
                        tvDownloadProgress.setText("Done");
                        tvDownloadProgress.setClickable(true);
                        // Setting the result here means the cancel button, which only calls
                        // finish(), also returns RESULT_OK once progress is done.
                        setResult(RESULT_OK);
                    }
                });
            }
        }).start();
    }

    private void showNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Progress starts whether the ad loads or fails.
                showDownloadProgress();
                Log.i("FACEBOOKNATIVE", "facebook  ad error");
            }
            @Override
            public void onAdLoaded(Ad ad) {

                showDownloadProgress();
                // Ignore callbacks for an ad other than the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container

                nativeAd.unregisterView();
                // With a root and no attach flag, inflate attaches to nativeAdContainer and
                // returns that container, not the inflated layout. The cast relies on the
                // container being a LinearLayout.
                adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_new, nativeAdContainer);
                inflateAd(nativeAd, adView, mContext);

                // Added once at index 0, so it sits first in the container.
                if (adChoicesView == null) {
                    adChoicesView=  new AdChoicesView(mContext, nativeAd, true);
                    adView.addView(adChoicesView, 0);
                }

                // Set a listener to get notified when the user interacts with the ad.
                nativeAd.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            String log;
                            switch (view.getId()) {
                                case R.id.nativeAdMedia:
                                    log = "Main image clicked";
                                    break;
                                case R.id.nativeAdCallToAction:
                                    log = "Call to action button clicked";
                                    break;
                                default:
                                    log = "Other ad component clicked";
                                    break;
                            }
                            Log.d("nativeAd", log);
                        }
                        // Returning false leaves the touch unconsumed, so the ad's own click
                        // handling still runs.
                        return false;
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }


    void initAdMobNative() {
        MobileAds.initialize(this,
                AppConfig.adMobAppId);
        layoutContainer = findViewById(R.id.layoutContainer);
        refreshAd();
    }


    // here we are creating a method
    // to refresh our ad.
    public void refreshAd() {

        // here we are checking our internet connectivity.
        if (!isConnectedToInternet()) {
            // if internet is not connected then we are
            // simply returning without displaying any error message,
            // and the download runs without an ad.
            showDownloadProgress();
            return;
        }

        // create a variable for AdLoader and specify the builder
        // with Ad unit id and building the ad loader.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, AppConfig.interstitialAdUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                // on below line we are inflating our layout file.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(mContext).inflate(R.layout.ad_unified, null);

                // on below line we are populating our ad view
                // with the data of the ad unit.
                populateUnifiedNativeAdView(unifiedNativeAd, adView);
                // on below line we are displaying our ad view
                // inside the native ad container.
                nativeAdContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                // Each loaded ad adds another view. The container is not cleared first.
                nativeAdContainer.addView(adView);

                // In this path the progress run begins once an ad has been shown, unless a failed
                // load has started it already.
                showDownloadProgress();

            }
        });

        // on below line we are creating
        // new video options for our video.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        // on below line we are creating new native ad options
        // and specifying the video options for our ad view.
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        // on below line we are specifying
        // ad options for our ad loader.
        builder.withNativeAdOptions(adOptions);

        // on below line we are creating
        // our ad loader with a ad listener.
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

            // Each failure issues a new request right away, so requests repeat until one loads or
            // the device goes offline. The download does not wait for them.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                showDownloadProgress();
                // if ad fails to load we are calling our
                // refresh ad method to load our ad again.
                refreshAd();
            }
        }).build();

        // on below line we are calling load ad
        // and specifying ad request to load our ads.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Every asset view is assigned to adView before setNativeAd, which stays last so the
     * registered views are already in place.
     */
    public void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // on below line we are creating a variable for
        // our video controller and we are getting it
        // from the native ad.
        VideoController videoController = nativeAd.getVideoController();

        // on below line we are setting the video lifecycle callback.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {

                // this method is called when the video finishes playing.
                super.onVideoEnd();
            }
        });

        // on below line we are getting the height of the device
        // using the context of our class.
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        // on below line we are getting
        // our media view from our layout.
        com.google.android.gms.ads.formats.MediaView mediaView = adView.findViewById(R.id.popup_appinstall_image);

        // on below line we are creating a
        // variable for our layout params
        // and adding height for it.
        ViewGroup.LayoutParams params = mediaView.getLayoutParams();
        // One third of the screen height, for example 1920 px gives 640 px. The image view reuses
        // this height.
        params.height = (int) (screenHeight / 3.0f);


        // on below line we are creating a variable for image view
        // and we are getting this from our ad view.
        ImageView imageView = adView.findViewById(R.id.popup_content_image);

        // on below line we are creating a variable for the layout params.
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();

        // on below line we are setting the height of image as
        // the height we have set for our media view.
        imageParams.height = params.height;


        // on below line we are checking if the video controller have video content.
        if (videoController.hasVideoContent()) {

            // on below line we are setting the layout params of our video
            // and setting the height for the layout params.
            mediaView.setLayoutParams(params);

            // on below line we are setting the media view for our ad view.
            adView.setMediaView(mediaView);

            // we are setting the visibility of the image view to be gone.
            imageView.setVisibility(View.GONE);
        } else {

            // in this case the video is not available,
            // so we are setting the layout params of our image view.
            imageView.setLayoutParams(imageParams);

            // on below line we are setting the image view for our ad view.
            adView.setImageView(imageView);

            // on below line we are setting the visibility of media view to be gone.
            mediaView.setVisibility(View.GONE);

            // on below line we are creating a variable for image
            // and getting images data from our native ad.
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAd.getImages();

            // With no images, the image view keeps whatever drawable the layout gave it.
            if (images.size() > 0) {

                // on below line we are setting the image for our image view from the image.
                imageView.setImageDrawable(images.get(0).getDrawable());

            }
        }


        // in above line we are setting
        // a head line view for our ad view,
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));

        // below line is setting the body
        // view to be text view body.
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));

        // on below line we are setting a call to
        // action button for our button view.
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));

        // on below line we are setting its icon view.
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        // here we are setting visibility.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.INVISIBLE);

        // on below line we are setting its text for headline View.
        TextView headTV = (TextView) adView.getHeadlineView();
        // The casts here require the headline, body and call-to-action ids to be a TextView, a
        // TextView and a Button in the layout.
        headTV.setText(nativeAd.getHeadline());

        // on below line we are setting text for our body view
        TextView bodyTV = (TextView) adView.getBodyView();
        bodyTV.setText(nativeAd.getBody());

        // on below line we are setting
        // text for our call to action view.
        Button callToActionBtn = (Button) adView.getCallToActionView();
        callToActionBtn.setText(nativeAd.getCallToAction());

        // in below we are checking a condition if
        // the icon ad is null or not and specifying the data.
        if (nativeAd.getIcon() == null) {
            // if the icon is null then we are setting
            // our icon view to be gone.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            // if the icon ad is not null then we are setting its data in
            // image view from our native ad.
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            // here we are displaying it to our user.
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // on below line we are passing
        // data to our ad view.
        adView.setNativeAd(nativeAd);
    }

}
