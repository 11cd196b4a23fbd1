/*
 * Lets the user place hair sticker images over a photo loaded from the "srcPath" argument, then
 * merges them into the photo and saves the result. onCreateView loads the photo, sets up the ads
 * and asks the API for the hair master JSON. Its callback fills arrayCategory, and
 * showFirstCategoryItems then fills the sticker list from the local database or, failing that,
 * through a second API call handled by callbackStickers. Categories at or past
 * AppUtils.ALLOWED_CATEGORIES stay locked until a rewarded or interstitial ad unlocks the one at
 * currentCatId. Done captures the sticker layer, and SaveTask merges it onto srcBitmap, reports
 * the saved path through EffectsClickListner and removes the fragment.
 */
package com.evnonex.beautify.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.adapters.HairStickerAdapter;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.stickerlib.utils.RecyclerItemClickListener;
import com.evnonex.stickerlib.adapter.BallCatagoryIconsAdapter;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreIconBannerService;
import com.evnonex.stickerlib.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import dmax.dialog.SpotsDialog;

/**
 * Acts as its own listener for clicks, the opacity seek bar, rewarded video events, the compare
 * button's touches and category icon clicks.
 */
public class HairFragment extends FileFragment
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        RewardedVideoAdListener, View.OnTouchListener, BallCatagoryIconsAdapter.CatagoryIconsClickListner {


    public static final int LAYOUT_ID = R.layout.fragment_hair;
    @BindView(R.id.hair_sticker_view)
    StickerView stickerView;
    @BindView(R.id.img_hair_clear)
    ImageView mHairClear;
    @BindView(R.id.compare_hair)
    ImageView comparehair;
    @BindView(R.id.img_hair_done)
    ImageView mHairDone;
    @BindView(R.id.hair_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.hair_recycler_view)
    RecyclerView hairListView;
    @BindView(R.id.hair_root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.hair_adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.hairContainer)
    RelativeLayout stickerContainer;
    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;
    @BindView(R.id.hair_title_text)
    TextView titleText;
    @BindView(R.id.hair_img_clear)
    ImageView clearFragment;
    @BindView(R.id.hair_category_recycler_view)
    RecyclerView hairCatTexts;
    @BindView(R.id.hair_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;
    /**
     * Alpha applied when a tapped sticker image replaces the selected sticker. It starts at 255
     * (fully opaque) and is rewritten by onProgressChanged.
     */
    private int alphaProgress = 255;
    private String srcPath;
    private Bitmap srcBitmap;
    /**
     * Items backing the sticker list. Item clicks index into it by adapter position, so it is
     * reassigned wherever a new HairStickerAdapter is set.
     */
    private StickerItem[] stickerItems;
    private Context mContext;
    /**
     * Shared loading dialog, shown by initProgressBar and loadCategoryData and dismissed by
     * whichever sticker or category path finishes or fails.
     */
    private SpotsDialog dialog;
    private DbDataSource dataSource;

    private Call<StickerMain> callMainSticker;
    private ApiInterface apiInterface;
    private KProgressHUD progressHUD;
    /**
     * Categories in icon order. Adapter positions, and currentCatId, index into it.
     */
    private MasterCategory[] arrayCategory;
    /**
     * Handles one category's sticker list fetched from the API: shows it and hands it to
     * StoreStickersService so later visits can read it from the database.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {


        // On a network failure the list is hidden rather than left showing the previous category's
        // stickers.
        @Override
        public void onFailure(Call<StickerMain> apiCall, Throwable t) {
            try {
                hairListView.setVisibility(View.INVISIBLE);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(Call<StickerMain> apiCall, Response<StickerMain> apiResponse) {

            if (apiResponse != null) {
                try {
                    // A null body throws below and is caught, which still dismisses the loading
                    // dialog.
                    StickerMain stickerMain = apiResponse.body();
                    stickerItems = stickerMain.getItems();
                    HairStickerAdapter stickerAdapter = new HairStickerAdapter(stickerMain.getItems(), getActivity());
                    hairListView.setVisibility(View.VISIBLE);
                    hairListView.setAdapter(stickerAdapter);

                    // The whole StickerMain travels as an intent extra, so the service stores
                    // exactly what the list now shows.
                    Intent intent = new Intent(getActivity(), StoreStickersService.class);
                    intent.putExtra("sticker_main", stickerMain);
                    getActivity().startService(intent);

                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }

            }
        }
    };
    /**
     * Handles the master JSON: shows its categories at once, then brings the local copy up to the
     * received version.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {


        @Override
        public void onResponse(Call<MasterJson> call,
                               Response<MasterJson> response) {

            try {
                // The categories are copied into a new array, so arrayCategory does not share the
                // response's array.
                MasterJson masterJson = response.body();
                final int length = masterJson.getCategories().length;
                arrayCategory = new MasterCategory[length];

                for (int i = 0; i < length; i++) {
                    arrayCategory[i] = masterJson.getCategories()[i];
                }

                // With no categories there is nothing to pick, so the fragment closes itself.
                if (arrayCategory != null && arrayCategory.length > 0) {
                    showFirstCategoryItems();
                } else {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    removeFragment();
                    return;
                }

                // A null stored version means nothing was stored before, so everything is saved
                // and icons and banners are fetched.
                String masterVersion_DB = dataSource.getVersionNameFromInfo();
                String masterVersion_JSON = masterJson.getVersion();

                if (masterVersion_DB == null) {
                    new StoreMasterJSONAsynTask(getActivity()).execute(response.body());

                    Intent iconService = new Intent(getActivity(), StoreIconBannerService.class);
                    iconService.putExtra("listCategory", masterJson);
                    getActivity().startService(iconService);
                } else if (!masterVersion_DB.contentEquals(masterVersion_JSON)) {

                    // The ads table and the category data are refreshed separately, each only when
                    // its own part of the version name grew.
                    boolean isAdsChagned = isAdsChanged(masterVersion_DB, masterVersion_JSON);
                    if (isAdsChagned) {
                        dataSource.updateAdsTable(masterJson.getAds());
                    }

                    boolean isCatChagned = isCategoryChanged(masterVersion_DB, masterVersion_JSON);
                    if (isCatChagned) {
                        boolean isDeleted = dataSource.deleteImagesAndCategoryTable();
                        if (isDeleted) {
                            new StoreMasterJSONAsynTask(getActivity()).execute(response.body());
                            Intent iconService = new Intent(getActivity(), StoreIconBannerService.class);
                            iconService.putExtra("listCategory", masterJson);
                            getActivity().startService(iconService);
                        } else {
                            // The old version stays stored, so a later response tries again.
                            return;
                        }
                    }

                    // The new version is written unless its categories could not replace the old
                    // ones. A later response with the same version then skips this whole block.
                    dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), masterVersion_JSON);
                }


            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        }

        // Offline or failed request: falls back to categories already in the database, and closes
        // with a toast if there are none.
        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            try {

                // Copied element by element, so arrayCategory is a separate array from the one the
                // database returned.
                MasterCategory arrayMasterCategoryForDB[] = dataSource.getAllCategories();
                if (arrayMasterCategoryForDB != null && arrayMasterCategoryForDB.length > 0) {
                    arrayCategory = new MasterCategory[arrayMasterCategoryForDB.length];
                    for (int i = 0; i < arrayMasterCategoryForDB.length; i++) {
                        arrayCategory[i] = arrayMasterCategoryForDB[i];
                    }
                    showFirstCategoryItems();
                } else {
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    removeFragment();
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the saved path or a cancel. It may be null, so every call site checks it.
     */
    private EffectsClickListner listner;
    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    /**
     * Holds the adapter position of the last clicked category, not its category id. The ad
     * callbacks use it to know which category to unlock.
     */
    private int currentCatId;
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Shows the interstitial only if one has finished loading; otherwise nothing happens.
     */
    private void displayFullscreenAd() {

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void enableOnClickListner() {

        mHairClear.setOnClickListener(this);
        mHairDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);

    }

    /**
     * Captures the sticker view as drawn on screen, then scales it to the source bitmap's size so
     * the overlay lines up pixel for pixel with srcBitmap. A null srcBitmap throws here, and
     * setResult catches it.
     */
    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        // Scaling without filtering, for example a 540x720 capture stretched to a 1080x1440
        // source, doubles each pixel.
        bitmap = Bitmap.createScaledBitmap(bitmap, srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        // The scaled bitmap is a new object, so the cache can be released before it is returned.
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Hides the HUD shown by showLoading around SaveTask.
     */
    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Non-cancelable so the user cannot act while the first category list is still loading.
     */
    private void initProgressBar() {

        dialog = new SpotsDialog(mContext, "Downloading...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Selection borders are shown while a sticker is tapped and hidden once a drag or zoom ends,
     * so they usually are not left on screen.
     */
    private void initStickerView() {

        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);
        // Keeps stickers inside the view's bounds, and so inside the area that gets captured and
        // saved.
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                stickerView.setShowSelection(true);
                stickerView.invalidate();
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                stickerView.setShowSelection(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                stickerView.setShowSelection(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }
        });
    }

    // Compares the number after the last "_" of both version names; unparsable names count as changed.
    private boolean isAdsChanged(String oldVersion, String newVersion) {
        // Example: "ab12_3" against "ab12_4" parses 3 and 4; since 4 > 3 the ads count as changed.
        // An equal or smaller new number returns false.
        boolean changed = true;
        try {
            int oldAdsVersion = Integer.parseInt(oldVersion.substring(oldVersion.lastIndexOf("_") + 1));
            if (Integer.parseInt(newVersion.substring(newVersion.lastIndexOf("_") + 1)) > oldAdsVersion) {
                return true;
            }
            changed = false;
        } catch (Exception e) {
        }
        return changed;
    }

    // Compares the number between index 2 and the next "_" of both version names; unparsable names count as changed.
    private boolean isCategoryChanged(String oldVersion, String newVersion) {
        boolean changed = true;
        try {
            // Example: "xx12_3" against "xx13_3" parses 12 and 13 from index 2 up to the next "_",
            // so categories count as changed.
            if (Integer.parseInt(oldVersion.substring(2, oldVersion.indexOf("_", 2)))
                    < Integer.parseInt(newVersion.substring(2, newVersion.indexOf("_", 2)))) {
                return true;
            }
            changed = false;
        } catch (Exception e) {
        }
        return changed;
    }

    @Override
    public void onClick(View v) {

        // Selection is switched off before any action, including the capture that done triggers.
        stickerView.setShowSelection(false);
        stickerView.invalidate();

        switch (v.getId()) {
            case R.id.img_hair_clear:

                removeFragment();
                break;
            case R.id.close_sticker_view:
                // Removes only the selected sticker; with none selected the tap does nothing.
                if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                    stickerView.remove(stickerView.getCurrentSticker());
                }
                break;
            case R.id.img_hair_done:
                // Disabled so repeated taps cannot start several saves. SaveTask.onPostExecute
                // enables it again.
                mHairDone.setEnabled(false);
                setResult();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound before any field below is used.
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);

        mContext = getActivity();
        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Both "srcPath" and "bodyType" are read from the arguments, so the fragment must be
        // created with a Bundle.
        srcPath = getArguments().getString("srcPath");
        if (srcPath == null) {
            removeFragment();
        }

        //////////////////////////////////////////AD STUFF
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(AppUtils.INTERSTITIAL_VIDEO_AD_ID);
        // The interstitial is the fallback unlock path. Closing it unlocks the category at
        // currentCatId and loads that category, and a new ad is requested for next time.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewAd();
                // Nothing else in the fragment shows the interstitial, so this close always
                // follows the unlock dialog.
                dataSource.unLockCategory(arrayCategory[currentCatId].getCat_Id(), "");
                loadCategoryData(currentCatId);
            }

            // A failed load is retried at once with the same request.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                requestNewAd();
            }
        });
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        //////////////////////////////////////////AD STUFF

        //REWARD VIDEO START///////////////////////////////////////////////////////////////////////
        MobileAds.initialize(getActivity(), AppUtils.APP_ID);
        // Get an instance of the mobile ads RewardVideoAd.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        // This fragment receives the rewarded video events; onRewarded does the unlock.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        //REWARD VIDEO END///////////////////////////////////////////////////////////////////////

        String title = getArguments().getString("bodyType");
        titleText.setText(title);

        try {
            // getScaledBitamp comes from FileFragment; any failure leaves srcBitmap null, which
            // closes the fragment below.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception ex) {
            ex.printStackTrace();
            srcBitmap = null;
        }

        closeStcker.setOnClickListener(this);
        initStickerView();

        if (srcBitmap != null) {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // After each layout pass the sticker view is resized to the photo's displayed
            // rectangle, so stickers cover only the image and the capture matches it.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                RectF bounds = new RectF(); //rectangle to hold imageview bounds
                bounds.right = mImageView.getDrawable().getIntrinsicWidth(); //initially set to bitmap intrinsic width/height
                bounds.bottom = mImageView.getDrawable().getIntrinsicHeight();
                // Maps the intrinsic bounds through the current image matrix. For example, a
                // 1000x800 bitmap drawn at scale 0.5 gives a 500x400 rectangle.
                mImageView.getImageMatrix().mapRect(bounds); //will map bounds to the actual size of the bitmap now in the imageview
                stickerView.getLayoutParams().height = (int) bounds.height();
                stickerView.getLayoutParams().width = (int) bounds.width();
            });
        } else {
            removeFragment();
        }

        // Consuming every touch here stops the image view's own gesture handling, and a tap on the
        // photo clears the sticker selection.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                stickerView.setShowSelection(false);
                stickerView.invalidate();
                return true;
            }
        });

        comparehair.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);

        // The dialog stays up until the first category's stickers are shown or loading fails.
        initProgressBar();

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        hairListView.setLayoutManager(horizontalLayoutManager);
        // Tapping a sticker in the list either swaps the image of the selected sticker or, with
        // none selected, clears the view and adds the new one at the center.
        hairListView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(View view, int position) {

                // stickerItems must match the adapter currently set on hairListView, or this index
                // points at the wrong item.
                StickerItem stickerItem = stickerItems[position];

                // Only images already in the local database can be placed. If none is stored for
                // this URL, no sticker changes but the adjust controls still appear.
                byte[] byteArray = dataSource.getImageByUrl(stickerItem.getActualitem_url());
                if (byteArray != null) {
                    stickerView.invalidate();
                    // Replacing keeps the selected sticker's position, size and rotation and
                    // applies the current alphaProgress.
                    if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                        adjustLayout.setVisibility(View.VISIBLE);
                        stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length)));
                        stickerView.getCurrentSticker().setAlpha(alphaProgress);
                        stickerView.replace(stickerView.getCurrentSticker());
                        stickerView.invalidate();
                    } else {
                        stickerView.removeAllStickers();
                        stickerView.addSticker(new com.xiaopo.flying.sticker.DrawableSticker(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length)), Gravity.CENTER));
                    }
                }
                adjustLayout.setVisibility(View.VISIBLE);
            }
        }));

        hairCatTexts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        hairCatTexts.setItemAnimator(new DefaultItemAnimator());
        // The master request is sent before dataSource is created below; its callback uses
        // dataSource.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getHairMasterJson().enqueue(callBackMaster);

        dataSource = new DbDataSource(mContext);
        dataSource.openDatabase();

        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);
        enableOnClickListner();
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The seek bar value is stored plus 50 for later replacements. For example, progress 100
        // stores 150, while the selected sticker gets 100 right away.
        alphaProgress = progress + 50;
        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
            stickerView.getCurrentSticker().setAlpha(progress);
            stickerView.replace(stickerView.getCurrentSticker());
            stickerView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus is taken in onResume so the key listener below receives the back key while this
        // fragment is shown.
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            // Back is handled on ACTION_UP only, so one press closes once; it notifies a cancel
            // and removes the fragment, as removeFragment does.
            view.setOnKeyListener((v, keyCode, event) -> {

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    if (listner != null) {
                        listner.onEffectCancel();
                    }

                    // commit throws once the activity's state is saved, so the removal falls back
                    // to commitAllowingStateLoss.
                    try {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .remove(HairFragment.this)
                                .commit();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .remove(HairFragment.this)
                                .commitAllowingStateLoss();
                    }

                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Holding the compare button hides the stickers to show the bare photo, and releasing it
        // shows them again.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                stickerView.setVisibility(View.VISIBLE);
                break;
        }
        // Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP arrive
        // here.
        return true;
    }

    /**
     * Reloaded after every close or failed load, so a video may be ready the next time the unlock
     * dialog opens.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(AppUtils.REWARD_VIDEO_AD_ID,
                new AdRequest.Builder().build());
    }

    /**
     * Draws bmp2 over bmp1 at the origin into a canvas sized like bmp1, then returns a mutable
     * ARGB_8888 copy.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        // The copy fixes the output config no matter what bmp1's config is.
        Bitmap result = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        // bmp2 and the intermediate bitmap are recycled here, so the caller must not use bmp2
        // afterwards; bmp1 is left to the caller.
        recycleBitmap(bmp2);
        recycleBitmap(bmOverlay);
        return result;
    }

    /**
     * Closes without a result: notifies the listener of a cancel first, then removes the fragment,
     * falling back to a state-loss commit when commit throws.
     */
    private void removeFragment() {

        if (listner != null) {
            listner.onEffectCancel();
        }

        try {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HairFragment.this)
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HairFragment.this)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * Reuses the single AdRequest built in onCreateView.
     */
    private void requestNewAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(adRequest);
    }

    /**
     * Capture happens here on the main thread. Merging and saving happen off it in SaveTask.
     */
    private void setResult() {

        try {
            new SaveTask(getBitmap(stickerView)).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Must be set for the host to learn of a saved path or a cancel; without it the fragment
     * simply removes itself.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Reports the saved file's path, then removes the fragment the same way removeFragment does.
     */
    private void setResult(String path) {

        if (listner != null) {

            listner.onEffectApplied(path);
        }

        try {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HairFragment.this)
                    .commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(HairFragment.this)
                    .commitAllowingStateLoss();

        }
    }

    /**
     * This fragment listens for icon clicks, which arrive at catagoryIconClicked.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory) {

        BallCatagoryIconsAdapter adapter = new BallCatagoryIconsAdapter(arrayCategory, mContext);
        adapter.setOnClickListner(this);
        hairCatTexts.setAdapter(adapter);
    }

    /**
     * Offers an unlock by ad. It prefers a loaded rewarded video, falls back to a loaded
     * interstitial, and otherwise shows a toast.
     */
    private void showAccessDialog() {

        new MaterialDialog.Builder(getActivity())
                .backgroundColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary))
                .title(R.string.unlock_title)
                .titleColor(ContextCompat.getColor(getActivity(), R.color.textColor))
                .content(R.string.watch_this_video_to_unlock)
                .contentColor(ContextCompat.getColor(getActivity(), R.color.textColor))
                .positiveText(R.string.proceed)
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.activeColor))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.activeColor))

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        try {
                            // No ad is attempted without a network; a toast explains why.
                            if (com.evnonex.stickerlib.app_util.AppUtils.isNetworkAvailable(getActivity())) {
                                if (mRewardedVideoAd.isLoaded()) {
                                    mRewardedVideoAd.show();
                                    return;
                                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    dialog.dismiss();
                                    displayFullscreenAd();
                                    return;
                                } else {
                                    Toast.makeText(getActivity(), "No video to watch, try after sometime.",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows the first category's stickers from the database when any are stored, otherwise fetches
     * them through callbackStickers.
     */
    private void showFirstCategoryItems() {

        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory category = arrayCategory[0];
            if (arrayCategory != null && arrayCategory.length > 0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }

            // The same 3 is passed by showStickerOnCategoryClicked, so both paths read the same
            // stored images.
            StickerItem stickerArray[] = dataSource.getImagesByCatId(category.getCat_Id(), 3);
            if (stickerArray != null && stickerArray.length > 0) {
                stickerItems = stickerArray;
                HairStickerAdapter adapter = new HairStickerAdapter(stickerArray, mContext);
                hairListView.setVisibility(View.VISIBLE);
                hairListView.setAdapter(adapter);

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } else {

                // The loading dialog stays up until callbackStickers dismisses it.
                callMainSticker = apiInterface.getStickerMain(category.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    /**
     * Blocking HUD shown while SaveTask runs; hideLoading dismisses it.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }


    /**
     * Positions below AppUtils.ALLOWED_CATEGORIES load directly. Later ones load only if the
     * database marks them unlocked, and otherwise open the unlock dialog.
     */
    @Override
    public void catagoryIconClicked(int position) {

        try {

            currentCatId = position;

            // currentCatId is stored before the check so the ad callbacks unlock the category that
            // was tapped.
            if (currentCatId >= AppUtils.ALLOWED_CATEGORIES) {
                final boolean isCatUnlocked = dataSource.isCategoryLockStatusUnlocked(arrayCategory[currentCatId].getCat_Id());
                if (!isCatUnlocked) {
                    showAccessDialog();
                    return;
                } else position = currentCatId;
            }

            loadCategoryData(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading dialog and loads the category at this position; the sticker paths dismiss
     * the dialog.
     */
    private void loadCategoryData(int position) {

        // -1 is treated as no position and ignored.
        if (position != -1) {

            try {

                if (dialog != null) {
                    dialog.show();
                }
                showStickerOnCategoryClicked(arrayCategory[position].getCat_Id(), position);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Chooses between the stored stickers and a fresh download for one category and sets the list
     * accordingly.
     */
    private void showStickerOnCategoryClicked(int catId, int position) {

        StickerItem stickerArray[] = dataSource.getImagesByCatId(catId, 3);
        // The category's count from the master JSON is compared with the number of stored images
        // to tell whether the local copy is complete.
        int itemSize = arrayCategory[position].getCount();

        // Parsed as (online and stored count differs) or nothing stored. For example, 10 stored of
        // 12 while online downloads; 10 stored while offline shows the 10; none stored always
        // tries the API.
        if (com.evnonex.stickerlib.app_util.AppUtils.isNetworkAvailable(mContext)
                && stickerArray != null && stickerArray.length != itemSize || stickerArray == null || stickerArray.length <= 0) {

            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        } else {

            stickerItems = stickerArray;
            HairStickerAdapter stickerAdapter = new HairStickerAdapter(stickerArray, mContext);
            hairListView.setVisibility(View.VISIBLE);
            hairListView.setAdapter(stickerAdapter);

            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
    }


    /**
     * Loads the next video as soon as one closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * Unlocks the category at currentCatId in the database and shows its stickers.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        dataSource.unLockCategory(arrayCategory[currentCatId].getCat_Id(), "");
        loadCategoryData(currentCatId);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed load is retried immediately.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Callback to the host: onEffectApplied receives the saved image's path, and onEffectCancel is
     * sent when the fragment closes without one.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * The sticker layer, captured on the main thread, is merged onto srcBitmap off it. A null
     * path, from a missing source or a failure, falls back to cancel.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        /**
         * Sticker layer already scaled to srcBitmap's size by getBitmap; overlay recycles it.
         */
        private Bitmap stickers;

        SaveTask(Bitmap stickers) {
            this.stickers = stickers;
        }

        /**
         * Runs off the main thread; any exception becomes a null path.
         */
        @Override
        protected String doInBackground(Void... voids) {
            try {

                if (srcBitmap != null) {


                    // srcBitmap is the base and is not recycled here, so onPostExecute recycles it
                    // afterwards.
                    Bitmap bitmap = overlay(srcBitmap, stickers);

                    // Saved at quality 100 under AppUtils.HAIR, and the returned path is passed to
                    // onPostExecute.
                    return saveImageToSdcard(mContext, AppUtils.HAIR, 100, bitmap);
                }

                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Runs on the main thread; the fragment is removed either way, with a result only when a
         * path came back.
         */
        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            hideLoading();
            mHairDone.setEnabled(true);

            if (path != null) {
                setResult(path);
            } else {
                removeFragment();
            }
            // The fragment has been removed by now, so the source bitmap is no longer needed.
            recycleBitmap(srcBitmap);
        }

        /**
         * Shows the blocking HUD before the background work starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }
}
