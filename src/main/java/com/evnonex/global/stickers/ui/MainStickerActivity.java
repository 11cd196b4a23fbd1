/*
 * Lets the user pick one sticker and returns it to the calling activity as PNG bytes in the
 * "stickerImage" result extra, or cancels when no categories can be loaded. onCreate starts the
 * category request, and callBackMaster fills arrayCategory from the server or the local database
 * and shows the first category. Icon clicks load other categories from the database or the
 * network. A grid click checks the category's lock type and either returns the sticker, asks for a
 * reward ad, or shows a promotional app dialog. currentCatId and currentCatPosition tie grid
 * clicks to the selected category.
 */
package com.evnonex.global.stickers.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.adapter.CatagoryIconsAdapter;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.api.GetBitmapAsyncTask;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.MasterCategory;
import com.evnonex.global.stickers.model.MasterJson;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreIconBannerService;
import com.evnonex.global.stickers.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Registers itself for rewarded video events in onStart and for category icon clicks in
 * setUpCategoryIconsRecyclerView.
 */
public class MainStickerActivity extends Activity implements RewardedVideoAdListener, CatagoryIconsAdapter.CatagoryIconsClickListner {

    private ImageView imgViewBanner;
    private RecyclerView recyclerViewIcons;
    private GridView gridView;
    private TextView tvHint;
    private ApiInterface apiInterface;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest sticker request; it is reassigned on each fetch and is not read again here.
     */
    private Call<StickerMain> callMainSticker;
    /**
     * Categories shown in the icon strip, already shifted past the first four of their source, so
     * array indexes match the adapter positions passed to catagoryIconClicked.
     */
    private MasterCategory[] arrayCategory;
    private DbDataSource dataSource;
    /**
     * Only catagoryIconClicked changes it, so before any icon click the lock checks, unlocks and
     * promotion records use the initial 5.
     */
    private int currentCatId = 5;
    /**
     * Index into arrayCategory for currentCatId; it is read when the stored lock type is 11.
     */
    private int currentCatPosition = 0;
    private AlertDialog alertDialog;
    private InterstitialAd stickerInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Ad unit ids come from the launching intent's extras and stay null when no extras are passed.
     */
    private String stickerInterstitial;
    private String rewardSticker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_global_sticker);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stickerInterstitial = bundle.getString("stickerInterstitialadid");
            rewardSticker = bundle.getString("rewardStickeradid");
        }
        initUi();
        initProgressBar();
        stickerInterstitialAd = new InterstitialAd(this);
        stickerInterstitialAd.setAdUnitId(stickerInterstitial);
        // A fresh interstitial is requested after each close, so one can be loaded for the next
        // access dialog.
        stickerInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
               requestNewInterstitial();
            }
        });
        requestNewInterstitial();
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        // The dialog cannot be cancelled by the user; it is dismissed by whichever path finishes
        // showing stickers, or by a failure callback.
        progressDialog.show();
        // Retrofit delivers this callback later on the main thread, after onCreate returns, so the
        // database opened on the next lines is open when the callback reads it.
        apiInterface.getMasterJson().enqueue(callBackMaster);
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();
    }

    /**
     * Also called from sendBitmap if progressDialog is null when a download starts.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    private void initUi() {
        imgViewBanner = (ImageView) findViewById(R.id.bannerImageView);
        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = (TextView) findViewById(R.id.tvStickerHint);
        recyclerViewIcons = (RecyclerView) findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The banner is taken from the array position and the stickers from the database by catId;
     * catagoryIconClicked passes both from the same entry.
     */
    private void showStickerOnCategoryClicked(int catId, int position) {
        showBannerImage(arrayCategory[position].getBanner_Image());
        StickerItem[] stickers = dataSource.getImagesByCatId(catId, 3);
        int arrayLen = arrayCategory[position].getCount();
        // Because && binds tighter than ||, a fetch happens when the cache is null or empty, or
        // when online and the cached count differs from the category's count. For example, with 8
        // cached of 10 online it refetches, and with 8 of 10 offline it shows the 8 cached.
        if (AppUtils.isNetworkAvailable(this) && (stickers != null && stickers.length != arrayLen)
                || (stickers == null || stickers.length <= 0)) {
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        } else {
            // The cached stickers are shown here, and this branch dismisses the dialog that
            // catagoryIconClicked opened.
            StickerAdapter stickerAdapter = new StickerAdapter(stickers, this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(stickerAdapter);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shared by category clicks and showFirstCategoryItems. On failure the grid is hidden and the
     * hint text is shown, so stickers from the previous category do not stay visible.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onFailure(Call<StickerMain> apiCall, Throwable t) {
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onResponse(Call<StickerMain> apiCall, Response<StickerMain> response) {
            if (response.body() != null) {
                final StickerMain stickerMain = response.body();
                // The grid shows the server list right away, before the stickers are stored.
                StickerAdapter adapter = new StickerAdapter(stickerMain.getItems(), MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                // The whole response goes to StoreStickersService as the "sticker_main" extra, so
                // StickerMain must be Serializable or Parcelable for putExtra to accept it.
                Intent intent = new Intent(MainStickerActivity.this, StoreStickersService.class);
                intent.putExtra("sticker_main", stickerMain);
                startService(intent);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // An error status has no body: shown as a failed request.
                onFailure(apiCall, new Exception("HTTP " + response.code()));
            }
        }
    };

    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onFailure(Call<MasterJson> apiCall, Throwable t) {
            // Offline fallback: the categories cached in the database are used, and the first four
            // are skipped as in the server path, so positions agree in both paths.
            MasterCategory[] catArrays = dataSource.getAllCategories();
            if (catArrays != null && catArrays.length > 4) {
                arrayCategory = new MasterCategory[catArrays.length - 4];
                int j = 0;
                for (int i = 4; i < catArrays.length; i++) {
                    arrayCategory[j] = catArrays[i];
                    j++;
                }
                showFirstCategoryItems();
            } else {
                // With four or fewer cached categories there is nothing to show, so the caller
                // gets RESULT_CANCELED.
                Toast.makeText(MainStickerActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onResponse(Call<MasterJson> apiCall, Response<MasterJson> response) {
            MasterJson masterJson = response.body();
            if (masterJson == null) {
                // An error status has no body: the cached categories are used as when offline.
                onFailure(apiCall, new Exception("HTTP " + response.code()));
                return;
            }
            int catLen = masterJson.getCategories().length;
            // The first four server categories are dropped, so arrayCategory[j] is categories[j +
            // 4]; with 10 categories the array holds 6. With four or fewer the array is empty and
            // the else branch closes the activity.
            arrayCategory = new MasterCategory[Math.max(catLen - 4, 0)];
            int j = 0;
            for (int i = 4; i<catLen; i++) {
                arrayCategory[j] = masterJson.getCategories()[i];
                j++;
            }
            if (arrayCategory != null && arrayCategory.length > 0) {
                showFirstCategoryItems();
                // The stored version decides the refresh. No stored version means everything is
                // saved; an equal version returns here and leaves the info table untouched.
                String currentDbVersion = dataSource.getVersionNameFromInfo();
                String webVersion = masterJson.getVersion();
                if (currentDbVersion == null) {
                    StoreMasterJSONAsynTask masterJSONAsynTask = new StoreMasterJSONAsynTask(MainStickerActivity.this);
                    // The async task and StoreIconBannerService get the same MasterJson; the
                    // service receives it as the "listCategory" extra.
                    masterJSONAsynTask.execute(response.body());
                    Intent intent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                    intent.putExtra("listCategory", masterJson);
                    startService(intent);
                } else {
                    if (currentDbVersion.contentEquals(webVersion)) {
                        return;
                    }
                    // Ads and categories are compared on different parts of the version string, so
                    // either can be refreshed alone.
                    if (isAdsChanged(currentDbVersion, webVersion)) {
                        dataSource.updateAdsTable(masterJson.getAds());
                    }
                    if (isCategoryChanged(currentDbVersion, webVersion)) {
                        // Category and image tables are cleared first. If the delete reports
                        // failure, nothing is stored again, but the info table below still records
                        // the new version.
                        if (dataSource.deleteImagesAndCategoryTable()) {
                            StoreMasterJSONAsynTask masterJSONAsynTask = new StoreMasterJSONAsynTask(MainStickerActivity.this);
                            masterJSONAsynTask.execute(response.body());
                            Intent intent = new Intent(MainStickerActivity.this, StoreIconBannerService.class);
                            intent.putExtra("listCategory", masterJson);
                            startService(intent);
                        }
                    }
                    // Reached for any version that differs, so the next launch compares against
                    // webVersion even if neither helper reported a change.
                    dataSource.updateInfoTable(masterJson.getCategory_count(), masterJson.getType(), webVersion);
                }
            } else {
                Toast.makeText(MainStickerActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Compares the numbers after the last underscore. For example, stored "x_3" and web "x_4" give
     * 3 and 4, so the result is true. With no underscore, lastIndexOf returns -1 and the whole
     * string is parsed.
     */
    private boolean isAdsChanged(String dbVersionName, String webVersion) {
        // an unparsable version counts as changed
        boolean needToUpdate = true;
        try {
            int dbInt = Integer.parseInt(dbVersionName.substring(dbVersionName.lastIndexOf("_") + 1));
            int webInt = Integer.parseInt(webVersion.substring(webVersion.lastIndexOf("_") + 1));
            needToUpdate = webInt > dbInt;
        } catch (Exception e) {
        }
        return needToUpdate;
    }

    /**
     * Compares the numbers between index 2 and the first underscore at or after index 2; for
     * example, "ab12_3" yields 12. If no underscore follows, indexOf returns -1, substring throws,
     * and the result stays true.
     */
    private boolean isCategoryChanged(String dbVersionName, String webVersion) {
        // an unparsable version counts as changed
        boolean needToUpdate = true;
        try {
            int dbInt = Integer.parseInt(dbVersionName.substring(2, dbVersionName.indexOf("_", 2)));
            int webInt = Integer.parseInt(webVersion.substring(2, webVersion.indexOf("_", 2)));
            needToUpdate = dbInt < webInt;
        } catch (Exception e) {
        }
        return needToUpdate;
    }

    /**
     * Shows the banner, the icon strip and the stickers of arrayCategory[0]. Stickers come from
     * the database, and from the network through callbackStickers only when none are cached.
     */
    private void showFirstCategoryItems() {
        if (arrayCategory != null && arrayCategory.length > 0) {
            MasterCategory firstCategory = arrayCategory[0];
            showBannerImage(firstCategory.getBanner_Image());
            if (arrayCategory != null && arrayCategory.length > 0) {
                setUpCategoryIconsRecyclerView(arrayCategory);
            }
            StickerItem[] stickersFromDb = new StickerItem[0];
            // A database error is logged and treated like an empty cache, which leads to the
            // network request below.
            try {
                stickersFromDb = dataSource.getImagesByCatId(firstCategory.getCat_Id(), 3);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            if (stickersFromDb != null && stickersFromDb.length > 0) {
                StickerAdapter adapter = new StickerAdapter(stickersFromDb, MainStickerActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else {
                // The progress dialog stays up until callbackStickers dismisses it.
                callMainSticker = apiInterface.getStickerMain(firstCategory.getCat_Id());
                callMainSticker.enqueue(callbackStickers);
            }
        }
    }

    private void setUpCategoryIconsRecyclerView(MasterCategory[] masterCategories) {
        CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(masterCategories, this);
        catagoryIconsAdapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(catagoryIconsAdapter);
    }

    /**
     * Prefers banner bytes stored in the database under the URL; otherwise Picasso loads the URL
     * without memory caching. OutOfMemoryError is caught along with exceptions and only logged.
     */
    private void showBannerImage(String bannerUrl) {
        try {
            byte[] banner = dataSource.getImageByUrl(bannerUrl);
            if (banner != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(banner, 0, banner.length);
                imgViewBanner.setImageBitmap(bitmap);
            } else {
                Picasso.with(this).load(bannerUrl).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.error).into(imgViewBanner);
            }
        } catch (OutOfMemoryError | Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the stored full-size image when present; otherwise it downloads the image with
     * GetBitmapAsyncTask and shows the progress dialog meanwhile. onPostExecute calls
     * sendingIntent only while that dialog is still showing.
     */
    private void sendBitmap(final StickerItem item) {
        byte[] stickerByte = dataSource.getImageByUrl(item.getActualitem_url());
        if (stickerByte != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(stickerByte, 0, stickerByte.length);
            sendingIntent(bitmap);
        } else {
            new GetBitmapAsyncTask() {
                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        sendingIntent(bitmap);
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Builds the dialog if it does not exist yet before it is shown.
                    if (progressDialog == null) {
                        initProgressBar();
                    }
                    progressDialog.show();
                }
            }.execute(item.getActualitem_url());
        }
    }

    /**
     * Encodes as PNG, where the quality of 100 has no effect because the format is lossless, then
     * finishes with RESULT_OK. If encoding throws, for example on a null bitmap, the activity
     * stays open with no result set.
     */
    private void sendingIntent(Bitmap bitMap) {
        byte[] imageArray = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitMap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            imageArray = byteArrayOutputStream.toByteArray();
        }catch (Exception ex){
            ex.printStackTrace();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("stickerImage", imageArray);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Walks the ads in the order the database returns them and shows a dialog for the first app
     * whose package is not installed, returning true. Returns false for an empty list or when
     * every app is installed, and the caller then hands out the sticker.
     */
    private boolean showPromotionalAlert() {
        ArrayList<Ads_Model> promotionalApps = dataSource.getAdsInAscendingOrder();
        if (promotionalApps != null && promotionalApps.size() > 0) {
            for (int i = 0; i < promotionalApps.size(); i++) {
                if (!AppUtils.isPackageInstalled(promotionalApps.get(i).getPackage_id(), getPackageManager())) {
                    final Ads_Model promotionAd = promotionalApps.get(i);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);
                    TextView adTitle = (TextView) dialog.findViewById(R.id.adsTitle);
                    adTitle.setText(promotionAd.getName());
                    TextView adDescription = (TextView) dialog.findViewById(R.id.adsDesc);
                    adDescription.setText(promotionAd.getDescription());
                    ImageView icon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView banner = (ImageView) dialog.findViewById(R.id.adsBanner);
                    Picasso.with(this).load(promotionAd.getIcon_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(icon);
                    Picasso.with(this).load(promotionAd.getBanner_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(banner);
                    Button btnInstall = (Button) dialog.findViewById(R.id.adsInstall);
                    btnInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final String id = promotionAd.getPackage_id();
                            // The package is stored with the current category id before the store
                            // opens. If starting the market: link throws, the web store page is
                            // opened instead.
                            AppUtils.storePromotionalAppPackageAndCatID(MainStickerActivity.this, id, currentCatId);
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
                            } catch (Exception ex) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles each grid click by lock type. 0 returns the sticker; 1 returns it only if unlocked
     * and otherwise opens the ad dialog; 3 returns it if unlocked, or else when no promotional
     * dialog was shown. Other values do nothing.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            StickerItem clickedStickerItem = (StickerItem) parent.getItemAtPosition(position);
            int lockType = dataSource.getCategoryLockType(currentCatId);
            // A stored value of 11 is replaced by the lock of the loaded category at
            // currentCatPosition.
            if (lockType == 11) {
                lockType = arrayCategory[currentCatPosition].getLock();
            }
            switch (lockType) {
                case 0:
                    sendBitmap(clickedStickerItem);
                    break;
                case 1:
                    boolean isUnlocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                    if (isUnlocked) {
                        sendBitmap(clickedStickerItem);
                    } else {
                        showAccessDialog();
                    }
                    break;
                case 3:
                    boolean isUnLocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                    if (isUnLocked) {
                        sendBitmap(clickedStickerItem);
                    } else {
                        if (!showPromotionalAlert()) {
                            sendBitmap(clickedStickerItem);
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void catagoryIconClicked(int pos) {
        Log.i("position :", pos + "");
        // RecyclerView.NO_POSITION (-1) is ignored, since it would index outside arrayCategory.
        // The id and position are set before loading, so later grid clicks check the category now
        // on screen.
        if (pos != RecyclerView.NO_POSITION) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            currentCatId = arrayCategory[pos].getCat_Id();
            currentCatPosition = pos;
            showStickerOnCategoryClicked(currentCatId, pos);
        }
    }

    /**
     * Tries the rewarded video first, which unlocks only in onRewarded. If no video is loaded, a
     * loaded interstitial is shown and the category is unlocked at once, then a new reward video
     * is requested.
     */
    private void showAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage("Watch this ad to unlock this sticker category.").setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (AppUtils.isNetworkAvailable(MainStickerActivity.this)) {
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                        } else if (stickerInterstitialAd.isLoaded()) {
                            stickerInterstitialAd.show();
                            dataSource.unLockCategory(currentCatId, "");
                            loadRewardedVideoAd();
                        } else {
                            Toast.makeText(MainStickerActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MainStickerActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRewardedVideoAd.destroy(this);
        if (dataSource != null) {
            dataSource.closeDatabase();
        }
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

    /**
     * Requests a new video and closes the access dialog that stayed open behind the ad.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The unlock is stored for currentCatId, the category selected when the access dialog
        // opened.
        dataSource.unLockCategory(currentCatId, "");
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        mRewardedVideoAd.loadAd(rewardSticker,
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The reward ad is fetched and loaded on every start, so it exists before any access
        // dialog can use it.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(rewardSticker,
                new AdRequest.Builder().build());
    }

    private void requestNewInterstitial() {
        // Called once in onCreate and again after each interstitial closes.
        AdRequest adRequest = new AdRequest.Builder().build();
        stickerInterstitialAd.loadAd(adRequest);
    }
}
