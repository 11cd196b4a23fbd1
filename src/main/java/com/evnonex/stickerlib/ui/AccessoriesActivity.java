/*
 * Shows a sticker picker for the category named in the "category" intent extra, either Accessories
 * or Tattoos. It fetches that category's master JSON with Retrofit, falling back to categories
 * cached in DbDataSource when the request fails. The categories fill a horizontal icon strip and
 * the chosen one fills the sticker grid. Stickers come from the database when enough are stored;
 * otherwise they come from the server, and the response is handed to StoreStickersService for
 * storage. Tapping a sticker opens a native-ad overlay with an eight-second timed progress bar,
 * after which Apply returns the stored image as a Bitmap result. A billing purchase and a rewarded
 * video both unlock the category held in currentCatId.
 */
package com.evnonex.stickerlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.evnonex.stickerlib.R;
import com.evnonex.stickerlib.adapter.CatagoryIconsAdapter;
import com.evnonex.stickerlib.adapter.ServerDataAdapter;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.app_util.AppUtils;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.inapp_util.IabHelper;
import com.evnonex.stickerlib.inapp_util.IabResult;
import com.evnonex.stickerlib.inapp_util.Inventory;
import com.evnonex.stickerlib.inapp_util.Purchase;
import com.evnonex.stickerlib.model.Ads_Model;
import com.evnonex.stickerlib.model.MasterCategory;
import com.evnonex.stickerlib.model.MasterJson;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreIconBannerService;
import com.evnonex.stickerlib.syncdb.StoreMasterJSONAsynTask;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.evnonex.stickerlib.utils.AutofitRecyclerView;
import com.evnonex.stickerlib.utils.RecyclerItemClickListener;
import com.photo.sharekit.NativeAdHelper;

import java.util.ArrayList;

/**
 * Serves as the click listener for the close, apply and ad-close views, as the category icon
 * callback, and as the rewarded video listener.
 */
public class AccessoriesActivity extends Activity implements View.OnClickListener, CatagoryIconsAdapter.CatagoryIconsClickListner, RewardedVideoAdListener{

    /**
     * Shown in onCreate and on each category click; dismissed by whichever path fills the grid or
     * reports failure.
     */
    private ProgressDialog progressDialog;
    private ImageView closeStickers;
    private TextView stickerType;
    private AutofitRecyclerView gridView;
    private Context mContext;
    private Call<StickerMain> callMainSticker;
    private ApiInterface apiInterface;
    private TextView tvHint;
    private DbDataSource dataSource;
    /**
     * Backs the current grid adapter: grid taps index into it by position, so it is replaced every
     * time a new adapter is set.
     */
    private StickerItem[] stickersList;
    /**
     * Holds categories in icon-strip order; catagoryIconClicked and showStickerOnCategoryClicked
     * index it with the adapter position, so it must be the array that was given to the icon
     * adapter.
     */
    private MasterCategory[] arrayCategory;
    private RecyclerView recyclerViewIcons;

    private LinearLayout nativeAdContainer;
    private RelativeLayout nativeAdRootLayout;
    private ImageView imgNativeAdClose;
    private TextView txtNativeAdDone;
    private TextView txtStickerApply;
    private ContentLoadingProgressBar nativeAdLoadingProgressBar;
    /**
     * Set when a grid tap opens the overlay and read by the Apply button.
     */
    private StickerItem selectedSticker;

    /**
     * Both ids come from intent extras; adUnitId is used for the native ad and for the rewarded
     * video.
     */
    private String appId;
    private String adUnitId;

    private static final String TAG="InAppBilling";
    private IabHelper mHelper;
    /**
     * Starts at 5 until a category icon is clicked; onRewarded and the inventory listener unlock
     * whatever id this holds at the time they run.
     */
    private int currentCatId=5;
    private RewardedVideoAd mRewardedVideoAd;

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            result.isSuccess();
        }
    };

    /**
     * Acts only on a successful result for the one subscription SKU: it consumes the purchase and
     * then queries the inventory, whose listener does the actual unlocking.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // On failure nothing is consumed or unlocked.
            if(result.isFailure()){
                return;
            }
            else if(info.getSku().equals("com.alnoza.lovestickers")){
                try {
                    mHelper.consumeAsync(info, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                querySubScription();
            }
        }

    };

    /**
     * Unlocks currentCatId when the inventory holds a purchase for the subscription SKU and
     * verifyDeveloperPayload accepts it; a failed query changes nothing.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            if(!result.isFailure()){

                Purchase purchase=inv.getPurchase("com.alnoza.lovestickers");
                Log.d("querySub hasPurchase", "" + inv.hasPurchase("com.alnoza.lovestickers"));
                Log.d("querySubscription pur", "" + purchase);
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    dataSource.unLockCategory(currentCatId,"");
                }
            }

        }
    };




    /**
     * Static, so the count is shared by every instance of the activity; it counts one-second ticks
     * of the overlay timer from 0 to 8 and is reset on close and on completion.
     */
    private static int progressTicks;
    /**
     * Created during field initialisation on the main thread, so the runnable's ticks update views
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private NativeAdHelper admobAds = null;
    private int height;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accessories);
        mContext = this;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        height = metrics.heightPixels;

        // initUi comes first because the callbacks and the progress dialog setup below touch views
        // it looks up.
        initUi();
        initProgressBar();
        setUpInAppBilling();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);


        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // Stays up until a sticker or master callback fills the grid, reports failure, or finishes
        // the activity.
        progressDialog.show();

        String categoryName = null;
        Intent intent = getIntent();
        if (intent != null) {
            // The category name picks which master request is made below and is shown as the
            // title.
            categoryName = getIntent().getStringExtra("category");

             appId=getIntent().getStringExtra("APP_ID");
             adUnitId=getIntent().getStringExtra("ADD_UNIT_ID");

        }
        stickerType.setText(categoryName);
        try {
            Call<MasterJson> masterCall = null;
            // Only these two names select a request.
            if (categoryName.equals("Accessories")) {
                masterCall = apiInterface.getAccessoriesMasterJson();
            } else if (categoryName.equals("Tattoos")) {
                masterCall = apiInterface.getTattoosMasterJson();

            }
            masterCall.enqueue(callBackMaster);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The database is opened after enqueue yet is ready in time, because Retrofit on Android
        // delivers callbacks on the main thread only after onCreate returns.
        dataSource = new DbDataSource(this);
        dataSource.openDatabase();



        try{
            // The native ad is only set up when a network is available, so admobAds can stay null.
            if(AppUtils.isNetworkAvailable(this)){
                initNativeAdvanced();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Initialises Mobile Ads with the app id from the intent and starts loading a native ad into
     * the container view.
     */
    private void initNativeAdvanced() {
                MobileAds.initialize(this,appId);
                nativeAdContainer=(LinearLayout)findViewById(R.id.nativeAdContainer);

                admobAds = new NativeAdHelper(mContext,nativeAdContainer,adUnitId);
                admobAds.loadAd();

    }



    /**
     * Non-cancelable, so the user cannot dismiss it while a request is loading.
     */
    private void initProgressBar() {
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }


    /**
     * Looks up views and wires listeners; the overlay, Done label and Apply button all start
     * hidden.
     */
    private void initUi() {

        stickerType = (TextView) findViewById(R.id.stickers_text);
        gridView = (AutofitRecyclerView) findViewById(R.id.gridView);
        gridView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Grid taps are ignored while the overlay is open, so a second tap cannot start a
                // second chain of timer ticks.
                if(nativeAdRootLayout.getVisibility() == View.VISIBLE) {
                    return;
                }

                // The position indexes stickersList, which is why that field is always swapped
                // together with the adapter.
                StickerItem stickerItem = stickersList[position];
                displayNativeAd(stickerItem);
            }
        }));
        tvHint = (TextView) findViewById(R.id.tvStickerHint);
        recyclerViewIcons = (RecyclerView) findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
        closeStickers = (ImageView) findViewById(R.id.img_stickers_clear);
        closeStickers.setOnClickListener(this);
        txtNativeAdDone = (TextView)findViewById(R.id.native_ad_done);
        txtNativeAdDone.setVisibility(View.INVISIBLE);
        txtStickerApply = (TextView)findViewById(R.id.native_ad_apply_sticker);
        txtStickerApply.setOnClickListener(this);
        txtStickerApply.setVisibility(View.INVISIBLE);
        imgNativeAdClose = (ImageView)findViewById(R.id.native_ad_close);
        imgNativeAdClose.setOnClickListener(this);
        nativeAdLoadingProgressBar = (ContentLoadingProgressBar)findViewById(R.id.native_ad_loading_progress);
        nativeAdLoadingProgressBar.setProgress(0);
        // A maximum of 80 matches the eight ticks of 10 that updateProgress adds.
        nativeAdLoadingProgressBar.setMax(80);
        nativeAdRootLayout = (RelativeLayout)findViewById(R.id.native_ad_root_layout);
        nativeAdRootLayout.setVisibility(View.INVISIBLE);


    }


    /**
     * A null or empty array leaves any previous icon adapter in place.
     */
    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory) {
        if (arrayCategory != null && arrayCategory.length > 0) {
            CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(arrayCategory, this);
            catagoryIconsAdapter.setOnClickListner(this);
            recyclerViewIcons.setAdapter(catagoryIconsAdapter);
        }
    }


    /**
     * Used both for the first category in showFirstCategoryItems and for clicked categories in
     * showStickerOnCategoryClicked.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {

        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // A failed sticker request hides the grid and shows the hint text instead.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {

            try {
                StickerMain stickerMain = response.body();
                if (stickerMain == null) {
                    // an error status has no body: shown as a failed request
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                // Replaced before the adapter is set, so grid taps index the same items the
                // adapter shows.
                stickersList = stickerMain.getItems();
                ServerDataAdapter adapter = new ServerDataAdapter(stickerMain.getItems(), AccessoriesActivity.this);
                gridView.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.GONE);
                gridView.setAdapter(adapter);

                // The whole response goes to StoreStickersService so later visits can read these
                // stickers from the database instead of the server.
                Intent intent = new Intent(AccessoriesActivity.this, StoreStickersService.class);
                intent.putExtra("sticker_main", stickerMain);
                startService(intent);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    };


    /**
     * Loads the clicked category from the database or the server. The server is used when the
     * device is online and the stored count differs from the category's count, or when nothing is
     * stored at all, even offline. For example, with a count of 20 and 12 stored stickers, it
     * fetches online and shows the 12 stored ones offline; with 0 stored it always fetches, and a
     * failure then shows the hint.
     */
    private void showStickerOnCategoryClicked(int catId, int position) {

        StickerItem[] stickers = dataSource.getImagesByCatId(catId, 3);
        // The position indexes arrayCategory in the same order the icon adapter used.
        int itemCount = arrayCategory[position].getCount();

        /** fetch from server if the stored items are missing or incomplete **/
        if ((AppUtils.isNetworkAvailable(this) && stickers != null && stickers.length != itemCount) || (stickers == null || stickers.length <= 0)) {
            callMainSticker = apiInterface.getStickerMain(catId);
            callMainSticker.enqueue(callbackStickers);
        } else {
            stickersList = stickers;
            ServerDataAdapter adapter = new ServerDataAdapter(stickers, this);
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }





    /**
     * On failure, falls back to categories stored in the database, skipping the first four stored
     * rows. If four or fewer rows are stored, the activity ends with RESULT_CANCELED.
     */
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {

        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            try {
                MasterCategory[] storedCategories = dataSource.getAllCategories();
                if (storedCategories != null && storedCategories.length > 4) {
                    // For example, 10 stored rows give an array of 6, holding stored entries 4 to
                    // 9 in order.
                    arrayCategory = new MasterCategory[storedCategories.length - 4];
                    int counter = 0;
                    for (int i = 4; i < storedCategories.length; i++) {
                        arrayCategory[counter] = storedCategories[i];
                        counter++;
                    }
                    showFirstCategoryItems();
                    Log.i("", "");

                } else {
                    // With no usable cache the picker closes, and the caller sees RESULT_CANCELED.
                    Toast.makeText(AccessoriesActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            try {
                MasterJson masterResponse = response.body();
                if (masterResponse == null) {
                    // an error status has no body: the cached categories are used as when offline
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }

                // The server's categories replace whatever arrayCategory held.
                arrayCategory = masterResponse.getCategories();

                // An empty category list closes the activity, and the return skips the version
                // handling below.
                if (arrayCategory != null && arrayCategory.length > 0) {
                    showFirstCategoryItems();
                } else {
                    Toast.makeText(AccessoriesActivity.this, "No response from server.", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }

                // A null stored version means nothing has been saved yet, so everything is stored.
                // A different version is split into an ads part and a categories part, and each is
                // refreshed only if it grew.
                String currentVersionName = dataSource.getVersionNameFromInfo();
                String newVersionName = masterResponse.getVersion();

                if (currentVersionName == null) {

                    // The same body held in masterResponse is stored by the async task, while the
                    // icon and banner service gets it through the intent.
                    new StoreMasterJSONAsynTask(AccessoriesActivity.this).execute(response.body());

                    Intent intent = new Intent(AccessoriesActivity.this, StoreIconBannerService.class);
                    intent.putExtra("listCategory", masterResponse);
                    startService(intent);

                } else if(!currentVersionName.contentEquals(newVersionName)){
                    /**check if ads is updated or not**/
                    if (isAdsChanged(currentVersionName, newVersionName)) {
                        dataSource.updateAdsTable(masterResponse.getAds());
                    }

                    /**check if categories are updated or not**/
                    if (isCategoryChanged(currentVersionName, newVersionName)) {
                        // Old images and categories are deleted first so they do not mix with the
                        // new set; the new data is stored only when the delete reports success.
                        if (dataSource.deleteImagesAndCategoryTable()) {
                            new StoreMasterJSONAsynTask(AccessoriesActivity.this).execute(response.body());

                            Intent intent = new Intent(AccessoriesActivity.this, StoreIconBannerService.class);
                            intent.putExtra("listCategory", masterResponse);
                            startService(intent);
                        }
                    }

                    /**store the new version name in the info table**/
                    dataSource.updateInfoTable(masterResponse.getCategory_count(), masterResponse.getType(), newVersionName);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * Compares the number after the last underscore of each version string. For example, "v_3_7"
     * against "v_3_9" gives 7 and 9, so this returns true. A parse failure keeps the default of
     * true.
     */
    private boolean isAdsChanged(String currentVersionName, String newVersionName) {
        boolean adsChanged = true;
        int oldCount = 0;
        int newCount = 0;

        try {
            // With no underscore, lastIndexOf gives -1, so the whole string is parsed as the
            // number.
            oldCount = Integer.parseInt(currentVersionName.substring(currentVersionName.lastIndexOf("_") + 1, currentVersionName.length()));
            newCount = Integer.parseInt(newVersionName.substring(newVersionName.lastIndexOf("_") + 1, newVersionName.length()));

            // Only a strictly larger new count counts as a change; an equal or smaller count
            // returns false.
            if (newCount > oldCount) {
                adsChanged = true;
            } else {
                adsChanged = false;
            }
        } catch (Exception e) {
            // unparsable version names count as changed
        }


        return adsChanged;
    }

    /**
     * Parses the digits from index 2 up to the first underscore at or after index 2. For example,
     * "v_3_7" gives 3, so "v_3_7" against "v_4_1" is a change. With no underscore, indexOf returns
     * -1, substring throws, and the default of true stands.
     */
    private boolean isCategoryChanged(String currentVersionName, String newVersionName) {
        boolean categoryChanged = true;

        try {
            int oldVersion = Integer.parseInt(currentVersionName.substring(2, currentVersionName.indexOf("_", 2)));
            int newVersion = Integer.parseInt(newVersionName.substring(2, newVersionName.indexOf("_", 2)));

            // Only a strictly newer category version counts as changed.
            if (oldVersion >= newVersion) {
                categoryChanged = false;
            }
        } catch (Exception e) {
            // unparsable version names count as changed
        }

        return categoryChanged;
    }


    /**
     * Fills the icon strip and shows the first category. Unlike a clicked category, it goes to the
     * server only when no stickers are stored, without comparing counts.
     */
    private void showFirstCategoryItems() {
        try {
            if (arrayCategory != null && arrayCategory.length > 0) {
                MasterCategory firstCategory = arrayCategory[0];
                if (arrayCategory != null && arrayCategory.length > 0) {
                    setUpCategoryIconsRecyclerView(arrayCategory);
                }

                StickerItem[] stickers = dataSource.getImagesByCatId(firstCategory.getCat_Id(), 3);

                if (stickers != null && stickers.length > 0) {
                    stickersList = stickers;
                    ServerDataAdapter adapter = new ServerDataAdapter(stickers, this);
                    gridView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    gridView.setAdapter(adapter);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    callMainSticker = apiInterface.getStickerMain(firstCategory.getCat_Id());
                    callMainSticker.enqueue(callbackStickers);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Ignores NO_POSITION clicks. Otherwise it shows the progress dialog and records the category
     * id before loading, so later unlock callbacks act on this category.
     */
    @Override
    public void catagoryIconClicked(int position) {

        Log.i("position :", "" + position);
        if (position == RecyclerView.NO_POSITION)
            return;
        else {
            if (progressDialog != null) {
                progressDialog.show();
            }
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }
    }


    /**
     * Walks the stored ads in the order getAdsInAscendingOrder gives and shows a dialog for the
     * first app that is not installed, returning true. It returns false when the list is empty or
     * every listed app is installed.
     */
    private boolean showPromotionalAlert() {

        ArrayList<Ads_Model> arrayList = dataSource.getAdsInAscendingOrder();
        if (arrayList != null && arrayList.size() > 0) {
            //loop through list

            for (int i = 0; i < arrayList.size(); i++) {
                String packageName = arrayList.get(i).getPackage_id();
                if (!AppUtils.isPackageInstalled(packageName, getPackageManager())) {
                    final Ads_Model ads_model = arrayList.get(i);
                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.promotion_ad);
                    TextView adsTitle = (TextView) dialog.findViewById(R.id.adsTitle);
                    adsTitle.setText(ads_model.getName());
                    TextView adsDesc = (TextView) dialog.findViewById(R.id.adsDesc);
                    adsDesc.setText(ads_model.getDescription());

                    ImageView ads_icon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView ads_banner = (ImageView) dialog.findViewById(R.id.adsBanner);

                    // NO_CACHE skips the Picasso memory-cache lookup and NO_STORE skips storing
                    // the result, so each dialog loads the icon and banner afresh.
                    Picasso.with(this)
                            .load(ads_model.getIcon_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(ads_icon);

                    Picasso.with(this)
                            .load(ads_model.getBanner_url())
                            .placeholder(R.drawable.place_holder)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(ads_banner);
                    Button adsInstall = (Button) dialog.findViewById(R.id.adsInstall);
                    adsInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String packageName = ads_model.getPackage_id();
                            // The package and current category id are saved before the store
                            // opens.
                            AppUtils.storePromotionalAppPackageAndCatID(AccessoriesActivity.this, packageName, currentCatId);
                            // The market scheme is tried first; if no app handles it,
                            // startActivity throws, and the web store address is opened instead.
                            // The finally block dismisses the dialog either way.
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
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
     * Looks up the stored image bytes by the sticker's actualitem_url and returns the decoded
     * Bitmap under "stickerImage" with RESULT_OK. If nothing is stored for that URL, the activity
     * stays open with no result set.
     */
    private void sendBitmap(StickerItem stickerItem){

        byte[] imageBytes = dataSource.getImageByUrl(stickerItem.getActualitem_url());
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            Intent intent = new Intent();
            intent.putExtra("stickerImage", bitmap);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The close button is ignored while the overlay is open. Apply with a selected sticker returns
     * the image and reloads the native ad. Apply with no sticker shows a toast and falls through
     * to close the overlay, as the ad-close button does.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.img_stickers_clear) {
            if(nativeAdRootLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if (id == R.id.native_ad_apply_sticker) {
            if(selectedSticker !=null){
                sendBitmap(selectedSticker);
                if (admobAds != null) {
                    admobAds.loadAd();
                }
                return;
            }
            Toast.makeText(this, "failed to load sticker.", Toast.LENGTH_SHORT).show();
        } else if (id != R.id.native_ad_close) {
            return;
        }

        progressTicks = 0;
        nativeAdLoadingProgressBar.setProgress(0);
        // Removing the pending tick stops the timer, so reopening the overlay starts again from
        // zero.
        handler.removeCallbacks(runnable);
        txtStickerApply.setVisibility(View.INVISIBLE);
        nativeAdRootLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Each tick adds 10 to the bar. On the eighth tick the count and bar reset, Done and Apply
     * appear, and no further tick is posted. For example, a tap at 0 s gives ticks at 1 to 8 s,
     * with Apply shown about eight seconds later.
     */
    private void updateProgress() {
        progressTicks++;
        txtNativeAdDone.setText("Downloading");
        txtNativeAdDone.setVisibility(View.VISIBLE);
        txtStickerApply.setVisibility(View.INVISIBLE);
        nativeAdLoadingProgressBar.setProgress(progressTicks * 10);
        if (progressTicks == 8) {
            progressTicks = 0;
            nativeAdLoadingProgressBar.setProgress(0);
            txtStickerApply.setVisibility(View.VISIBLE);
            txtNativeAdDone.setText("Done");
            txtNativeAdDone.setVisibility(View.VISIBLE);
            handler.removeCallbacks(runnable);
            return;
        }
        // Schedules the next tick one second later, so the timer runs as a chain of single posts.
        handler.postDelayed(runnable, 1000);
    }

    /**
     * A single shared instance, so every removeCallbacks call cancels the tick that is pending.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Remembers the sticker, shows the overlay with Apply hidden, and schedules the first tick one
     * second later.
     */
    private void displayNativeAd(StickerItem stickerItem) {

        selectedSticker=stickerItem;
        txtNativeAdDone.setText("Downloading");
        nativeAdRootLayout.setVisibility(View.VISIBLE);
        txtStickerApply.setVisibility(View.INVISIBLE);

        handler.postDelayed(runnable, 1000);
    }

    /**
     * Closes the database opened in onCreate and disposes the billing helper; setting it to null
     * lets later checks skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dataSource != null) {
            dataSource.closeDatabase();
        }
        try {
            if (mHelper != null) mHelper.dispose();
            mHelper = null;
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a billing helper and starts its asynchronous setup; the setup result is only logged.
     */
    private void setUpInAppBilling(){
        String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh NO, there was a problem.
                    Log.d(TAG, "In-app Billing setup failed: " +
                            result);
                } else {
                    // Hooray, IAB is fully set up!
                    Log.d(TAG, "In-app Billing is set up OK");
                }
            }
        });
    }


    /**
     * The positive button shows the rewarded video when one is loaded and returns without
     * dismissing the dialog. In every other case it shows a toast and dismisses.
     */
    private void showAccessDialog(){

        new MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(this, R.color.textColorPrimary))
                .title(R.string.purchase_title)
                .titleColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .content(R.string.watch_this_video_to_unlock)
                .contentColor(ContextCompat.getColor(this, R.color.textColorSecondary))
                .positiveText(R.string.proceed)
                .positiveColor(ContextCompat.getColor(this, R.color.textBackgroundSecondary))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(this, R.color.textBackgroundSecondary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            if (AppUtils.isNetworkAvailable(AccessoriesActivity.this)) {
                                if (mRewardedVideoAd.isLoaded()) {
                                    mRewardedVideoAd.show();
                                    return;
                                }
                                Toast.makeText(AccessoriesActivity.this, "No video to watch, try after sometime.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(AccessoriesActivity.this, "Check your internet connection", Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }


    /**
     * The positive button launches the subscription purchase flow with request code 10001, and the
     * result reaches mPurchaseFinishedListener. Cancelling the dialog runs setUpInAppBilling
     * again.
     */
    private void showPurchaseDialog(){

        new MaterialDialog.Builder(this)
                .backgroundColor(ContextCompat.getColor(mContext, R.color.textColorPrimary))
                .title(R.string.purchase_title)
                .titleColor(ContextCompat.getColor(mContext, R.color.textColorSecondary))
                .content(R.string.watch_this_video_to_unlock)
                .contentColor(ContextCompat.getColor(mContext, R.color.textColorSecondary))
                .positiveText(R.string.proceed)
                .positiveColor(ContextCompat.getColor(mContext, R.color.textBackgroundSecondary))
                .negativeText(R.string.cancel)
                .negativeColor(ContextCompat.getColor(mContext, R.color.textBackgroundSecondary))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            mHelper.launchSubscriptionPurchaseFlow(AccessoriesActivity.this, "com.alnoza.lovestickers", 10001,
                                    mPurchaseFinishedListener, "mypurchasetoken");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        setUpInAppBilling();
                    }
                })
                .show();

    }

    /**
     * Starts an asynchronous inventory query; mReceivedInventoryListener does the unlocking when
     * it completes.
     */
    public void querySubScription(){

        try {
            mHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for any purchase, so the inventory unlock depends only on a purchase being
     * present.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }


    @Override
    protected void onStop() {
        super.onStop();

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
     * Requests a new video as soon as one closes, so a later showAccessDialog can find one loaded.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * Unlocks currentCatId, which is the last clicked category, or 5 before any click.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        dataSource.unLockCategory(currentCatId,"");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * A failed load requests another ad right away.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Loads the rewarded video with the same adUnitId as the native ad.
     */
    private void loadRewardedVideoAd(){
        mRewardedVideoAd.loadAd(adUnitId,
                new AdRequest.Builder().build());

    }
}
