/*
 * Runs the photo editing screen. It decodes the image path passed in the launching intent, scales
 * the image, saves a working copy, and shows it under a sticker overlay sized to the displayed
 * image. Category icons switch which bottom row of tool buttons is visible. A tool button opens an
 * editing fragment in the fragment area, starts the accessories activity for a sticker, or starts
 * a UCrop session for rotation. Fragments and UCrop report back through onEffectApplied,
 * onEffectCancel and onActivityResult, which replace resultPath and resultUri so the next tool
 * starts from the latest edit. Sharing captures the sticker container on the UI thread, saves it
 * in a background task, and opens the share screen; interstitial ads are loaded at creation and
 * reloaded whenever one is closed.
 */
package com.evnonex.beautify.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.fragments.AdjustFragment;
import com.evnonex.beautify.fragments.BeautyBlurFragment;
import com.evnonex.beautify.fragments.BeautyFragment;
import com.evnonex.beautify.fragments.BlemishFragment;
import com.evnonex.beautify.fragments.BlurFragment;
import com.evnonex.beautify.fragments.ChestFragment;
import com.evnonex.beautify.fragments.CropFragment;
import com.evnonex.beautify.fragments.EyesFragment;
import com.evnonex.beautify.fragments.HairColorFragment;
import com.evnonex.beautify.fragments.HairFragment;
import com.evnonex.beautify.fragments.HeightFragment;
import com.evnonex.beautify.fragments.LiveFiltersFragment;
import com.evnonex.beautify.fragments.MuscleFragment;
import com.evnonex.beautify.fragments.SkinColorFragment;
import com.evnonex.beautify.fragments.SlimFragment;
import com.evnonex.beautify.fragments.SmoothFragment;
import com.evnonex.beautify.util.AppUtils;
import com.yalantis.ucrop.UCrop;
import com.evnonex.global.stickers.ui.MainStickerFragment;
import com.evnonex.stickerlib.ui.AccessoriesActivity;
import com.photo.sharekit.Photoshare;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.DrawableSticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Implements one listener interface per editing fragment so each fragment can report back through
 * onEffectApplied or onEffectCancel. MainStickerFragment delivers picked bitmaps through
 * onStickerSelected.
 */
public  class EditorActivity extends FileHandlerActivity implements View.OnClickListener,
        AdjustFragment.EffectsClickListner, BeautyBlurFragment.EffectsClickListner,
        BeautyFragment.EffectsClickListner, BlemishFragment.EffectsClickListner,
        BlurFragment.EffectsClickListner, ChestFragment.EffectsClickListner,
        CropFragment.EffectsClickListner, EyesFragment.EffectsClickListner,
        HairColorFragment.EffectsClickListner, HairFragment.EffectsClickListner,
        LiveFiltersFragment.EffectsClickListner, MuscleFragment.EffectsClickListner,
        SkinColorFragment.EffectsClickListner, SlimFragment.EffectsClickListner,
        SmoothFragment.EffectsClickListner,MainStickerFragment.StickerSelectedListner {

    /**
     * Passed to the accessories activity as the "APP_ID" extra whenever a tattoo or accessory
     * sticker is requested.
     */
    private String APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Passed to the accessories activity as the "ADD_UNIT_ID" extra, next to APP_ID.
     */
    private String ADD_UNIT_ID = "YOUR_STICKER_AD_UNIT_ID";

    /**
     * Request code for the accessories activity; onActivityResult matches it to turn the returned
     * bitmap into a sticker. It has to stay distinct from UCrop.REQUEST_CROP and from the 51 used
     * for the share screen, or results would be routed to the wrong handler.
     */
    private final int STICKER_REQUEST_CODE = 11;
    @BindView(R.id.edit_imageview)
    ImageView imageContainer;
    @BindView(R.id.edit_fragment_layout)
    FrameLayout fragmentLayout;
    @BindView(R.id.edit_bottom_layout)
    RelativeLayout optionsLayout;
    @BindView(R.id.edit_bottom_beauty_layout)
    HorizontalScrollView beautyLayout;
    @BindView(R.id.edit_bottom_body_layout)
    HorizontalScrollView bodyLayout;
    @BindView(R.id.edit_bottom_adjust_layout)
    LinearLayout adjustLayout;
    @BindView(R.id.edit_bottom_stickers_layout)
    HorizontalScrollView stickersLayout;
    @BindView(R.id.edit_category_layout)
    LinearLayout categotyLayout;
    @BindView(R.id.text_tattoo)
    TextView btnTattoo;
    @BindView(R.id.text_abs)
    TextView btnAbs;
    @BindView(R.id.text_muscles)
    TextView btnMuscles;
    @BindView(R.id.text_slim)
    TextView btnSlim;
    @BindView(R.id.text_scale)
    TextView btnScale;
    @BindView(R.id.text_skin_color)
    TextView btnSkinColor;
    @BindView(R.id.text_adjust)
    TextView btnAdjust;


    @BindView(R.id.text_focus)
    TextView btnFocus;
    @BindView(R.id.text_crop)
    TextView btnCrop;
    @BindView(R.id.text_rotate)
    TextView btnRotate;
    @BindView(R.id.text_smooth)
    TextView btnSmooth;
    @BindView(R.id.text_cleanser)
    TextView btnCleanser;
    @BindView(R.id.text_color_lens)
    TextView btnColorLens;
    @BindView(R.id.text_hair)
    TextView btnHair;
    @BindView(R.id.text_hair_color)
    TextView btnHairColor;
    @BindView(R.id.text_accessories)
    TextView btnAccessories;
    @BindView(R.id.img_edit_category_body)
    ImageView categoryBody;
    @BindView(R.id.img_edit_category_adjust)
    ImageView categoryAdjust;
    @BindView(R.id.img_edit_category_beauty)
    ImageView categoryBeauty;
    @BindView(R.id.img_edit_category_stickers)
    ImageView categoryStickers;
    @BindView(R.id.img_edit_category_filters)
    ImageView categoryFilters;
    @BindView(R.id.btn_share)
    FloatingActionButton btnShare;
    @BindView(R.id.text_lips)
    TextView btnlips;
    @BindView(R.id.text_blush)
    TextView btnBlush;

    @BindView(R.id.text_foundation)
    TextView btnFoundation;
    @BindView(R.id.text_eyes)
    TextView btnEyes;
    @BindView(R.id.text_whitten)
    TextView btnWhitten;
    @BindView(R.id.text_blur)
    TextView btnBlur;
    /**
     * The view captured by SaveTask; what it draws, the photo plus any stickers, is what gets
     * saved and shared.
     */
    @BindView(R.id.stickerContainer)
    RelativeLayout stickerContainer;
    /**
     * Overlay that holds the stickers; the layout listener in onCreate resizes it to the rectangle
     * the photo occupies on screen.
     */
    @BindView(R.id.sticker_view)
    StickerView stickerView;

    /**
     * Shares floatingListner with stickerCancel, so tapping either button has the same effect: the
     * sticker fragment holder and both buttons are hidden.
     */
    @BindView(R.id.floating_sticker_frag_close)
    FloatingActionButton stickerDone;
    @BindView(R.id.floating_sticker_frag_done)
    FloatingActionButton stickerCancel;
    /**
     * Records the last tool opened by swapToFragmentView; its enum name is the key searched for on
     * the fragment back stack. ABS is only a starting value.
     */
    private FragmentsList currentFragment = FragmentsList.ABS;
    /**
     * Uri of the current working image; it is replaced together with resultPath in loadBitmap,
     * onEffectApplied and handleCropResult, so the two always point at the same file. Each new
     * fragment receives it as "srcUri", and rotation uses it as the UCrop source.
     */
    private Uri resultUri; //after cropping the uri comes
    /**
     * File path of the current working image, passed to each new fragment as "srcPath".
     */
    private String resultPath; // after applying efects it updates

    /**
     * Shown after an edit is applied or cancelled, and after a crop result; it reloads itself when
     * closed.
     */
    private InterstitialAd interstitialAd;
    /**
     * Shown right after the share screen is started; it also reloads itself when closed.
     */
    private InterstitialAd interstitialShareAd;
    /**
     * Handed to MainStickerFragment as its "ad_unit_id" argument.
     */
    private String INTERSTITIAL_AD_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static String FULLSCREEN_AD_ID = "YOUR_FULLSCREEN_AD_UNIT_ID";
    private static String FULLSCREEN_SHARE_AD_ID = "YOUR_FULLSCREEN_SHARE_AD_UNIT_ID";

    /**
     * Kept so that each reload after an ad is closed reuses the same request.
     */
    private AdRequest adRequest;
    private AdRequest adRequestShare;
    /**
     * Created in onCreate and shown by SaveTask while the image is written to storage.
     */
    private KProgressHUD progressHUD;
    /**
     * Set to this activity in onCreate; the confirmation dialog reads its colours through it.
     */
    private Context mContext;
    /**
     * Static so other classes can read the available canvas size without holding this activity.
     * onCreate sets both values, so the most recently created editor wins. Example at density 3:
     * width 1080 gives 1080 - 12 = 1068, and height 1920 gives 1920 - 327 = 1593.
     */
    public static int canvasWidth, canvasHeight;
    /**
     * Holds the MainStickerFragment. It is shown only when the launching intent carries
     * "sticker_category" and is hidden again by floatingListner.
     */
    @BindView(R.id.sticker_fragment_holder)
    FrameLayout rohitStickerContainer;


    /**
     * Wraps the bitmap in a BitmapDrawable that uses this activity's resources, so its size
     * follows the screen density, and adds it as a centred sticker. Stickers from the accessories
     * activity and from MainStickerFragment both come through here.
     */
    @SuppressLint("WrongConstant")
    private void loadStcker(Bitmap bitmapStcker) {
        Drawable drawable = new BitmapDrawable(getResources(), bitmapStcker);
        Sticker sticker = new DrawableSticker(drawable, Gravity.CENTER);
        stickerView.addSticker(sticker);
    }

    /**
     * Handles results from the accessories activity (sticker bitmap), from UCrop (rotated image)
     * and from the share screen. The share button is made visible first for every result, because
     * tool taps hide it before launching.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        btnShare.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            // A result needs both the matching request code and the "stickerImage" extra; without
            // the extra, no sticker is added.
            if (requestCode == STICKER_REQUEST_CODE && data.hasExtra("stickerImage")) {
                Bitmap resultBitmap = data.getParcelableExtra("stickerImage");
                loadStcker(resultBitmap);
            }
            // Results from startRotation arrive here. The working image is replaced before the ad
            // is shown, so the new image is already displayed under the ad.
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
                dispalyInterstitialAd();

            }

        }
        // UCrop.RESULT_ERROR is not RESULT_OK, so this check runs separately from the block above
        // and does not depend on the request code.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }

    }





    /**
     * Shows the edit ad only once it has finished loading; otherwise nothing happens, and the load
     * started in onCreate, or after the last close, carries on.
     */
    private void dispalyInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Same rule as dispalyInterstitialAd, applied to the share ad.
     */
    private void dispalyShareInterstitialAd() {
        if (interstitialShareAd != null && interstitialShareAd.isLoaded()) {
            interstitialShareAd.show();
        }
    }

    /**
     * list of all the fragments.
     */
    public enum FragmentsList {

        /**
         * Each value selects a branch in swapToFragmentView and doubles as the back stack entry
         * name. TATTOO and ROTATE have no branch there, so passing either one raises
         * IllegalStateException; onClick handles those taps without a fragment.
         */
        ABS, CHEST, TATTOO, SLIM, MUSCLE, HEIGHT, SKINCOLOR,
        ADJUST, FOCUS, CROP, ROTATE, SMOOTH, HAIR,
        HAIRCOLOR, COLORlENS, CLEANSER, FILTERS, LIPS, BLUSH, FOUNDATION,
        EYES, WHITTEN, BLUR;

    }

    public enum Options {
        LIPCOLOR, BLUSH, FOUNDATION,
          }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Back never closes the editor directly; the user must confirm in the dialog first.
     */
    @Override
    public void onBackPressed() {
        confirmnDialogToCancel();
    }

    /**
     * this method gives the alert dialog.
     */
    private void confirmnDialogToCancel() {

      // Yes deletes the temporary working folder and finishes the activity; No only dismisses the
      // dialog, leaving the edit intact.
      new MaterialDialog.Builder(this).title(R.string.cancel_title)
                .titleColor(ContextCompat.getColor(mContext, R.color.textColor))
                .content(R.string.cancel_message)
                .contentColor(ContextCompat.getColor(mContext, R.color.textColor))
                .positiveText(R.string.yes)
                .positiveColor(ContextCompat.getColor(mContext, R.color.activeColor))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        try {
                            // The temporary folder holds the working copy from loadBitmap and the
                            // rotation output. A failed delete is only logged, and the activity
                            // still finishes.
                            deleteFolder(new File(AppUtils.TEMP_PATH));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                })
                .negativeText(R.string.no)
                .negativeColor(ContextCompat.getColor(mContext, R.color.activeColor))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();


    }

    /**
     * on click listner for all the options to choose, like adjust, filters, beauty, body, sticker.
     *
     * @param v the view of the option
     */
    @Override
    public void onClick(View v) {
        // Hides the sticker selection border before any option runs, so a share started from this
        // method captures the stickers without their handles.
        stickerView.setShowSelection(false);
        stickerView.invalidate();
        // While the container bound to R.id.sticker_fragment_holder is visible, every option tap is ignored.
        if (rohitStickerContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        // The switch below only decides what to do; the accessories launch and the fragment swap
        // happen after it. A case that leaves both values unset only changes which layouts and
        // highlights are shown.
        Intent stickerIntent = null;
        String stickerCategory = "";
        FragmentsList fragmentList = null;
        switch (v.getId()) {
            case R.id.img_edit_category_adjust:
                activeAdjustLayout();
                deSelectBodyOptions();
                deSelectStickerOptions();
                deSelectBeautyOptions();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.VISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_edit_category_body:
                btnShare.setVisibility(View.VISIBLE);
                launchCategoryBody();
                break;
            // Abs needs a network connection. Without one a snackbar is shown and the share button
            // is restored, since no fragment will open to bring it back later.
            case R.id.text_abs:
                btnShare.setVisibility(View.INVISIBLE);
                if (isConnectedToInternet()) {
                    fragmentList = FragmentsList.ABS;
                } else {
                    Snackbar.make(v, "No network connection", Snackbar.LENGTH_SHORT)
                            .show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the accessories activity in the "Tattoos" category; its result comes back as a
            // sticker through onActivityResult.
            case R.id.text_tattoo:
                if (isConnectedToInternet()) {
                    stickerIntent = new Intent(this, AccessoriesActivity.class);
                    stickerCategory = "Tattoos";
                } else {
                    Snackbar.make(v, "No network connection", Snackbar.LENGTH_SHORT)
                            .show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_slim:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.SLIM;
                break;
            case R.id.text_muscles:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.MUSCLE;
                break;
            case R.id.text_scale:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.HEIGHT;
                break;
            // Makes the beauty row the only visible option row and highlights the beauty icon.
            case R.id.img_edit_category_beauty:
                deSelectStickerOptions();
                deSelectAdjustOptions();
                deSelectBodyOptions();
                activeCategoryBeauty();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.INVISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.INVISIBLE);
                beautyLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.text_skin_color:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.SKINCOLOR;
                break;
            case R.id.img_edit_category_stickers:
                activeStickers();
                deSelectAdjustOptions();
                deSelectBodyOptions();
                deSelectBeautyOptions();
                btnShare.setVisibility(View.VISIBLE);
                adjustLayout.setVisibility(View.INVISIBLE);
                bodyLayout.setVisibility(View.INVISIBLE);
                stickersLayout.setVisibility(View.VISIBLE);
                beautyLayout.setVisibility(View.INVISIBLE);
                break;
            // Filters have no option row. All row highlights are cleared and the live filters
            // fragment opens straight away.
            case R.id.img_edit_category_filters:
                btnShare.setVisibility(View.INVISIBLE);
                deSelectAdjustOptions();
                deSelectBodyOptions();
                deSelectStickerOptions();
                deSelectBeautyOptions();
                fragmentList = FragmentsList.FILTERS;
                break;
            case R.id.text_adjust:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.ADJUST;
                break;
            case R.id.text_focus:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.FOCUS;
                break;
            case R.id.text_crop:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.CROP;
                break;
            // Rotation opens UCrop on the current working image instead of a fragment; the rotated
            // file comes back through onActivityResult.
            case R.id.text_rotate:
                btnShare.setVisibility(View.INVISIBLE);
                startRotation(resultUri);
                break;
            case R.id.text_smooth:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.SMOOTH;
                break;
            case R.id.text_cleanser:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.CLEANSER;
                break;
            case R.id.text_color_lens:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.COLORlENS;
                break;
            case R.id.text_hair:
                if (isConnectedToInternet()) {
                    btnShare.setVisibility(View.INVISIBLE);
                    fragmentList = FragmentsList.HAIR;
                } else {
                    Snackbar.make(v, "No network connection", Snackbar.LENGTH_SHORT)
                            .show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_hair_color:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.HAIRCOLOR;
                break;
            // Same flow as tattoos, with the "Accessories" category.
            case R.id.text_accessories:
                if (isConnectedToInternet()) {
                    stickerIntent = new Intent(this, AccessoriesActivity.class);
                    stickerCategory = "Accessories";
                } else {
                    Snackbar.make(v, "No network connection", Snackbar.LENGTH_SHORT)
                            .show();
                    btnShare.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.text_lips:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.LIPS;
                break;
            case R.id.text_blush:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.BLUSH;
                break;
            case R.id.text_foundation:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.FOUNDATION;
                break;
            case R.id.text_eyes:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.EYES;
                break;
            case R.id.text_whitten:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.WHITTEN;
                break;
            case R.id.text_blur:
                btnShare.setVisibility(View.INVISIBLE);
                fragmentList = FragmentsList.BLUR;
                break;
            // A new SaveTask is created on each tap because an AsyncTask can be executed only
            // once. The task disables this button until it finishes, so repeated taps cannot start
            // overlapping saves.
            case R.id.btn_share:
                btnShare.setVisibility(View.VISIBLE);
                new SaveTask(this).execute();
                break;
        }
        // The category and ad extras go on the intent, and the request code ties the result back
        // to the sticker branch of onActivityResult.
        if (stickerIntent != null) {
            stickerIntent.putExtra("category", stickerCategory);
            stickerIntent.putExtra("APP_ID", APP_ID);
            stickerIntent.putExtra("ADD_UNIT_ID", ADD_UNIT_ID);
            startActivityForResult(stickerIntent, STICKER_REQUEST_CODE);
        }
        // Opening a fragment also hides the option and category rows; onEffectApplied or
        // onEffectCancel shows them again.
        if (fragmentList != null) {
            swapToFragmentView(fragmentList);
        }
    }

    /**
     * method to launch the beauty view.
     */
    private void launchCategoryBeauty() {

        deSelectAdjustOptions();
        deSelectStickerOptions();
        deSelectBodyOptions();
        activeCategoryBeauty();
        deSelectBodyOptions();
        beautyLayout.setVisibility(View.VISIBLE);
        bodyLayout.setVisibility(View.INVISIBLE);
        adjustLayout.setVisibility(View.INVISIBLE);
        stickersLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * launch the body view.
     */
    private void launchCategoryBody() {
        deSelectAdjustOptions();
        deSelectStickerOptions();
        deSelectBodyOptions();
        deSelectBeautyOptions();
        activeCategoryBody();
        beautyLayout.setVisibility(View.INVISIBLE);
        bodyLayout.setVisibility(View.VISIBLE);
        adjustLayout.setVisibility(View.INVISIBLE);
        stickersLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * active the adjust icon.
     */
    private void activeAdjustLayout() {

        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBeauty.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));

    }

    /**
     * active the beauty icon.
     */
    private void activeCategoryBeauty() {
        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBeauty.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,
                PorterDuff.Mode.SRC_IN));

    }

    /**
     * active the body icon.
     */
    private void activeCategoryBody() {
        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBeauty.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));

    }

    /**
     * active the sticker icon.
     */
    private void activeStickers() {

        categoryAdjust.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryFilters.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryStickers.setColorFilter(new PorterDuffColorFilter(categoryActiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBody.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));
        categoryBeauty.setColorFilter(new PorterDuffColorFilter(categoryDeactiveColor,
                PorterDuff.Mode.SRC_IN));

    }

    /**
     * Resets the text colour and compound drawable tint of each adjust row button to the inactive
     * colours.
     */
    private void deSelectAdjustOptions() {

        setCompoundDrawableColor(btnAdjust, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnFocus, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnCrop, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnRotate, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Resets the beauty row buttons in the same way.
     */
    private void deSelectBeautyOptions() {
        setCompoundDrawableColor(btnlips, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnBlush, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnFoundation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyes, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnWhitten, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnBlur, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Resets the body row buttons in the same way.
     */
    private void deSelectBodyOptions() {
        setCompoundDrawableColor(btnAbs, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnTattoo, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSlim, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnScale, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnSkinColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnMuscles, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Resets the buttons shown in the stickers row, which holds smooth, cleanser, colour lens,
     * hair, hair colour and accessories.
     */
    private void deSelectStickerOptions() {

        setCompoundDrawableColor(btnSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnCleanser, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnColorLens, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnHair, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnHairColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnAccessories, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Called by MainStickerFragment with the chosen bitmap, which is placed on the overlay the
     * same way as an accessories result.
     */
    @Override
    public void onStickerSelected(Bitmap bitmapStcker) {
        loadStcker(bitmapStcker);

    }

    /**
     * Static nested class that holds the activity only through a WeakReference, so a save still
     * running does not keep a closed activity in memory. AsyncTask calls onPreExecute on the UI
     * thread, then doInBackground on a worker thread, then onPostExecute on the UI thread; each
     * step checks whether the activity still exists before using it.
     */
    private static class SaveTask extends AsyncTask<Void, Uri, Uri> {
        private WeakReference<EditorActivity> reference;
        /**
         * Written in onPreExecute and read in doInBackground; AsyncTask runs them in that order,
         * so the worker sees the captured copy.
         */
        private Bitmap capture;

        public SaveTask(EditorActivity editorActivityInsatnce) {
            reference = new WeakReference<>(editorActivityInsatnce);
        }

        @Override
        protected Uri doInBackground(Void... params) {
            try {
                // If the activity has already been collected, nothing is saved and onPostExecute
                // has nothing to do.
                if (reference.get() != null) {
                    // Saves the copy that onPreExecute captured on the UI thread. If no file exists
                    // afterwards, null is returned and the share screen is not opened.
                    String fileSaved = reference.get().saveImageToSdcard(reference.get(), AppUtils.APP_NAME,
                            100, capture);
                    // Any exception from saving or building the file, including a missing path, is
                    // caught below and turns into a null result.
                    File saveFile = new File(fileSaved);
                    if (saveFile.exists()) {
                        return Uri.fromFile(saveFile);
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // Runs on the UI thread: it hides the progress display, opens sharing only for a saved
            // file, and re-enables the share button in either case.
            super.onPostExecute(uri);
            if (reference.get() != null) {
                reference.get().hideLoading();
                if (uri != null) {
                    reference.get().opensharekit(uri);
                }
                reference.get().btnShare.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null) {
                // Captures what stickerContainer draws on screen, on the UI thread that draws it, so
                // the saved file holds the photo with its stickers at view size, not at the source
                // image's resolution. The cache is copied and released at once, so it is not kept
                // alive between shares.
                reference.get().stickerContainer.setDrawingCacheEnabled(true);
                Bitmap cache = reference.get().stickerContainer.getDrawingCache();
                capture = cache == null ? null : cache.copy(cache.getConfig(), false);
                reference.get().stickerContainer.destroyDrawingCache();
                reference.get().btnShare.setEnabled(false);
                reference.get().showLoading();
            }

        }
    }

    /**
     * The progress display cannot be cancelled, so it stays up until onPostExecute dismisses it.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * The overlay background is transparent so the photo below shows through. Stickers are
     * unlocked and show their icons and border, and constrained mode is switched on. Only a click
     * on a sticker reacts here: it turns the selection border back on, and onClick turns it off
     * again.
     */
    private void initStickerView() {
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.setShowSelection(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * The order of steps matters: views must be bound before anything touches them, and mContext
     * and the progress display must exist before dialogs or saves. finish only schedules closing,
     * so the rest of this method still runs after a failed load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        ButterKnife.bind(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mContext = this;
        progressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Starts loading both ads early so they have a chance to be ready by the first edit or
        // share.
        loadInterstiatialAd();
        // Decodes, scales and saves the working image, and sets resultPath and resultUri; the
        // result is null when loading failed.
        final Bitmap bitmapImageContainer = loadBitmap();
        initStickerView();
        if (bitmapImageContainer == null || bitmapImageContainer.isRecycled()) {
            Toast.makeText(EditorActivity.this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            imageContainer.setImageBitmap(bitmapImageContainer);
            // Runs on every layout pass. It maps the drawable's intrinsic bounds through the
            // ImageView's matrix to get the rectangle the photo actually occupies, and gives the
            // sticker overlay that size so stickers stay over the photo. Example: a matrix scaling
            // by 1.08 turns a 1000 x 500 drawable into a 1080 x 540 overlay.
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                try {
                    RectF rectF = new RectF();
                    rectF.right = imageContainer.getDrawable().getIntrinsicWidth();
                    rectF.bottom = imageContainer.getDrawable().getIntrinsicHeight();
                    imageContainer.getImageMatrix().mapRect(rectF);
                    stickerView.getLayoutParams().height = (int) rectF.height();
                    stickerView.getLayoutParams().width = (int) rectF.width();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        // Decides from the launching intent whether the sticker picker fragment and its two
        // buttons start out visible.
        rohitChanges();
        categoryBeauty.setVisibility(View.VISIBLE);
        // The editor always opens on the beauty row.
        launchCategoryBeauty();
        stickerDone.setOnClickListener(floatingListner);
        stickerCancel.setOnClickListener(floatingListner);
        btnAbs.setOnClickListener(this);
        btnTattoo.setOnClickListener(this);
        btnMuscles.setOnClickListener(this);
        btnSlim.setOnClickListener(this);
        btnScale.setOnClickListener(this);
        btnAdjust.setOnClickListener(this);
        btnFocus.setOnClickListener(this);
        btnCrop.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnSmooth.setOnClickListener(this);
        btnCleanser.setOnClickListener(this);
        btnColorLens.setOnClickListener(this);
        btnHair.setOnClickListener(this);
        btnHairColor.setOnClickListener(this);
        btnAccessories.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnlips.setOnClickListener(this);
        btnBlush.setOnClickListener(this);
        btnFoundation.setOnClickListener(this);
        btnEyes.setOnClickListener(this);
        btnWhitten.setOnClickListener(this);
        btnBlur.setOnClickListener(this);
        btnSkinColor.setOnClickListener(this);
        categoryBody.setOnClickListener(this);
        categoryBeauty.setOnClickListener(this);
        categoryStickers.setOnClickListener(this);
        categoryFilters.setOnClickListener(this);
        categoryAdjust.setOnClickListener(this);
        /*
        here is the size for the canvas to fit the image.
         */
        canvasWidth = width - dpToPx(this, 4);
        canvasHeight = height - dpToPx(this, 109);
        // The container matches no case in onClick, so tapping it only clears the sticker
        // selection border.
        stickerContainer.setOnClickListener(this);


    }

    /**
     * Closes the sticker picker: hiding its holder also lifts the block at the top of onClick, so
     * the option buttons respond again.
     */
    private View.OnClickListener floatingListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            stickerDone.setVisibility(View.GONE);
        }
    };

    /**
     * When the launching intent carries "sticker_category", the sticker picker fragment is added
     * with that category and the ad id, and its buttons are shown. The default of 5 is never used,
     * because hasExtra is checked first. commitAllowingStateLoss lets the transaction go through
     * even if state has already been saved.
     */
    private void rohitChanges() {
        if (getIntent() != null && getIntent().hasExtra("sticker_category")) {
            int stickerCategory = getIntent().getIntExtra("sticker_category", 5);
            MainStickerFragment fragment = new MainStickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("sticker_category", stickerCategory);
            bundle.putString("ad_unit_id", INTERSTITIAL_AD_ID);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.sticker_fragment_holder, fragment, MainStickerFragment.class.getSimpleName()).commitAllowingStateLoss();
            stickerDone.setVisibility(View.VISIBLE);
            stickerCancel.setVisibility(View.VISIBLE);
        } else {
            stickerDone.setVisibility(View.GONE);
            stickerCancel.setVisibility(View.GONE);
            findViewById(R.id.sticker_fragment_holder).setVisibility(View.GONE);
        }

    }

    /**
     * Multiplies by the system display density and truncates; for example, 109 dp at density 2.75
     * gives 299.75, stored as 299 px.
     */
    private int dpToPx(EditorActivity editorActivity, int dp) {

        return (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Both ads get a listener that loads a new ad as soon as the shown one is closed, so a later
     * show has fresh content. Ad unit ids come from AppUtils.
     */
    private void loadInterstiatialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.FULLSCREEN_AD_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialAd();
            }
        });
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialShareAd = new InterstitialAd(this);
        interstitialShareAd.setAdUnitId(AppUtils.FULLSCREEN_SHARE_AD_ID);
        interstitialShareAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInerstitialShareAd();
            }
        });
        adRequestShare = new AdRequest.Builder().build();
        interstitialShareAd.loadAd(adRequestShare);
    }

    /**
     * Asks for a scaled bitmap with width / 1.5 as the target value (1080 gives 720) and saves it
     * into the temporary folder; that copy becomes the working image. On any exception a toast is
     * shown and the activity finishes, and whatever bitmap was assigned before the failure is
     * returned.
     */
    private Bitmap loadBitmap() {
        Bitmap bitmap = null;
        try {
            bitmap = getScaledBitamp(getIntent().getStringExtra("imagePath"), (int)
                    ((float) width / 1.5f));
            resultPath = saveBitmap(AppUtils.TEMP_PATH, bitmap);
            resultUri = Uri.fromFile(new File(resultPath));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file...", Toast.LENGTH_SHORT).show();
            finish();
        }
        return bitmap;
    }

    /**
     * Reloads with the same request after the edit ad closes.
     */
    private void requestNewInerstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Reloads with the same request after the share ad closes.
     */
    private void requestNewInerstitialShareAd() {
        if (interstitialShareAd != null) {
            interstitialShareAd.loadAd(adRequestShare);
        }
    }

    /**
     * Highlights the body icon, then starts the share screen with the saved file and request code
     * 51; the share ad is shown right after the launch.
     */
    private void opensharekit(Uri mSelectedUri) {
        activeCategoryBody();
        Intent intent = new Intent(getApplicationContext(), Photoshare.class);
        intent.setData(mSelectedUri);
        intent.putExtra("NativeAdId", AppUtils.FACEBOOK_SHARE_AD_ID);
        startActivityForResult(intent, 51);
        dispalyShareInterstitialAd();

    }

    /**
     * A fragment passes the path of its output file. The rows are restored, the working path and
     * uri are updated so the next tool starts from this result, and the new file is displayed.
     */
    @Override
    public void onEffectApplied(String filePath) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        resultPath = filePath;
        resultUri = Uri.fromFile(new File(resultPath));
        Log.d("effected uri path : ", "" + resultPath);
        setResultBitmap(resultPath);
        dispalyInterstitialAd();
    }

    @Override
    public void onEffectCancel() {
        btnShare.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        fragmentLayout.setVisibility(View.GONE);
        dispalyInterstitialAd();
    }


    /**
     * Maps the chosen tool to its fragment. A fragment found under the given id is reused as it
     * is; otherwise a new one gets the current working image as "srcPath" and "srcUri" and this
     * activity as its listener. Some tools share a fragment class and are told apart by a
     * "bodyType" or "option" argument.
     */
    @SuppressLint("ResourceType")
    public void swapToFragmentView(FragmentsList fragment) {
        optionsLayout.setVisibility(View.INVISIBLE);
        categotyLayout.setVisibility(View.INVISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment newFragment = null;
        Bundle bundle = new Bundle();
        if (FragmentsList.ADJUST == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_adjust);
            if (newFragment == null) {
                newFragment = new AdjustFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((AdjustFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FOCUS == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_blur);
            if (newFragment == null) {
                newFragment = new BlurFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((BlurFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SLIM == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_slim);
            if (newFragment == null) {
                newFragment = new SlimFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((SlimFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SMOOTH == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_smooth);
            if (newFragment == null) {
                newFragment = new SmoothFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((SmoothFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.ABS == fragment) {
            // Abs and chest both use ChestFragment; only the "bodyType" argument differs.
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (newFragment == null) {
                newFragment = new ChestFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Abs");
                newFragment.setArguments(bundle);
                ((ChestFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CHEST == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beard);
            if (newFragment == null) {
                newFragment = new ChestFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Chest");
                newFragment.setArguments(bundle);
                ((ChestFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CLEANSER == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_blemish);
            if (newFragment == null) {
                newFragment = new BlemishFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Chest");
                newFragment.setArguments(bundle);
                ((BlemishFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.LIPS == fragment) {
            // Lips, blush and foundation share BeautyFragment and are told apart by "bodyType".
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beauty);
            if (newFragment == null) {
                newFragment = new BeautyFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Lips");
                newFragment.setArguments(bundle);
                ((BeautyFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.BLUSH == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beauty);
            if (newFragment == null) {
                newFragment = new BeautyFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Blush");
                newFragment.setArguments(bundle);
                ((BeautyFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FOUNDATION == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beauty);
            if (newFragment == null) {
                newFragment = new BeautyFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Foundation");
                newFragment.setArguments(bundle);
                ((BeautyFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.BLUR == fragment) {
            // Blur and whiten share BeautyBlurFragment, selected by the "option" argument.
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beauty_blur);
            if (newFragment == null) {
                newFragment = new BeautyBlurFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("option", "blur");
                newFragment.setArguments(bundle);
                ((BeautyBlurFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.WHITTEN == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_beauty_blur);
            if (newFragment == null) {
                newFragment = new BeautyBlurFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("option", "whitten");
                newFragment.setArguments(bundle);
                ((BeautyBlurFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.EYES == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_eyes);
            if (newFragment == null) {
                newFragment = new EyesFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("option", "whitten");
                newFragment.setArguments(bundle);
                ((EyesFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.HAIR == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_hair);
            if (newFragment == null) {
                newFragment = new HairFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Hair");
                newFragment.setArguments(bundle);
                ((HairFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.COLORlENS == fragment) {
            // Colour lens reuses EyesFragment, with a "bodyType" argument rather than the "option"
            // used for the eyes tool.
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_eyes);
            if (newFragment == null) {
                newFragment = new EyesFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Chest");
                newFragment.setArguments(bundle);
                ((EyesFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.CROP == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_crop);
            if (newFragment == null) {
                newFragment = new CropFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Beard");
                newFragment.setArguments(bundle);
                ((CropFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.HEIGHT == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.height_fragment);
            if (newFragment == null) {
                newFragment = new HeightFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                bundle.putString("bodyType", "Height");
                newFragment.setArguments(bundle);
                ((HeightFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.MUSCLE == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_muscle);
            if (newFragment == null) {
                newFragment = new MuscleFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((MuscleFragment) newFragment).setOnEfectClickListner(this);
            }
        } else if (FragmentsList.SKINCOLOR == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_skincolor);
            if (newFragment == null) {
                newFragment = new SkinColorFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((SkinColorFragment) newFragment)
                        .setOnEfectClickListner(this);
            }
        } else if (FragmentsList.HAIRCOLOR == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_haircolor);
            if (newFragment == null) {
                newFragment = new HairColorFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((HairColorFragment) newFragment)
                        .setOnEfectClickListner(this);
            }
        } else if (FragmentsList.FILTERS == fragment) {
            newFragment = fragmentManager.findFragmentById(R.layout.fragment_livefilters);
            if (newFragment == null) {
                newFragment = new LiveFiltersFragment();
                bundle.putString("srcPath", resultPath);
                bundle.putString("srcUri", resultUri.toString());
                newFragment.setArguments(bundle);
                ((LiveFiltersFragment) newFragment)
                        .setOnEfectClickListner(this);
            }
        } else {
            // Reached by TATTOO and ROTATE, the values without a fragment.
            throw new IllegalStateException("Unrecognized ScreenList type");
        }

        currentFragment = fragment;

        // The entry is reset to null after each name that does not match, so it stays non-null
        // only if an entry with this tool's name was found.
        FragmentManager.BackStackEntry backStackEntry = null;
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            backStackEntry = fragmentManager.getBackStackEntryAt(i);
            if (backStackEntry.getName().equals(currentFragment.name())) {
                break;
            }
            backStackEntry = null;
        }

        if (backStackEntry != null) {
            // POP_BACK_STACK_INCLUSIVE removes the matching entry along with every entry above it.
            fragmentManager.popBackStack(currentFragment.name(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }


        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // The container is made visible before the replace so the slide-in animation can be seen.
        fragmentLayout.setVisibility(View.VISIBLE);
        transaction.
                setCustomAnimations(R.anim.slide_in_bottom,
                        R.anim.slide_out_top);
        transaction.replace(
                R.id.edit_fragment_layout, newFragment);
        // commit() throws IllegalStateException once the activity state has been saved, and a
        // transaction can be committed only once. So the state is checked first, and after a save
        // the change is still applied, accepting that it may be lost if the activity is recreated.
        if (fragmentManager.isStateSaved()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }

        // Asks the activity to rebuild its options menu after the fragment change.
        invalidateOptionsMenu();
    }

    /**
     * The local resultUri shadows the field, so the field is updated through this. A null output
     * leaves the working image as it was and only shows a toast.
     */
    private void handleCropResult(@NonNull Intent result) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        final Uri resultUri = UCrop.getOutput(result);
        Log.d("effected uri path : ", "" + resultUri);
        if (resultUri != null) {
            this.resultUri = resultUri;
            this.resultPath = resultUri.getPath();
            setResultBitmap(this.resultPath);
        } else {
            Toast.makeText(EditorActivity.this, R.string.roatateFail, Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Decodes the whole file at full size. If decoding gives no usable bitmap, the path is handed
     * to the ImageView as a Uri so it can try to load it itself.
     */
    private void setResultBitmap(String resultPath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(resultPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            imageContainer.setImageBitmap(bitmap);
        } else {
            imageContainer.setImageURI(Uri.parse(resultPath));
        }
    }

    /**
     * Restores the rows and shows UCrop's error message, or a generic one when no error was
     * attached.
     */
    private void handleCropError(@NonNull Intent result) {
        optionsLayout.setVisibility(View.VISIBLE);
        categotyLayout.setVisibility(View.VISIBLE);
        btnShare.setVisibility(View.VISIBLE);
        final Throwable rotationError = UCrop.getError(result);
        if (rotationError != null) {
            Toast.makeText(EditorActivity.this, rotationError.getMessage(), Toast.LENGTH_LONG)
                    .show();
        } else {
            Toast.makeText(EditorActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Creates the temporary folder if needed. The output is always the same file name, so each
     * rotation overwrites the last one. Starting from this activity sends the result to
     * onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startRotation(Uri uri) {
        final File destinationFile = new File(AppUtils.TEMP_PATH);
        if (!destinationFile.exists()) {
            destinationFile.mkdirs();
        }
        advancedConfig(basisConfig(UCrop.of(uri, Uri.fromFile(
                new File(AppUtils.TEMP_PATH, AppUtils.ROTATE + ".png"))))).
                start(EditorActivity.this);
    }

    /**
     * Starts the crop frame at a 1:1 aspect ratio.
     */
    private UCrop basisConfig(@NonNull UCrop rotate) {
        rotate = rotate.withAspectRatio(1, 1);
        return rotate;
    }

    /**
     * Saves as PNG; PNG is lossless, so the quality value has no effect on the output. Bottom
     * controls stay visible, and free-style cropping lets the user resize the frame away from the
     * initial square.
     */
    private UCrop advancedConfig(@NonNull UCrop rotate) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setCompressionQuality(100);
        options.setHideBottomControls(false);
        options.setFreeStyleCropEnabled(true);
        return rotate.withOptions(options);
    }

    /**
     * Copies in 1 KB chunks until read reports the end of the file; an existing destination is
     * overwritten. The output stream is opened inside the outer try, so the input stream is closed
     * even when the destination cannot be opened.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Sets the text colour and tints each of the four compound drawables (start, top, end, bottom)
     * with SRC_IN, skipping empty slots.
     */
    private void setCompoundDrawableColor(@NonNull TextView textView, int textColor, int
            drawableColor) {
        textView.setTextColor(textColor);
        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }

    }


}
