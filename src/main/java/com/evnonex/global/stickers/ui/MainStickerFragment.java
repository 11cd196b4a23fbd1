/*
 * Shows a sticker picker with a horizontal strip of category icons and a grid of the selected
 * category's stickers, and passes the bitmap of a tapped sticker to the host activity. When the
 * view is created it opens the local database and requests the master list. The response, or the
 * stored categories if the request fails, fills the strip and selects the starting category. When
 * the response's version string differs from the stored one, the stored data is refreshed.
 * Selecting a category shows cached stickers or fetches them from the server. A sticker tap first
 * goes through a lock check, which may ask the user to watch an interstitial ad or install a
 * promoted app.
 */
package com.evnonex.global.stickers.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.evnonex.global.stickers.R;
import com.evnonex.global.stickers.adapter.CatagoryIconsAdapter;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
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

import java.util.ArrayList;

/**
 * Registered as the strip adapter's click listener in setUpCategoryIconsRecyclerView, so
 * catagoryIconClicked receives the strip taps.
 */
public class MainStickerFragment extends Fragment implements CatagoryIconsAdapter.CatagoryIconsClickListner {

    private GridView gridView;
    private TextView tvHint;
    private DbDataSource dataSource;
    private RecyclerView recyclerViewIcons;
    private ApiInterface apiInterface;
    /**
     * Categories left after the first four are dropped. An index here is the same as the item's
     * position in the icon strip, so currentCatPosition and strip positions index it directly.
     */
    private MasterCategory[] arrayCategory;
    private ProgressDialog progressDialog;
    private int sticker_category;
    private AlertDialog alertDialog;
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private String adUnitId = null;
    private StickerSelectedListner selectedListner;
    /**
     * Kept as fields so that onDestroy and cancelDownload can cancel them. callMainSticker stays
     * null until the first server fetch of stickers.
     */
    private Call<StickerMain> callMainSticker;
    private Call<MasterJson> callMaster;
    /**
     * Category id used for lock lookups and unlocks. It starts at 5 and is replaced by the
     * argument in onCreate and by each strip tap.
     */
    private int currentCatId = 5;
    /**
     * Index into arrayCategory of the category on show. It is set by showStickerOnCategoryClicked
     * and used for the lock fallback.
     */
    private int currentCatPosition = 0;

    /**
     * The lock is read for currentCatId, not for the sticker itself. This relies on the grid
     * always showing the stickers of the category in currentCatId.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            StickerItem sticker = (StickerItem) parent.getItemAtPosition(position);

            // The lock type comes from the current category. The value 11 defers to the current
            // category's entry in the strip instead.
            int lockTypeFromCat = dataSource.getCategoryLockType(currentCatId);
            if (lockTypeFromCat == 11) {
                lockTypeFromCat = arrayCategory[currentCatPosition].getLock();
            }
            // For example, a category stored with lock 11 whose strip entry has lock 1 is treated
            // as lock 1. It then needs the unlock flag that is set after an ad is shown.
            switch (lockTypeFromCat) {
                case 0:
                    //Free Sticker
                    sendBitmap(sticker);
                    break;
                case 1:
                    // This flag is set by dataSource.unLockCategory in the access dialog, at the
                    // moment the interstitial is shown.
                    boolean isCategoryUnLocked = dataSource.isCategoryLockStatusUnlocked(currentCatId);
                    if (isCategoryUnLocked) {
                        sendBitmap(sticker);
                    } else {
                        showAccessDialog();
                    } //Show Unlock Dialog
                    break;
                case 3:
                    //Promotional
                    boolean iscat = dataSource.isCategoryLockStatusUnlocked(currentCatId);

                    if (iscat) {
                        sendBitmap(sticker);
                    } else {
                        // Without a promotion to show, the sticker is sent anyway
                        if (!showPromotionalAlert()) {
                            sendBitmap(sticker);
                        }
                    }
                    break;
                case 2:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once. sendBitmap
        // relies on selectedListner never being null.
        if (context instanceof StickerSelectedListner) {
            selectedListner = (StickerSelectedListner) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement StickerSelectedListner");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With arguments, the requested category is selected by id once the categories arrive,
        // through isPositionAvailable.
        if (getArguments() != null) {
            isPositionAvailable = true;
            sticker_category = getArguments().getInt("sticker_category");
            currentCatId = sticker_category;
        }else {
            // With no arguments, category 5 is used, the same as currentCatId's starting value,
            // and the first strip entry is selected.
            sticker_category = 5;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_global_sticker_fragment, container, false);
        // The database is opened here and closed in onDestroy. The callbacks, the click listener
        // and the dialogs all read through it while the view exists.
        dataSource = new DbDataSource(getActivity());
        dataSource.openDatabase();
        initUi(v);
        initProgressBar();

        // The interstitial is loaded only when the arguments supply an ad unit id. Without one,
        // locked categories show the "No adds" toast instead of an ad.
        adUnitId = getArguments() != null ? getArguments().getString("ad_unit_id") : null;

        if (adUnitId != null) {
            loadInterstitialAd();
        }
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The progress dialog stays up until stickers are shown or their request fails. It is
        // dismissed in showStickerOnCategoryClicked, in callbackStickers or in the master failure
        // path.
        progressDialog.show();
        callMaster = apiInterface.getMasterJson();
        callMaster.enqueue(callBackMaster);

        return v;
    }

    private void initProgressBar() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the user cannot tap the strip while a load is
        // running. Only code dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
    }

    private void initUi(View v) {

        gridView = (GridView) v.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = (TextView) v.findViewById(R.id.tvStickerHint);
        recyclerViewIcons = (RecyclerView) v.findViewById(R.id.recyclerViewIcons);
        recyclerViewIcons.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewIcons.setItemAnimator(new DefaultItemAnimator());
    }
    /**
     * Set in onCreate when arguments exist. It tells both master callbacks to look up
     * sticker_category's position instead of using position 0.
     */
    private boolean isPositionAvailable = false;
    private Callback<MasterJson> callBackMaster = new Callback<MasterJson>() {
        @Override
        public void onFailure(Call<MasterJson> call, Throwable t) {
            // Cancelled in onDestroy: the fragment is gone.
            if (call.isCanceled()) {
                return;
            }
            try {
                // Offline fallback: the categories stored from an earlier master response stand in
                // for the server list.
                MasterCategory[] arrCategories = dataSource.getAllCategories();
                // Needs more than four stored categories, as the first four are dropped.
                if (arrCategories != null && arrCategories.length > 4) {
                    arrayCategory = new MasterCategory[arrCategories.length - 4];
                    int k = 0;
                    for (int i = 4; i < arrCategories.length; i++) {
                        arrayCategory[k] = arrCategories[i];
                        k++;
                    }

                    if (isPositionAvailable) {
                        int position = 0;
                        // The loop does not stop at a match, so the last matching index wins. If
                        // no entry matches, position stays 0, but stickers are still loaded for
                        // sticker_category.
                        for (int i = 0; i < arrayCategory.length; i++) {
                            if (arrayCategory[i].getCat_Id() == sticker_category) {
                                position = i;
                            }
                        }
                        showStickerOnCategoryClicked(sticker_category, position);
                        setUpCategoryIconsRecyclerView(arrayCategory, position);
                    } else {
                        showStickerOnCategoryClicked(sticker_category, 0);
                        setUpCategoryIconsRecyclerView(arrayCategory, 0);
                    }
                    Log.i("", "");
                } else {
                    // Four or fewer stored categories leave nothing to show, so the fragment
                    // leaves.
                    Toast.makeText(getActivity(), "No internet Connection", Toast.LENGTH_SHORT).show();
                    cancelDownload();
                    getActivity().onBackPressed();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onResponse(Call<MasterJson> call, Response<MasterJson> response) {
            // A reply with no body is handled as a failure. It is not treated as an empty category
            // list.
            MasterJson json = response.body();
            if (json == null) {
                // An error status has no body: the cached categories are used as when offline.
                onFailure(call, new Exception("HTTP " + response.code()));
                return;
            }
            //Extract The Sticker categories
            /* Skip the first four categories */
            int lengthOfCategory = json.getCategories().length;
            // The first four server categories never appear in the strip. A list of 10 gives 6
            // entries, copied from index 4 on; four or fewer give none.
            arrayCategory = new MasterCategory[Math.max(lengthOfCategory - 4, 0)];
            int m = 0;
            for (int i = 4; i < lengthOfCategory; i++) {
                arrayCategory[m] = json.getCategories()[i];
                m++;
            }
                /* Set up Recycler View for Category Icons*/
            if (arrayCategory != null && arrayCategory.length > 0) {

                // Same position lookup as in onFailure. The last matching index wins, and no match
                // gives 0.
                if (isPositionAvailable) {
                    int positionTocheck = 0;
                    for (int i = 0; i < arrayCategory.length; i++) {
                        if (arrayCategory[i].getCat_Id() == sticker_category) {
                            positionTocheck = i;
                        }
                    }
                    showStickerOnCategoryClicked(sticker_category, positionTocheck);
                    setUpCategoryIconsRecyclerView(arrayCategory, positionTocheck);
                } else {
                    showStickerOnCategoryClicked(sticker_category, 0);
                    setUpCategoryIconsRecyclerView(arrayCategory, 0);
                }

                //Compare version of Json with previous json
                //Store icons and banner of the stickers into database
                String versionFromDB = dataSource.getVersionNameFromInfo();
                String versionFromResp = json.getVersion();
                if(versionFromDB == null) {
                    //No stored version--Store everything
                    StoreMasterJSONAsynTask task = new StoreMasterJSONAsynTask(getActivity());
                    // The whole master response goes to the async task, and the same object goes
                    // to the icon and banner service.
                    task.execute(response.body());
                    Intent intent = new Intent(getActivity(), StoreIconBannerService.class);
                    intent.putExtra("listCategory", json);
                    getActivity().startService(intent);
                } else if(versionFromDB.contentEquals(versionFromResp)) {
                        //Version unchanged--Skip everything
                } else {
                    //Version changed ---check ads and categories
                    if(isAdsChanged(versionFromDB,versionFromResp)) {
                        //Ads Table changed
                        dataSource.updateAdsTable(json.getAds());
                    }

                    if(isCategoryChanged(versionFromDB,versionFromResp)) {
                        //Categories or Icons changed
                        boolean deletedSuccess = dataSource.deleteImagesAndCategoryTable();
                        if(deletedSuccess) {
                            StoreMasterJSONAsynTask task = new StoreMasterJSONAsynTask(getActivity());
                            task.execute(response.body());
                            Intent intent = new Intent(getActivity(), StoreIconBannerService.class);
                            intent.putExtra("listCategory", json);
                            getActivity().startService(intent);
                        }
                    }
                    //Update info table with new data
                    dataSource.updateInfoTable(json.getCategory_count(),json.getType(),versionFromResp);
                }
            }else {
                // The server list had four or fewer categories, so after dropping them the strip
                // would be empty.
                Toast.makeText(getActivity(), "No response from server.", Toast.LENGTH_SHORT).show();
                cancelDownload();
                getActivity().onBackPressed();
            }
        }
    };

    /**
     * Compares the numbers after the last underscore. For "c_12_4" stored and "c_12_5" received, 5
     * > 4 gives true. An equal or lower number gives false.
     */
    private boolean isAdsChanged(String dbVersion,String newVersion) {
        boolean isAdsChanged = true;
        try {
            int dbVersionCount = Integer.parseInt(dbVersion.substring(dbVersion.lastIndexOf("_") + 1));
            int newVersionCount = Integer.parseInt(newVersion.substring(newVersion.lastIndexOf("_") + 1));
            if(newVersionCount > dbVersionCount) {
            } else {
                //Not changed
                isAdsChanged = false;
            }
        } catch (Exception e){
           // Unparsable version counts as changed
        }
        return isAdsChanged;
    }

    /**
     * Compares the number from index 2 up to the next underscore. For "c_12_4", indexOf("_", 2) is
     * 4, so the substring is "12". The ads count does not affect this result.
     */
    private boolean isCategoryChanged(String dbVersion,String newVersion) {
        boolean isCategoryChanged = true;
        try {
            int dbVersionCount = Integer.parseInt(dbVersion.substring(2, dbVersion.indexOf("_",2)));
            int newVersionCount = Integer.parseInt(newVersion.substring(2, newVersion.indexOf("_",2)));
            if(newVersionCount > dbVersionCount) {
            } else {
                //Not changed
                isCategoryChanged = false;
            }
        } catch (Exception e){
            // Unparsable version counts as changed
        }
        return isCategoryChanged;
    }

    /**
     * Shows cached stickers straight away when they look complete, and otherwise starts a server
     * fetch that callbackStickers completes. position must be a valid index into arrayCategory.
     */
    private void showStickerOnCategoryClicked(int cat_id, int position) {
        currentCatPosition = position;

        StickerItem[] arrStickerByCat = dataSource.getImagesByCatId(cat_id, 3);
        int countForCategory = arrayCategory[position].getCount();
        // Fetches when the device is online and the cache count differs from the category's count,
        // or when the cache is empty or null. For a count of 20 with 12 cached, it fetches online
        // but shows the 12 offline. An empty cache is fetched even offline, and that failure shows
        // the hint.
        if ((AppUtils.isNetworkAvailable(getActivity()) && arrStickerByCat != null && arrStickerByCat.length != countForCategory) || (arrStickerByCat == null || arrStickerByCat.length <= 0)) {
            //Server Call for Stickers List
            callMainSticker = apiInterface.getStickerMain(cat_id);
            callMainSticker.enqueue(callbackStickers);
        } else {
            //Stickers by cat Id present in DB
            StickerAdapter stickerAdapter = new StickerAdapter(arrStickerByCat, getActivity());
            tvHint.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(stickerAdapter);

            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Completes a server fetch started by showStickerOnCategoryClicked. A failure leaves only the
     * hint text in view.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // INVISIBLE keeps the grid's space in the layout while the hint text is shown.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {
            if (response.body() == null) {
                // An error status has no body: shown as a failed request.
                onFailure(call, new Exception("HTTP " + response.code()));
            } else {
                try {
                    StickerMain stickerMain = response.body();
                    StickerAdapter stickerAdapter = new StickerAdapter(stickerMain.getItems(), getActivity());
                    gridView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    gridView.setAdapter(stickerAdapter);
                    // The whole response goes to StoreStickersService as an extra, while the grid
                    // shows the same items at once.
                    Intent intent = new Intent(getActivity(), StoreStickersService.class);
                    intent.putExtra("sticker_main", stickerMain);
                    getActivity().startService(intent);

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /* Cancels the pending sticker request */
    private void cancelDownload() {
        // callMainSticker is null before any sticker fetch. The resulting exception is caught and
        // printed.
        try {
            callMainSticker.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void catagoryIconClicked(int position) {
        Log.i("position :", "" + position);
        // NO_POSITION comes from a click on a strip item that is no longer bound to an adapter
        // position.
        if (position != RecyclerView.NO_POSITION) {
            if (progressDialog != null)
                progressDialog.show();

            // currentCatId is updated before the stickers are shown, so later taps check the lock
            // of the new category.
            currentCatId = arrayCategory[position].getCat_Id();
            showStickerOnCategoryClicked(currentCatId, position);
        }
    }

    private void setUpCategoryIconsRecyclerView(MasterCategory[] arrayCategory, int position) {

        // A new adapter is made each time, given the selected position, so the strip marks the
        // category on show.
        CatagoryIconsAdapter catagoryIconsAdapter = new CatagoryIconsAdapter(arrayCategory, getActivity(), position);
        catagoryIconsAdapter.setOnClickListner(this);
        recyclerViewIcons.setAdapter(catagoryIconsAdapter);
        // Scrolling keeps the selected icon in view when it lies beyond the first screen of the
        // strip.
        recyclerViewIcons.getLayoutManager().scrollToPosition(position);
    }

    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(adUnitId);
        // After each close, a new ad is loaded so the next unlock finds one ready.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewInterstitialAd();
            }
        });

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void displayInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void requestNewInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.loadAd(adRequest);
    }


    private void sendBitmap(StickerItem item) {
        // The image is read only from the database by its URL. If it was never stored or cannot be
        // decoded, the tap has no effect.
        byte[] imageBytes = dataSource.getImageByUrl(item.getActualitem_url());
        if (imageBytes != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bmp != null) {
                selectedListner.onStickerSelected(bmp);
            }
        }
    }

    private void showAccessDialog() {

        // The dialog is built once and reused. The isShowing check stops a second tap from
        // stacking another copy.
        if (alertDialog == null) {
            AlertDialog.Builder alertDialogBuilder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
            } else {
                alertDialogBuilder = new AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }

            alertDialogBuilder.setMessage("Watch this ad to unlock this sticker category.")
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            try {
                                if (AppUtils.isNetworkAvailable(getActivity())) {
                                    // The category is unlocked as soon as the ad is shown, not
                                    // when the user finishes watching it.
                                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                        dataSource.unLockCategory(currentCatId, "");
                                    } else {
                                        // No ad is loaded yet, so a new request starts. Proceeding
                                        // again later may find it ready.
                                        Toast.makeText(getActivity(), "No adds, try after sometime.", Toast.LENGTH_SHORT).show();
                                        requestNewInterstitialAd();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Check your internet connection", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert);
            alertDialog = alertDialogBuilder.create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }


    private boolean showPromotionalAlert() {
        // Ads are tried in the order the database returns them, so the first uninstalled app in
        // that order is promoted.
        ArrayList<Ads_Model> listAds = dataSource.getAdsInAscendingOrder();

        if (listAds != null && listAds.size() > 0) {
            for (int i = 0; i < listAds.size(); i++) {
                // Apps already installed are skipped. If every listed app is installed, no dialog
                // is shown.
                if (!AppUtils.isPackageInstalled(listAds.get(i).getPackage_id(), getActivity().getPackageManager())) {
                    final Ads_Model ads_model = listAds.get(i);
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.global_promotion_ad);
                    TextView title = (TextView) dialog.findViewById(R.id.adsTitle);
                    title.setText(ads_model.getName());

                    TextView desc = (TextView) dialog.findViewById(R.id.adsDesc);
                    desc.setText(ads_model.getDescription());

                    ImageView icon = (ImageView) dialog.findViewById(R.id.adsIcon);
                    ImageView banner = (ImageView) dialog.findViewById(R.id.adsBanner);

                    Picasso.with(getActivity()).load(ads_model.getIcon_url())
                            .placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(icon);

                    Picasso.with(getActivity()).load(ads_model.getBanner_url())
                            .placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(banner);

                    Button install = (Button) dialog.findViewById(R.id.adsInstall);
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String package_id = ads_model.getPackage_id();
                            /*Store package name and current category id*/
                            AppUtils.storePromotionalAppPackageAndCatID(getActivity(), package_id, currentCatId);
                            try {
                                // The market URI opens a store app. If that throws, the web store
                                // page opens instead, and the dialog is closed either way.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_id)));
                            } catch (Exception e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_id)));
                            } finally {
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                    // Returning here stops the loop, so at most one promotion dialog is shown per
                    // tap.
                    return true;
                }
            }
        }
        // False tells the click listener there was nothing to promote, so it sends the sticker.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            if (dataSource != null) {
                // This closes the database opened in onCreateView. Callbacks that arrive later
                // must not use it, so their calls are cancelled next.
                dataSource.closeDatabase();
            }

            // The master request is cancelled, and so is the pending sticker request, so their
            // callbacks do not touch a destroyed view. If no sticker request was made, the null
            // call lands in the catch.
            callMaster.cancel();
            if (callMainSticker.isCanceled())
                return;
            callMainSticker.cancel();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity implements this interface to receive the decoded bitmap of each sticker
     * that passes the lock check.
     */
    public interface StickerSelectedListner {
        void onStickerSelected(Bitmap sticker);
    }
}
