/*
 * Shows one sticker category: a banner and a grid of stickers, with a button that leads to picking
 * a photo and opening it in the editor. onCreate reads the category id, banner URL and expected
 * sticker count from the launching intent, and looks up the category's lock type in the local
 * database. Stickers come from the database, or from the API when the local copy is missing or
 * stale. A tap on a sticker or on the apply button first passes the lock check, which may show a
 * promotional dialog or start DownloadStickerActivity. Otherwise it asks for storage permission,
 * runs the image picker and checks the chosen file's size before starting EditorActivity. An
 * interstitial ad is preloaded and shown on back press.
 */
package com.evnonex.beautify.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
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
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.beautify.R;
import com.evnonex.global.stickers.adapter.StickerAdapter;
import com.evnonex.global.stickers.api.ApiClient;
import com.evnonex.global.stickers.api.ApiInterface;
import com.evnonex.global.stickers.app_util.AppUtils;
import com.evnonex.global.stickers.db.DbDataSource;
import com.evnonex.global.stickers.model.Ads_Model;
import com.evnonex.global.stickers.model.StickerItem;
import com.evnonex.global.stickers.model.StickerMain;
import com.evnonex.global.stickers.syncdb.StoreStickersService;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DetailedStickerAdsActivity extends FileHandlerActivity implements ImagePickerCallback {

    private GridView gridView;
    private Context mContext;
    private TextView tvHint;
    private Button btnStickerApply;
    private ImageView imgViewBanner;
    private ProgressDialog progressDialog;
    private ImagePicker imagePicker;

    /**
     * Built once in loadInterstiatialAd and reused for every reload after the ad closes.
     */
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Lock mode for currentCatId, resolved in onCreate: 0 means free, 1 means unlocked through
     * DownloadStickerActivity, 3 means unlocked through a promotional app install, and any other
     * value blocks the gallery.
     */
    private int lockType ;
    /**
     * Same default as the intent fallback in onCreate, so a missing extra and an unset field both
     * mean category 5.
     */
    private int currentCatId = 5;
    private DbDataSource dataSource;
    private static String FULLSCREEN_AD_ID = "ca-app-pub-0000000000000000/0000000000";


    private static final int DOWNLOAD_STICKER_REQUEST_CODE = 145;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 100;

    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private ApiInterface apiInterface;
    private Call<StickerMain> callMainSticker;

    /**
     * Every grid cell runs the same lock check as the apply button; the tapped position is not
     * used.
     */
    private AdapterView.OnItemClickListener adapterListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            checkLockStatusAndShowAd();
        }
    };

    private View.OnClickListener btnApplyListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkLockStatusAndShowAd();
        }
    };


    private boolean isClicked = false;

    /**
     * Reaches openGalary only when the category is free (0), or when it is already unlocked for
     * lock types 1 and 3. Lock type 3 also falls through when no promotional dialog could be
     * shown, so an empty ad list does not block the user. Lock type 1 on a locked category starts
     * the download activity instead, and any other lock type returns without action.
     */
    private void checkLockStatusAndShowAd() {

         int lockType = this.lockType;

        if(lockType == 0) {
            // free category, nothing to unlock
        }

        else if(lockType == 3) {
            if (!dataSource.isCategoryLockStatusUnlocked(currentCatId)) {
                 boolean promotionalAlertShown = showPromotionalAlert();
                 if(promotionalAlertShown) return;
            }
        }

        else if(lockType == 1) {

            if(!dataSource.isCategoryLockStatusUnlocked(currentCatId)){
                Intent lock = new Intent(this , DownloadStickerActivity.class);
                startActivityForResult(lock,DOWNLOAD_STICKER_REQUEST_CODE);
                return;
            }
        }

        else {
            return;
        }

        openGalary();
    }


    /**
     * Handles the API fetch started in showBannerAndStickers, filling the grid and passing the
     * whole result to StoreStickersService to be saved.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // The Throwable is never read, so onResponse can call this with null.
            gridView.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.VISIBLE);

            if (progressDialog!=null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> response) {

            try {
                if (response != null && response.body() != null) {

                    StickerMain sticker_main = response.body();
                    StickerAdapter stickerAdapter = new StickerAdapter(sticker_main.getItems(), DetailedStickerAdsActivity.this);
                    gridView.setVisibility(View.VISIBLE);
                    tvHint.setVisibility(View.GONE);
                    gridView.setAdapter(stickerAdapter);

                    Intent i = new Intent(DetailedStickerAdsActivity.this, StoreStickersService.class);
                    i.putExtra("sticker_main", sticker_main);
                    startService(i);

                    if (progressDialog!=null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } else {
                    // An unsuccessful status has no body and is shown as a failed fetch.
                    onFailure(call, null);
                }
            } catch (Exception e) {
                // Any exception while building the grid is only logged, which can leave the
                // progress dialog showing.
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailed_sticker_ads_activity);
        mContext = this;
        initUi();

        initializeImageChooser();
        loadInterstiatialAd();

        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        dataSource = new DbDataSource(this);
        dataSource.openDatabase();

        // Falls back to category 5 when the intent carries no category id.
        int catId = getIntent().getIntExtra(com.evnonex.beautify.util.AppUtils.KEY_STICKER_CAT_ID,5);
        currentCatId = catId;
        String bannerUrl = getIntent().getStringExtra(com.evnonex.beautify.util.AppUtils.KEY_STICKER_BANNER_URI);
        int stickerCount = getIntent().getIntExtra(com.evnonex.beautify.util.AppUtils.KEY_STICKER_COUNT,0);
        // A stored value of 11 defers to the lock type in the intent, which itself defaults to 1
        // (download unlock).
        lockType = dataSource.getCategoryLockType(currentCatId);
        if(lockType == 11)
        {
            lockType = getIntent().getIntExtra(com.evnonex.beautify.util.AppUtils.KEY_STICKER_CATEGORY_LOCK_TYPE, 1);
        }

        btnStickerApply.setOnClickListener(btnApplyListner);
        showBannerAndStickers(catId,bannerUrl,stickerCount);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed runs first, so the ad is shown only if one has finished loading by
        // then.
        dispalyInterstitialAd();

    }

    @Override
    protected void onStart() {
        super.onStart();



    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onActivityResult, so the label switches to "Apply" right after a successful
        // download unlock.
        if(!dataSource.isCategoryLockStatusUnlocked(currentCatId)){
            btnStickerApply.setText("Free");
        }else {
            btnStickerApply.setText("Apply");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(dataSource!=null){
            dataSource.closeDatabase();
        }
    }

    /**
     * Despite its name, this opens EditorActivity with the chosen image, under both path keys, and
     * with the current category. It then finishes this screen so back does not return here.
     */
    public void ShowAd(String finalPath){

        String OpFrom[] = {"ADJUST","FILTERS","TEXT","STICKERS","CROP" ,"ROTATE","FOCUS" };
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("editOptions", OpFrom);
        intent.putExtra("image_path", finalPath);
        intent.putExtra("imagePath", finalPath);
        intent.putExtra("sticker_category",currentCatId);
        startActivity(intent);
        finish();
    }


    /**
     * Only the first chosen image is used; an empty list throws inside the try and ends in the
     * "not supported" toast.
     */
    @Override
    public void onImagesChosen(final List<ChosenImage> chosenImages) {
        try {
            String selectedImagePath = chosenImages.get(0).getOriginalPath();
            dismissDialog();
            verifyImagePath(selectedImagePath);
        }
        catch(Exception e)
        {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onError(String message) {

        dismissDialog();
    }
    /**
     * A download result only unlocks the category; the user must tap again to pick an image.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == DOWNLOAD_STICKER_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            // Unlocks with an empty string as the second argument; onResume then updates the
            // button label.
            dataSource.unLockCategory(currentCatId,"");
        }
        else
        {
            if (requestCode == Picker.PICK_IMAGE_DEVICE && resultCode == Activity.RESULT_OK) {
                showDialog();
                // Recreated here if the field is null, so submit always has a picker with this
                // activity as its callback.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                // The progress dialog shown just above is dismissed in onImagesChosen or onError.
                imagePicker.submit(data);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSIONS_EXTERNAL_STORAGE: {
                // Only the first result is checked, which matches PERMISSIONS_STORAGE[0], the
                // write permission that openGalary checks.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    imagePicker.pickImage();
                }
            }
            break;
        }
    }

    private void loadInterstiatialAd() {

        interstitialAd = new InterstitialAd(this.mContext);
        interstitialAd.setAdUnitId(FULLSCREEN_AD_ID);
        // Reloading on close means a fresh ad can be ready for the next back press.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                requestNewInerstitialAd();
            }
        });

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }


    /**
     * Walks the stored ads in the order the database returns them and shows a dialog for the first
     * one whose package is not installed, returning true. It returns false when the list is null
     * or empty, or when every promoted app is installed. For example, with ads for packages A and
     * B where A is installed, the dialog advertises B.
     */
    private boolean showPromotionalAlert()
    {
        final ArrayList<Ads_Model> adsModels = dataSource.getAdsInAscendingOrder();
        if(adsModels !=null && adsModels.size()>0){

            for(int i = 0 ; i < adsModels.size() ; i++){


                if(! AppUtils.isPackageInstalled(adsModels.get(i).getPackage_id(), getPackageManager())) {

                    final Ads_Model ads_model = adsModels.get(i);

                    final Dialog viewDialog = new Dialog(this);
                    viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    viewDialog.setContentView(R.layout.global_promotion_ad);

                    TextView adsTitle = viewDialog.findViewById(R.id.adsTitle);
                    adsTitle.setText(ads_model.getName());

                    TextView adsDesc = viewDialog.findViewById(R.id.adsDesc);
                    adsDesc.setText(ads_model.getDescription());

                    ImageView adsIcon = viewDialog.findViewById(R.id.adsIcon);
                    ImageView adsBanner = viewDialog.findViewById(R.id.adsBanner);

                    Picasso.with(this).load(ads_model.getIcon_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(adsIcon);
                    Picasso.with(this).load(ads_model.getBanner_url()).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(adsBanner);

                    Button adsInstall = viewDialog.findViewById(R.id.adsInstall);
                    adsInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            final String package_id = ads_model.getPackage_id();
                            // Records the package and category before leaving the app, so a later
                            // install can be matched to this category's unlock.
                            AppUtils.storePromotionalAppPackageAndCatID(DetailedStickerAdsActivity.this, package_id, currentCatId);

                            try {
                                // If the market: URI cannot be opened, for example when no app
                                // handles it, the catch opens the same listing as a web URL.
                                DetailedStickerAdsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + package_id)));

                            } catch (Exception ex) {
                                DetailedStickerAdsActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=" + package_id)));

                            } finally {
                                // Dismissed in finally, so the dialog closes whichever intent was
                                // started.
                                viewDialog.dismiss();
                            }



                        }
                    });

                    viewDialog.show();

                    return true;

                }
            }

        }

        return false;

    }

    private void dispalyInterstitialAd(){

        // isLoaded guards against showing an ad that has not finished loading or failed to load.
        if(interstitialAd!=null && interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    private void requestNewInerstitialAd() {
        if(interstitialAd!=null){
            interstitialAd.loadAd(adRequest);
        }
    }


    private void initUi() {

        imgViewBanner = findViewById(R.id.bannerImageView);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(adapterListner);
        tvHint = findViewById(R.id.tvStickerHint);
        btnStickerApply = findViewById(R.id.sticker_apply_btn);

    }


    private void showBannerImage(String bannerUrl)
    {

        try {

                    // Prefers the banner bytes cached in the database and goes to the network only
                    // when nothing is stored for this URL.
                    byte[] bannerByte = dataSource.getImageByUrl(bannerUrl);

                    if (bannerByte != null) {

                        Bitmap myBitmap = BitmapFactory.decodeByteArray(bannerByte, 0, bannerByte.length);
                        imgViewBanner.setImageBitmap(myBitmap);


                    } else {
                        // Picasso's memory cache is skipped on both read and write, so each
                        // network load fetches the image again.
                        Picasso.with(this).load(bannerUrl).placeholder(R.drawable.place_holder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.error).into(imgViewBanner);

                    }



        }catch(OutOfMemoryError error){

        }

    }

    private void showBannerAndStickers(int catId, String bannerUrl,int stickerCount)
    {
        showBannerImage(bannerUrl);
            // The second argument, 3, is passed as it stands to getImagesByCatId.
            StickerItem stickerItems[] = dataSource.getImagesByCatId(catId, 3);
            // reload from the server when the local copy is missing or out of date
            if ((AppUtils.isNetworkAvailable(this) && stickerItems!=null && stickerItems.length!=stickerCount) ||
                    (stickerItems == null || stickerItems.length <= 0)) {
                callMainSticker = apiInterface.getStickerMain(catId);
                callMainSticker.enqueue(callbackStickers);
            }
            else{

                StickerAdapter stickerAdapter = new StickerAdapter(stickerItems, this);
                tvHint.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(stickerAdapter);

                // No dialog is created on this path, so this only closes one left over from an
                // earlier step.
                if (progressDialog!=null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
    }

    private void initializeImageChooser() {
        imagePicker = new  ImagePicker(this);
        // Metadata and thumbnails are turned off because only the original file path is read.
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.setImagePickerCallback(this);
    }

    /**
     * Despite the name, this is true only from API 23 (Marshmallow) up, the first level with
     * runtime permissions.
     */
    private boolean isAboveLollipop() {
        return android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * Below API 23 permissions are granted at install time, so the check returns true.
     */
    private boolean hasPermission(String permission) {
        if (isAboveLollipop()) {
            return (ActivityCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * Each outcome is posted with runOnUiThread, so toasts and navigation run on the UI thread
     * whichever thread delivers the picker result.
     */
    private void verifyImagePath(final String selectedImagePath)
    {
        if (selectedImagePath != null) {
            if (verifyImageHeightAndWidth(selectedImagePath)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowAd(selectedImagePath);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getApplicationContext(), "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                });


            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailedStickerAdsActivity.this, "Image format not supported..", Toast.LENGTH_SHORT).show();

                }
            });

        }
    }


    /**
     * inJustDecodeBounds reads only the header dimensions without allocating pixels. If the file
     * cannot be opened or decoded, outWidth and outHeight stay non-positive and the image is
     * rejected.
     */
    private boolean verifyImageHeightAndWidth(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();

        }
        if (options.outWidth <= 0 || options.outHeight <= 0)
            return false;
        else
            return true;

    }

    private void showDialog() {

        // A new dialog replaces the field each time, so dismissDialog closes only the most recent
        // one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Downloading file");
        progressDialog.setMessage("please wait.");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissDialog() {

        // Catches the NullPointerException thrown when no dialog was ever shown, as in an error
        // before showDialog.
        try {
            progressDialog.dismiss();
        } catch (Exception ex) {
        }
    }

    private void openGalary() {


        // ignore repeated taps within one second
        if (isClicked)
            return;
        isClicked = true;
        // The Handler is bound to the main looper, since openGalary runs from click handlers;
        // isClicked is reset one second later.
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        isClicked = false;
                    }
                },
                1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the write permission is checked, but both storage permissions are requested.
            // The picker then opens from onRequestPermissionsResult if the first one is granted.
            if (!hasPermission(PERMISSIONS_STORAGE[0])) {
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSIONS_EXTERNAL_STORAGE);
                return;
            }
        }

        imagePicker.pickImage();

  }
}
