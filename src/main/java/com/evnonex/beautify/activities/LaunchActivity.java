/*
 * Serves as the app's home screen: a sticker carousel with dot indicators, a native ad, and two
 * horizontal lists, one that starts a photo-editing or collage flow and one that opens store
 * pages. For photo editing, the code checks storage permissions, opens the ImagePicker, and passes
 * the picked data to it in onActivityResult behind a progress dialog. When onImagesChosen reports
 * the image, its header is checked and EditorActivity is opened, with an interstitial ad on top if
 * one is loaded. The collage flow starts TemplateMainActivity for result code 187 and forwards the
 * returned file to Photoshare. Two choice flags remember which flow to resume once the permission
 * result arrives.
 */
package com.evnonex.beautify.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alnoza.templates.Activities.TemplateMainActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.beautify.R;
import com.evnonex.beautify.adapters.CarouselPagerAdapter;
import com.evnonex.beautify.adapters.CustomAdapter;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.stickerlib.utils.RecyclerItemClickListener;
import com.evnonex.beautify.view.CustomScrollView;
import com.photo.sharekit.Photoshare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class LaunchActivity extends FileHandlerActivity implements ImagePickerCallback,
        CarouselPagerAdapter.OnPageSelectListner {
    /**
     * Ad unit id given to the interstitial in onCreate.
     */
    private static String FULLSCREEN_AD_ID = "ca-app-pub-0000000000000000/0000000000";
    LinearLayout layoutContainer;
    LinearLayout recycler_view_sticker_lay, recycler_view_templates_lay;
    String outputPath;
    LayoutInflater inflater;
    boolean isNativeInstall_dialog;
    private NativeAd nativeAd;
    private NativeAppInstallAd adviewNative_dialog;
    private NativeContentAd adviewNativeContent_dialog;
    private com.photo.sharekit.NativeAdmobAds admobAds = null;
    private InterstitialAd mInterstitialAd;
    private CustomAdapter customAdapterObj;
    private RecyclerView recycler_view_apps, recycler_view_stickers;
    private CustomScrollView scrollView;
    /**
     * Mutually exclusive flags set by the first list's click handler, so
     * onRequestPermissionsResult knows whether to open the picker or the template screen.
     */
    private boolean IsBeautifyChoosen, IsTemplateChoosen;
    private ImagePicker imagePicker;
    private AdChoicesView adChoicesView = null;
    /**
     * One request code is shared by both flows; the choice flags tell them apart when the result
     * comes back.
     */
    private static final int PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery = 100;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Initial carousel page; setUiPageViewController highlights dot index 2 to match it.
     */
    public static int DEFAULT_PAGE_INDICATOR = 2;
    Context context;
    private ImageView[] dots;
    private int dotsCount;
    private LinearLayout dotsLayout;
    public ViewPager pager;
    public CarouselPagerAdapter adapter;
    TypedArray apps_template_image;
    TypedArray advertise_template_image;
    String[] apps_template_textView, apps_template_desc, advertise_template_textView;

    /**
     * Below API 23 this returns true without checking, since permissions there are granted at
     * install time; from API 23 on it asks ActivityCompat.
     */
    private boolean hasPermission(String manifest) {
        return !isAboveLollipop() || ActivityCompat.checkSelfPermission(this, manifest) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isAboveLollipop() {
        // True only for API 23 and above, because LOLLIPOP_MR1 is API 22.
        return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Order matters: the arrays are loaded before the adapters that use them, the interstitial is
     * created before requestNewInterstitial uses it, and the picker callback is set before any
     * pick can happen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_screen);
        context = this;
        apps_template_image = getResources().obtainTypedArray(R.array.apps_template_image);
        apps_template_textView = getResources().getStringArray(R.array.apps_template_texView);
        apps_template_desc = getResources().getStringArray(R.array.apps_template_desc);
        advertise_template_image = getResources().obtainTypedArray(R.array.advertise_template_image);
        advertise_template_textView = getResources().getStringArray(R.array.advertise_template_textView);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        initViewPager();

        admobNativeAdinit();

        scrollView = findViewById(R.id.custom_scrollview);

        // The custom scroll view is told not to scroll, so the page stays fixed while the carousel
        // swipes horizontally.
        scrollView.setScrolling(false);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(FULLSCREEN_AD_ID);
        // Reloading after every close keeps a fresh interstitial ready for the next ShowAd call.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        // Initialize the image picker
        imagePicker = new ImagePicker(this);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);


        recycler_view_apps = findViewById(R.id.recycler_view_apps);
        LinearLayoutManager appsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_apps.setLayoutManager(appsLayoutManager);
        recycler_view_templates_lay = findViewById(R.id.recycler_view_templates_lay);
        customAdapterObj = new CustomAdapter(this, apps_template_image, apps_template_textView, apps_template_desc, "apps_templates");
        recycler_view_apps.setAdapter(customAdapterObj);


        // Position 0 starts photo editing and position 1 starts a collage template; other
        // positions do nothing.
        recycler_view_apps.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            switch (position) {
                case 0:
                    IsBeautifyChoosen = true;
                    IsTemplateChoosen = false;
                    galleryOnClick();
                    break;
                case 1:
                    IsBeautifyChoosen = false;
                    IsTemplateChoosen = true;
                    // Collage is refused on API 16 and below, so only API 17 and up reaches the
                    // permission check.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        Toast.makeText(getApplicationContext(), "Collage supports From version 17", Toast.LENGTH_SHORT).show();
                    } else {
                        if (hasPermission(PERMISSIONS_STORAGE[0]) && hasPermission(PERMISSIONS_STORAGE[1]))
                            launchTemplate();
                        else
                            ActivityCompat.requestPermissions(this,
                                    PERMISSIONS_STORAGE,
                                    PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
                    }
                    break;
            }
        }));

        recycler_view_stickers = findViewById(R.id.recycler_view_stickers);
        LinearLayoutManager stickersLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycler_view_stickers.setLayoutManager(stickersLayoutManager);
        recycler_view_sticker_lay = findViewById(R.id.recycler_view_sticker_lay);
        // This reuses customAdapterObj, so the field ends up holding the second list's adapter
        // while the first stays attached to its RecyclerView.
        customAdapterObj = new CustomAdapter(this, advertise_template_image, advertise_template_textView, apps_template_desc, "advertise_templates");
        recycler_view_stickers.setAdapter(customAdapterObj);


        // Each of the first three positions maps to a store URI passed to actionView; any other
        // position returns early with no action.
        recycler_view_stickers.addOnItemTouchListener(new RecyclerItemClickListener(context, (view, position) -> {
            String uriString = null;
            switch (position) {
                case 0:
                    uriString = AppUtils.PIXEL_APPS;
                    break;
                case 1:
                    uriString = AppUtils.PAVAN_APPS;
                    break;
                case 2:
                    TextView tv = view.findViewById(R.id.advertise_textView);
                    String app_name = tv.getText().toString();
                    // The third item picks its store page from the label currently shown in that
                    // cell, not from its position alone.
                    uriString = "PicStun".equals(app_name) ? "market://details?id=com.example.videoonphoto" : "market://details?id=com.example.cookinggame";
                    break;
                default:
                    return;
            }
            actionView(uriString);
        }));
    }

    /**
     * Sizes the pager from the width and height values and uses a negative page margin so that
     * neighbouring pages overlap.
     */
    private void initViewPager() {
        pager = findViewById(R.id.viewpager);
        dotsLayout = findViewById(R.id.viewPagerCountDots);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, a height of 1920 gives a pager height of 1920 / 2.5 = 768.
        layoutParams.height = (int) (height / 2.5f);
        pager.setLayoutParams(layoutParams);
        // Integer division: a width of 1080 gives (270) * 2 = 540, so each page overlaps its
        // neighbour by 540 px.
        int pageOverlap = ((width / 4) * 2);
        pager.setPageMargin(-pageOverlap);
        adapter = new CarouselPagerAdapter(LaunchActivity.this, getSupportFragmentManager(), getResources().obtainTypedArray(R.array.sticker_images));
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The adapter also listens to page changes; presumably it reports them back through
        // onPageSelect, which recolours the dots.
        pager.addOnPageChangeListener(adapter);
        // setting default postion
        pager.setCurrentItem(DEFAULT_PAGE_INDICATOR);
        // Keeping three pages off screen on each side holds the overlapping side pages alive while
        // they are partly visible.
        pager.setOffscreenPageLimit(3);
        setUiPageViewController();
    }

    private void admobNativeAdinit() {
        layoutContainer = findViewById(R.id.layoutContainer);
        // The native ad is drawn into layoutContainer and loaded at once during onCreate.
        admobAds = new com.photo.sharekit.NativeAdmobAds(context, layoutContainer, AppUtils.ADMOB_AD_UNIT_ID_FIRSTSCREEN);
        admobAds.loadAd();

    }

    /**
     * Without both storage permissions this only requests them; the pick then happens in
     * onRequestPermissionsResult if the write permission is granted.
     */
    public void galleryOnClick() {
        if (!hasPermission(PERMISSIONS_STORAGE[0]) || !hasPermission(PERMISSIONS_STORAGE[1])) {
            ActivityCompat.requestPermissions(this,
                    PERMISSIONS_STORAGE,
                    PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery);
        } else
            imagePicker.pickImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_WRITE_EXTERNAL_STORAGE_Gallery:
                // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it
                // comes first in PERMISSIONS_STORAGE. An empty result array, as on a cancelled
                // request, does nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (IsBeautifyChoosen)
                        imagePicker.pickImage();
                    else if (IsTemplateChoosen)
                        launchTemplate();
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result shows the progress dialog before submit; onImagesChosen or onError
        // dismisses it later.
        if ((resultCode == RESULT_OK)
                && (requestCode == Picker.PICK_IMAGE_DEVICE)) {
            showDialog();
            // If the activity was recreated and the picker is missing, a new one is built and
            // given this callback so the submitted data still reaches onImagesChosen.
            if (imagePicker == null) {
                imagePicker = new ImagePicker(this);
                imagePicker.setImagePickerCallback(this);
            }
            imagePicker.submit(data);
        }

        // 187 is the request code used by launchTemplate; the template screen returns the saved
        // image path under STORED_FILE_PATH.
        if (requestCode == 187) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {

                    Toast.makeText(this, " " + data.getStringExtra("STORED_FILE_PATH"), Toast.LENGTH_SHORT).show();

                    File imageFile = new File(data.getStringExtra("STORED_FILE_PATH"));
                    Uri returnUri = null;
                    // The share screen is started either way; its data stays null when the file
                    // does not exist.
                    if (imageFile.exists()) {
                        returnUri = Uri.fromFile(imageFile);
                    }
                    Intent shareIntent = new Intent(this, Photoshare.class);
                    shareIntent.setData(returnUri);
                    startActivity(shareIntent);
                }
            }
        }

    }


    /**
     * Only the first chosen image is used. An empty list throws inside the try, so the dialog is
     * dismissed and the unsupported-format toast is shown.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> images) {
        try {
            String file_path = images.get(0).getOriginalPath();
            dismissDialog();
            verifyImagePath(file_path);
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A null path or an image whose size can't be read shows a toast; otherwise the editor is
     * opened through ShowAd. Each path posts its UI work with runOnUiThread.
     */
    private void verifyImagePath(final String path) {
        if (path != null) {
            if (!verifyImageHeightAndWidth(path)) {
                runOnUiThread(() -> {
                    Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                });
            } else
            runOnUiThread(() -> {
                ShowAd(path);
            });
        } else {
            runOnUiThread(() -> {
                Toast.makeText(context, "Image format not supported..", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * With inJustDecodeBounds only the header is read, so no pixel memory is allocated. A file
     * that can't be opened leaves outWidth at 0, and a failed decode leaves it non-positive; both
     * make this return false.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        boolean flag = true;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
            flag = false;
        return flag;
    }

    /**
     * The editor starts first, and the interstitial is shown over it only if loaded; otherwise the
     * user just sees the editor.
     */
    public void ShowAd(String imagePath) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * The builder registers a test device entry before the request is built and loaded into the
     * shared interstitial.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    boolean adloaded = false;

    /**
     * Fills a native ad layout from the ad's metadata and registers the whole view for clicks. The
     * cover image's width and height must be non-zero for the size calculation.
     */
    public static void inflateAd(NativeAd nativeAd, View adView) {
        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();


        // Calculate height from the screen width and the cover image's aspect ratio
        int actualWidth = width;
        // For example, a width of 1080 and a 1200x628 cover give 1080 / 1200 * 628 = 565.2, cast
        // to 565.
        int actualHeight = (int) ((double) actualWidth / adCoverImage.getWidth() * adCoverImage.getHeight());

        // Scale down the image if it is too tall
        int maxHeight = (height / 3);
        // With a height of 1920 the cap is 640, so 565 stays, while a 600x800 cover (1440) is cut
        // to 640.
        actualHeight = Math.min(actualHeight, maxHeight);


        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(actualWidth, actualHeight);
        nativeAdMedia.setLayoutParams(layoutParams);
        nativeAdMedia.setNativeAd(nativeAd);


        nativeAd.registerViewForInteraction(adView);


    }

    ProgressDialog dialog;

    /**
     * Blocks touches outside and the back key until dismissDialog runs from onImagesChosen or
     * onError.
     */
    private void showDialog() {
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * If no dialog was ever shown, the field is null and the resulting exception is caught and
     * logged.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {
        dismissDialog();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Adds one dot per adapter page to dotsLayout, with 4 px side margins, and highlights index 2,
     * so the adapter must have at least three pages.
     */
    private void setUiPageViewController() {

        dotsCount = adapter.getCount();
        dots = new ImageView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dots[i], params);
        }

        dots[2].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }


    /**
     * Resets every dot and then highlights the selected one; page must be below dotsCount.
     */
    @Override
    public void onPageSelect(int page) {
        if (dots != null) {
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
            Log.i("LauncherAcitivity", "position is" + page);
            dots[page].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event (repeat count 0) clears the three temporary folders
        // before normal back handling; a failed delete is logged and doesn't stop it. Other keys
        // and repeats return false, so they are not consumed here.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            try {
                deleteFolder(new File(AppUtils.BICHOOSER_PATH));
                deleteFolder(new File(AppUtils.TEMP_PATH));
                deleteFolder(new File(AppUtils.CROP_FOLDER));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Either button closes the activity. The positive button first opens the developer's store
     * page, and any failure there is logged without skipping finish.
     */
    private void launchExitDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.thanks_msg)
                .titleColor(ContextCompat.getColor(context, R.color.textColor))
                .content(R.string.try_more)
                .contentColor(ContextCompat.getColor(context, R.color.textColor))
                .positiveText(R.string.yes)
                .positiveColor(ContextCompat.getColor(context, R.color.activeColor))
                .onPositive((materialDialog, which) -> {
                    try {
                        materialDialog.dismiss();
                        actionView(AppUtils.PIXEL_APPS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                })
                .negativeText(R.string.no)
                .negativeColor(ContextCompat.getColor(context, R.color.activeColor))
                .onNegative((materialDialog, which) -> {
                    materialDialog.dismiss();
                    LaunchActivity.this.finish();
                }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps outputPath across activity recreation under the picker_path key.
        outState.putString("picker_path", outputPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The key check leaves outputPath unchanged when the bundle has no saved value.
        if (savedInstanceState != null && savedInstanceState.containsKey("picker_path")) {
            outputPath = savedInstanceState.getString("picker_path");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Request code 187 ties this launch to the branch in onActivityResult that forwards the saved
     * file to the share screen.
     */
    private void launchTemplate() {
        Intent intent = new Intent(this, TemplateMainActivity.class);
        intent.putExtra("AD", "facebook");
        startActivityForResult(intent, 187);
    }
}
