package com.alnoza.templates.Activities;

import agilie.RotatableAutofitEditText;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnoza.templates.R;
import com.alnoza.templates.cache.CachedFile;
import com.alnoza.templates.database.TemplateStore;
import com.alnoza.templates.b.Vector2D;
import com.alnoza.templates.c.CategoryGroup;
import com.alnoza.templates.c.TemplateConfig;
import com.alnoza.templates.Utils_Classes.AppConfig;
import com.alnoza.templates.Utils_Classes.ImageResizer;
import com.alnoza.templates.Utils_Classes.MaskableFrameLayout;
import com.alnoza.templates.Utils_Classes.MediaRefresher;
import com.alnoza.templates.Utils_Classes.SquareLayout;
import com.alnoza.templates.Utils_Classes.TouchTracker;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.photo.sharekit.Photoshare;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, touch and picker callback: onTouch and onClick handle the gray
 * placeholders built from "user" items, while onImagesChosen and onError receive the results that
 * imagePicker reports after onActivityResult submits the picker's intent.
 */
public class MaskingTemplate extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        com.kbeanie.multipicker.api.callbacks.ImagePickerCallback {

    /**
     * Cache keyed by URL for the template JSON, images and fonts; every caller treats a null from
     * load as a miss, fetches the data itself and saves it back under the same URL, so later
     * builds of the same template read from here.
     */
    private TemplateStore templateStore;
    /**
     * Filled in JSON order by loadTemplate on the background thread and read by
     * buildTemplateLayout on the main thread; ImageLoadTask reads the blur, greyscale and flip
     * settings from its first entry only.
     */
    private ArrayList<TemplateConfig> templateItems;
    private Context context;
    /**
     * Created in onCreate with thumbnails and metadata turned off; onActivityResult recreates it
     * if it is null when a picker result arrives, for example after the activity was rebuilt.
     */
    private com.kbeanie.multipicker.api.ImagePicker imagePicker;
    /**
     * Only written to and read from the saved instance state under the key picker_path.
     */
    private String pickerPath;
    /**
     * Replaced by each showProgressDialog call; dismissProgress closes only the most recent one.
     */
    private ProgressDialog progressDialog;
    /**
     * Reloaded after every close, and shown when the share screen started by SaveImageTask returns
     * to onActivityResult.
     */
    private InterstitialAd interstitialAd;

    /**
     * Host for whichever native ad loads; both ad paths clear it before inserting their own view.
     */
    private LinearLayout nativeAdContainer;
    /**
     * After onAdLoaded this refers to nativeAdContainer itself, because inflating with a root view
     * returns that root rather than the inflated child.
     */
    private LinearLayout nativeAdView;

    private NativeAd nativeAd;
    private LayoutInflater layoutInflater;

    /**
     * Texts on the loading overlay: once buildTemplateLayout has finished, the loading text is
     * hidden, the apply-now text is shown and the done text reads Done.
     */
    private TextView nativeAdLoadingText;
    private TextView nativeAdApplyNowText;
    private TextView nativeAdDoneText;

    /**
     * Overlay shown while the template loads; its visibility together with that of the apply-now
     * text decides what onBackPressed does.
     */
    private RelativeLayout nativeAdRoot;

    int pickCount = 0;
    /**
     * Set by launchPicker and cleared on a cancelled result, on a chosen image and on a picker
     * error, so a second tap cannot open a second picker while one is still pending.
     */
    boolean pickerBusy = false;
    /**
     * Parent of every view buildTemplateLayout creates; children are added in template order, so
     * later items draw over earlier ones.
     */
    private FrameLayout canvasLayout;
    private FrameLayout watermarkLayout;
    /**
     * Position of the last touch-down in the touched view's own pixels, written by onTouch and by
     * SandboxView.onTouch and read by onClick's pixel test, so a click is judged by where the
     * finger went down rather than where it lifted.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Snapshotted by onClick when saving, so the saved image is exactly what this layout draws at
     * that moment.
     */
    private FrameLayout fullImageLayout;
    /**
     * Static so the static bindNativeAd can size its media; both values are set in onCreate before
     * any ad load starts, and ImageLoadTask derives its size argument from the width.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Last bitmaps decoded for a background, a sub-image mask and a whole-image mask; each new
     * item overwrites them, and recycleBitmaps recycles whatever they hold when the activity
     * closes or fails.
     */
    private Bitmap backgroundBitmap = null;
    private Bitmap subimageMaskBitmap = null;
    private Bitmap maskBitmap = null;
    /**
     * Ids of the gray placeholders built from "user" items; onClick runs its pixel test only for
     * views listed here.
     */
    private List<Integer> viewIds = new ArrayList<>();
    private List<Integer> sandboxIds = new ArrayList<>();
    /**
     * Scratch values for one coordinate array after scaling: left, top, width and height. Each
     * coordinate block overwrites all four before building its layout params, so they must be read
     * right after being filled and before the next block runs.
     */
    private int scaledLeft = 0;
    private int scaledTop = 0;
    private int scaledWidth = 0;
    private int scaledHeight = 0;
    /**
     * Screen width divided by 1200, set in onCreate, so template coordinates and font sizes are
     * given for a 1200-pixel-wide canvas; on a 1080-pixel screen it is 0.9 and a coordinate of 600
     * becomes 540.
     */
    private float scaleFactor = 0.0f;
    private int pickRequestCode = 1010;
    /**
     * Request code for the share activity; onActivityResult shows the interstitial when a result
     * with this code comes back, whatever the result code is.
     */
    private static int adRequestCode = 1010;
    private LinearLayout mainLayout;
    /**
     * Id of the view whose content the next picked image replaces, set just before launchPicker is
     * called and read by ImageLoadTask.
     */
    private int selectedViewId = 0;
    /**
     * Bitmap loaded by ImageLoadTask from the picked file; the SandboxView created for it draws
     * this very bitmap, so it stays alive while shown.
     */
    private Bitmap pickedBitmap = null;
    /**
     * Elapsed-realtime stamp of the last accepted save tap, used for a two-second debounce in
     * onClick.
     */
    private long lastClickTime = 0;
    private TemplateLoadTask templateLoadTask = null;
    /**
     * True from showing the interstitial until its onAdClosed callback; onBackPressed does nothing
     * while it is set.
     */
    private boolean interstitialShowing = false;
    /**
     * File Uri of the last saved image; it is only replaced when the newly saved file exists.
     */
    private Uri shareUri = null;
    private UnifiedNativeAd unifiedNativeAd;
    private boolean unifiedAdLoaded;
    private AdChoicesView adChoicesView;
    private boolean nativeAdLoaded = false;

    /**
     * Writes the bitmap as JPEG (quality 0 to 100) to a new random file in the Beautify
     * folder of external storage, asks the media scanner to index it and returns the path. The
     * bitmap is recycled on every path, so callers must not use it afterwards. On
     * FileNotFoundException or IOException the path is still returned, although the file may be
     * empty or missing.
     */
    private String saveBitmap(int quality, Bitmap bitmap) {
        // The folder sits directly under the external storage root and is created on first use.
        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "Beautify" + File.separator;
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String savedPath = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 5;
            // A random UUID names the file, so each save writes a new file; the
            // delete-and-recreate branch below only matters if that name already exists.
            savedPath = folderPath + UUID.randomUUID().toString() + ".jpeg";
            File file2 = new File(savedPath);
            if (!file2.exists()) {
                try {
                    file2.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                file2.delete();
                try {
                    file2.createNewFile();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            try {
                // A null bitmap throws NullPointerException here; it is swallowed, the stream is
                // still closed and the path of the empty file is returned.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bufferedOutputStream);
                bufferedOutputStream.flush();
            } catch (NullPointerException ignored) {
            }
            bufferedOutputStream.close();
            // Asks the media scanner to index the new file so other apps can see it; the
            // completion callback does nothing, and the method returns without waiting for the
            // scan.
            MediaScannerConnection.scanFile(this.context, new String[]{file2.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });
        } catch (FileNotFoundException ignored) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return savedPath;
        } catch (IOException ignored) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return savedPath;
        } catch (Throwable th) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            throw th;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return savedPath;
    }

    /**
     * Returns a one-element list for a leaf view. For a group, each child contributes the group
     * itself followed by the child's own list, so the group appears once per child and a group
     * with no children yields an empty list. onClick only calls invalidate on each entry before
     * taking its snapshot.
     */
    private ArrayList<View> collectViews(View view) {
        if (!(view instanceof ViewGroup)) {
            ArrayList<View> arrayList = new ArrayList<>();
            arrayList.add(view);
            return arrayList;
        }
        ArrayList arrayList2 = new ArrayList();
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            ArrayList arrayList3 = new ArrayList();
            arrayList3.add(view);
            arrayList3.addAll(collectViews(childAt));
            arrayList2.addAll(arrayList3);
        }
        return arrayList2;
    }

    /**
     * Fills the inflated ad unit with the ad's call to action, title, body, icon and cover media,
     * then registers the whole unit for clicks. The media height follows the cover's aspect ratio
     * at full screen width, capped at a third of the screen height: a 1080 by 1920 screen and a
     * 1200 by 628 cover give 1080 / 1200 * 628 = 565.2, truncated to 565, below the cap of 640.
     */
    public static void bindNativeAd(NativeAd nativeAd, View view, Context context) {
        ImageView imageView = (ImageView) view.findViewById(R.id.nativeAdIcon);
        TextView textView = (TextView) view.findViewById(R.id.nativeAdTitle);
        TextView textView2 = (TextView) view.findViewById(R.id.nativeAdBody);
        MediaView mediaView = (MediaView) view.findViewById(R.id.nativeAdMedia);
        Button button = (Button) view.findViewById(R.id.nativeAdCallToAction);
        button.setText(nativeAd.getAdCallToAction());
        button.setVisibility(View.VISIBLE);
        textView.setText(nativeAd.getAdTitle());
        textView2.setText(nativeAd.getAdBody());
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), imageView);
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        int width = adCoverImage.getWidth();
        int height = adCoverImage.getHeight();
        mediaView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, Math.min((int) ((double) screenWidth / width * height), screenHeight / 3)));
        mediaView.setNativeAd(nativeAd);
        nativeAd.registerViewForInteraction(view);
    }

    /**
     * Compares the press and release positions axis by axis with a 5-pixel tolerance; note the
     * arguments interleave x and y. A press at (100, 200) and a release at (104, 197) count as
     * near; a release at (106, 200) does not.
     */
    private boolean isNearPoint(float pressX, float releaseX, float pressY, float releaseY) {
        return Math.abs(pressX - releaseX) <= 5.0f && Math.abs(pressY - releaseY) <= 5.0f;
    }

    /**
     * Draws the input through a zero-saturation color matrix onto a new RGB_565 bitmap, which
     * keeps no alpha channel, and recycles the input, so callers must use only the returned
     * bitmap.
     */
    private Bitmap toGrayscale(Bitmap bitmap) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(createBitmap);
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        bitmap.recycle();
        return createBitmap;
    }

    /**
     * Mirrors top to bottom with a y scale of -1 into a new filtered bitmap and recycles the
     * input; callers must switch to the return value.
     */
    private Bitmap flipVertical(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return createBitmap;
    }

    /**
     * Decodes only the header to read the dimensions. A missing file throws before decoding,
     * leaving outWidth and outHeight at their initial 0, so the method returns false.
     */
    private boolean isValidImage(String str) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        boolean valid = true;
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(new FileInputStream(str), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (options.outWidth == 0 || options.outHeight == 0) {
            valid = false;
        }
        return valid;
    }

    /**
     * Mirrors left to right with an x scale of -1, otherwise the same as flipVertical; the input
     * is recycled.
     */
    private Bitmap flipHorizontal(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap.recycle();
        return createBitmap;
    }

    /**
     * Looks up the MediaStore image row whose _data column equals the path. If one exists it is
     * deleted through the content resolver; otherwise the file is deleted directly and
     * MediaRefresher is given the path and the SDK level.
     */
    private void deleteMediaFile(String path) {
        int sdkInt = Build.VERSION.SDK_INT;
        String[] projection = {"_id"};
        String[] selectionArgs = {path};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, "_data = ?", selectionArgs, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), null, null);
        } else {
            new File(path).delete();
            new MediaRefresher().refresh(this.context, path, sdkInt);
        }
        cursor.close();
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Every outcome goes through runOnUiThread, so the toast, the progress dismissal and the
     * ImageLoadTask start all happen on the main thread whatever thread the picker callback ran
     * on. A null path, a file that isValidImage rejects and a name ending in .gif or .GIF all
     * produce the same unsupported-format toast.
     */
    private void showImage(final String str) {
        Runnable runnable;
        if (str != null) {
            if (!isValidImage(str)) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        MaskingTemplate.this.dismissProgress();
                        Toast.makeText(MaskingTemplate.this.context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                };
            } else {
                if (!isGif(str)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new ImageLoadTask().execute(new String[]{str});
                        }
                    });
                    // The early return keeps the shared toast runnable below from also running
                    // after the load has been scheduled.
                    return;
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        MaskingTemplate.this.dismissProgress();
                        Toast.makeText(MaskingTemplate.this.context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                    }
                };
            }
        } else {
            runnable = new Runnable() {
                @Override
                public void run() {
                    MaskingTemplate.this.dismissProgress();
                    Toast.makeText(MaskingTemplate.this.context, "Image format not supported..", Toast.LENGTH_SHORT).show();
                }
            };
        }
        runOnUiThread(runnable);
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect; these bytes are what
     * buildTemplateLayout caches for each downloaded image.
     */
    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Called at start-up and again from onAdClosed, so a fresh interstitial is loading after each
     * one is shown.
     */
    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout.
     */
    private void findViews() {
        this.mainLayout = (LinearLayout) findViewById(R.id.mainlinearlayout);
        this.canvasLayout = (SquareLayout) findViewById(R.id.Inflatelayout);
        this.fullImageLayout = (SquareLayout) findViewById(R.id.fullimageview);
        this.watermarkLayout = (FrameLayout) findViewById(R.id.watermark);
        this.watermarkLayout.setVisibility(View.GONE);
        // Both share controls send their clicks to onClick, which starts a save only for a view
        // whose tag parses to 402.
        ImageView imageView = (ImageView) findViewById(R.id.btnshare);
        ((LinearLayout) findViewById(R.id.layout_share)).setOnClickListener(this);
        imageView.setOnClickListener(this);
        this.nativeAdRoot = (RelativeLayout) findViewById(R.id.native_ad_root_layout);
        this.nativeAdLoadingText = (TextView) findViewById(R.id.native_ad_loading_progress);
        this.nativeAdDoneText = (TextView) findViewById(R.id.native_ad_done);
        // Until TemplateLoadTask finishes, the apply-now text stays invisible; onBackPressed reads
        // that state as still loading and ignores back presses.
        this.nativeAdDoneText.setVisibility(View.VISIBLE);
        this.nativeAdApplyNowText = (TextView) findViewById(R.id.native_ad_apply_now);
        this.nativeAdApplyNowText.setOnClickListener(this);
        this.nativeAdApplyNowText.setVisibility(View.INVISIBLE);
    }

    /**
     * Non-cancelable dialog shown while a picked image is processed; showImage, onError and
     * ImageLoadTask close it through dismissProgress.
     */
    private void showProgressDialog() {
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setTitle("Downloading file");
        this.progressDialog.setMessage("please wait.");
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setIndeterminate(false);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * Runs on the main thread from TemplateLoadTask. Images and fonts missing from templateStore
     * are fetched synchronously here and saved to it, so only the first build of a template pays
     * the download. A JSONException or any other exception skips the remaining items, shows a
     * toast, recycles the decoded bitmaps and finishes the activity; a complete pass returns
     * before that cleanup.
     */
    private void buildTemplateLayout() {
        try {
            for (int i = 0; i < this.templateItems.size(); i++) {
                // Items are split by getType into "image" and "text". Any other value adds
                // nothing.
                if (this.templateItems.get(i).getType().equalsIgnoreCase("image")) {
                    FrameLayout frameLayout;
                    SquareLayout squareLayout;
                    // When getMask and getSubimage are both "null", getImageSource picks the
                    // kind of view. Otherwise the item becomes a square layout with an optional
                    // sub-image and whole-image mask.
                    if (this.templateItems.get(i).getMask().equalsIgnoreCase("null") && this.templateItems.get(i).getSubimage().equalsIgnoreCase("null")) {
                        if (this.templateItems.get(i).getImageSource().equalsIgnoreCase("user")) {
                            frameLayout = new FrameLayout(this.context);
                            // The string "null" is the template's marker for an absent value, so
                            // it is compared as text rather than against a Java null.
                            if (!this.templateItems.get(i).getImageUrl().equalsIgnoreCase("null")) {
                                byte[] load = this.templateStore.load(this.templateItems.get(i).getImageUrl());
                                if (load != null) {
                                    this.backgroundBitmap = BitmapFactory.decodeByteArray(load, 0, load.length);
                                } else {
                                    // Loosens the calling thread's StrictMode policy so the
                                    // network read in loadImageSync is not rejected on the main
                                    // thread; the policy stays loosened afterwards.
                                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                                    this.backgroundBitmap = ImageLoader.getInstance().loadImageSync(this.templateItems.get(i).getImageUrl());
                                    CachedFile cachedFile = new CachedFile();
                                    cachedFile.setUrl(this.templateItems.get(i).getImageUrl());
                                    // The downloaded image is cached as PNG bytes under its URL
                                    // with the item type, so the next build decodes it straight
                                    // from templateStore.
                                    cachedFile.setData(toPngBytes(this.backgroundBitmap));
                                    cachedFile.setType(this.templateItems.get(i).getType());
                                    this.templateStore.save(cachedFile);
                                }
                                try {
                                    // A failure to build or set the drawable is only logged; the
                                    // layout keeps whatever background it had.
                                    frameLayout.setBackground(new BitmapDrawable(this.backgroundBitmap));
                                } catch (Exception ignored) {
                                    Log.i("TAG", "onPostExecute: 1 is null");
                                }
                            }
                            // setBackgroundColor replaces the image background, so a background color
                            // wins over the image from the image URL.
                            if (!this.templateItems.get(i).getBackgroundColor().equalsIgnoreCase("null")) {
                                frameLayout.setBackgroundColor(Color.parseColor("#" + this.templateItems.get(i).getBackgroundColor()));
                            } else if (this.templateItems.get(i).getImageUrl().equalsIgnoreCase("null")) {
                                frameLayout.setBackgroundColor(Color.TRANSPARENT);
                            }
                            // The array holds left, top, width and height in template units, each
                            // scaled and rounded. With a factor of 0.9, [100, 200, 600, 400]
                            // becomes left 90, top 180, width 540, height 360. Entries past the
                            // fourth are ignored, and a shorter array leaves the remaining fields
                            // at the values of the previous block.
                            for (int placeholderCoordinateIndex = 0; placeholderCoordinateIndex < this.templateItems.get(i).getCoordinates().length(); placeholderCoordinateIndex++) {
                                if (placeholderCoordinateIndex == 0) {
                                    this.scaledLeft = Math.round(this.templateItems.get(i).getCoordinates().getInt(placeholderCoordinateIndex) * this.scaleFactor);
                                } else if (placeholderCoordinateIndex == 1) {
                                    this.scaledTop = Math.round(this.templateItems.get(i).getCoordinates().getInt(placeholderCoordinateIndex) * this.scaleFactor);
                                } else if (placeholderCoordinateIndex == 2) {
                                    this.scaledWidth = Math.round(this.templateItems.get(i).getCoordinates().getInt(placeholderCoordinateIndex) * this.scaleFactor);
                                } else if (placeholderCoordinateIndex == 3) {
                                    this.scaledHeight = Math.round(this.templateItems.get(i).getCoordinates().getInt(placeholderCoordinateIndex) * this.scaleFactor);
                                }
                            }
                            // The margins place the view inside canvasLayout relative to its
                            // top-left corner.
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight);
                            layoutParams.leftMargin = this.scaledLeft;
                            layoutParams.topMargin = this.scaledTop;
                            frameLayout.setLayoutParams(layoutParams);
                            // onTouch records the press and turns a release within 5 pixels into
                            // performClick, which leads to onClick's gray-pixel test for this
                            // placeholder.
                            frameLayout.setOnTouchListener(this);
                            frameLayout.setOnClickListener(this);
                            // Recording the generated id in viewIds is what makes onClick treat
                            // this view as a placeholder.
                            int generateViewId = View.generateViewId();
                            frameLayout.setId(generateViewId);
                            this.viewIds.add(Integer.valueOf(generateViewId));
                            // Applied last, so a user placeholder always shows plain gray whatever
                            // background was set above; onClick compares the touched pixel against
                            // this same color.
                            frameLayout.setBackgroundColor(Color.GRAY);
                            // Blinks the new placeholder a few times so it stands out once the
                            // template appears.
                            makeMeBlink(frameLayout);
                        } else if (this.templateItems.get(i).getImageSource().equalsIgnoreCase("server")) {
                            // Server images get only their background; they are not listed in
                            // viewIds and get no listeners, so taps on them never open the picker.
                            squareLayout = new SquareLayout(this.context);
                            frameLayout = squareLayout;
                            // Skipping here means the item adds nothing to canvasLayout.
                            if (this.templateItems.get(i).getImageUrl().equalsIgnoreCase("null")) {
                                continue;
                            }
                            byte[] serverImageBytes = this.templateStore.load(this.templateItems.get(i).getImageUrl());
                            if (serverImageBytes != null) {
                                this.backgroundBitmap = BitmapFactory.decodeByteArray(serverImageBytes, 0, serverImageBytes.length);
                            } else {
                                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                                this.backgroundBitmap = ImageLoader.getInstance().loadImageSync(this.templateItems.get(i).getImageUrl());
                                CachedFile cachedServerImage = new CachedFile();
                                cachedServerImage.setUrl(this.templateItems.get(i).getImageUrl());
                                cachedServerImage.setData(toPngBytes(this.backgroundBitmap));
                                cachedServerImage.setType(this.templateItems.get(i).getType());
                                this.templateStore.save(cachedServerImage);
                            }
                            try {
                                squareLayout.setBackground(new BitmapDrawable(this.backgroundBitmap));
                            } catch (Exception ignored) {
                                Log.i("TAG", "onPostExecute: 2 is null");
                            }
                        } else {
                            // Image sources other than "user", "server", "none" and "null" skip the
                            // item.
                            if (!this.templateItems.get(i).getImageSource().equalsIgnoreCase("none") && !this.templateItems.get(i).getImageSource().equalsIgnoreCase("null")) {
                                continue;
                            }
                            // "none" and "null" sources give an empty square layout, colored only
                            // when the item has a background color.
                            squareLayout = new SquareLayout(this.context);
                            frameLayout = squareLayout;
                            if (!this.templateItems.get(i).getBackgroundColor().equalsIgnoreCase("null")) {
                                squareLayout.setBackgroundColor(Color.parseColor("#" + this.templateItems.get(i).getBackgroundColor()));
                            }
                        }
                    } else {
                        // Items with a mask or a sub-image become a square layout; the sub-image
                        // and mask blocks below add their content to it.
                        squareLayout = new SquareLayout(this.context);
                        frameLayout = squareLayout;
                        if (!this.templateItems.get(i).getImageUrl().equalsIgnoreCase("null")) {
                            byte[] squareImageBytes = this.templateStore.load(this.templateItems.get(i).getImageUrl());
                            if (squareImageBytes != null) {
                                this.backgroundBitmap = BitmapFactory.decodeByteArray(squareImageBytes, 0, squareImageBytes.length);
                            } else {
                                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                                this.backgroundBitmap = ImageLoader.getInstance().loadImageSync(this.templateItems.get(i).getImageUrl());
                                CachedFile cachedSquareImage = new CachedFile();
                                cachedSquareImage.setUrl(this.templateItems.get(i).getImageUrl());
                                cachedSquareImage.setData(toPngBytes(this.backgroundBitmap));
                                cachedSquareImage.setType(this.templateItems.get(i).getType());
                                this.templateStore.save(cachedSquareImage);
                            }
                            try {
                                squareLayout.setBackground(new BitmapDrawable(this.backgroundBitmap));
                            } catch (Exception ignored) {
                                Log.i("TAG", "onPostExecute: 3 is null");
                            }
                        }
                        if (!this.templateItems.get(i).getBackgroundColor().equalsIgnoreCase("null")) {
                            squareLayout.setBackgroundColor(Color.parseColor("#" + this.templateItems.get(i).getBackgroundColor()));
                        } else if (this.templateItems.get(i).getImageUrl().equalsIgnoreCase("null")) {
                            squareLayout.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // Same scaling as for the user placeholder: left, top, width and height
                        // from getCoordinates times scaleFactor, rounded.
                        for (int squareCoordinateIndex = 0; squareCoordinateIndex < this.templateItems.get(i).getCoordinates().length(); squareCoordinateIndex++) {
                            if (squareCoordinateIndex == 0) {
                                this.scaledLeft = Math.round(this.templateItems.get(i).getCoordinates().getInt(squareCoordinateIndex) * this.scaleFactor);
                            } else if (squareCoordinateIndex == 1) {
                                this.scaledTop = Math.round(this.templateItems.get(i).getCoordinates().getInt(squareCoordinateIndex) * this.scaleFactor);
                            } else if (squareCoordinateIndex == 2) {
                                this.scaledWidth = Math.round(this.templateItems.get(i).getCoordinates().getInt(squareCoordinateIndex) * this.scaleFactor);
                            } else if (squareCoordinateIndex == 3) {
                                this.scaledHeight = Math.round(this.templateItems.get(i).getCoordinates().getInt(squareCoordinateIndex) * this.scaleFactor);
                            }
                        }
                        FrameLayout.LayoutParams squareLayoutParams = new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight);
                        squareLayoutParams.leftMargin = this.scaledLeft;
                        squareLayoutParams.topMargin = this.scaledTop;
                        // The square layout's own bounds come from getCoordinates. They must be
                        // applied here, before the sub-image and mask blocks below overwrite the
                        // same shared fields with their own arrays.
                        squareLayout.setLayoutParams(squareLayoutParams);
                        // Sub image with its own optional mask
                        if (!this.templateItems.get(i).getSubimage().equalsIgnoreCase("null") && this.templateItems.get(i).getSubimageCoordinates() != null
                                && this.templateItems.get(i).getSubimageCoordinates().length() > 0) {
                            try {
                                // The sub-image's own rectangle, scaled the same way, positions it
                                // inside the square layout.
                                for (int subimageCoordinateIndex = 0; subimageCoordinateIndex < this.templateItems.get(i).getSubimageCoordinates().length(); subimageCoordinateIndex++) {
                                    if (subimageCoordinateIndex == 0) {
                                        this.scaledLeft = Math.round(this.templateItems.get(i).getSubimageCoordinates().getInt(subimageCoordinateIndex) * this.scaleFactor);
                                    } else if (subimageCoordinateIndex == 1) {
                                        this.scaledTop = Math.round(this.templateItems.get(i).getSubimageCoordinates().getInt(subimageCoordinateIndex) * this.scaleFactor);
                                    } else if (subimageCoordinateIndex == 2) {
                                        this.scaledWidth = Math.round(this.templateItems.get(i).getSubimageCoordinates().getInt(subimageCoordinateIndex) * this.scaleFactor);
                                    } else if (subimageCoordinateIndex == 3) {
                                        this.scaledHeight = Math.round(this.templateItems.get(i).getSubimageCoordinates().getInt(subimageCoordinateIndex) * this.scaleFactor);
                                    }
                                }
                                FrameLayout.LayoutParams subimageLayoutParams = new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight);
                                subimageLayoutParams.leftMargin = this.scaledLeft;
                                subimageLayoutParams.topMargin = this.scaledTop;
                                SquareLayout subimageLayout = new SquareLayout(this.context);
                                subimageLayout.setLayoutParams(subimageLayoutParams);
                                if (!this.templateItems.get(i).getSubimageBackgroundColor().equalsIgnoreCase("null")) {
                                    subimageLayout.setBackgroundColor(Color.parseColor("#" + this.templateItems.get(i).getSubimageBackgroundColor()));
                                }
                                // The sub-image mask needs a value other than "null" and a
                                // non-empty coordinate array; otherwise the sub-image stays a
                                // plain square, colored if it has a background color.
                                if (!this.templateItems.get(i).getSubimageMask().equalsIgnoreCase("null") && this.templateItems.get(i).getSubimageMaskCoordinates() != null
                                        && this.templateItems.get(i).getSubimageMaskCoordinates().length() > 0) {
                                    try {
                                        for (int subimageMaskCoordinateIndex = 0; subimageMaskCoordinateIndex < this.templateItems.get(i).getSubimageMaskCoordinates().length(); subimageMaskCoordinateIndex++) {
                                            if (subimageMaskCoordinateIndex == 0) {
                                                this.scaledLeft = Math.round(this.templateItems.get(i).getSubimageMaskCoordinates().getInt(subimageMaskCoordinateIndex) * this.scaleFactor);
                                            } else if (subimageMaskCoordinateIndex == 1) {
                                                this.scaledTop = Math.round(this.templateItems.get(i).getSubimageMaskCoordinates().getInt(subimageMaskCoordinateIndex) * this.scaleFactor);
                                            } else if (subimageMaskCoordinateIndex == 2) {
                                                this.scaledWidth = Math.round(this.templateItems.get(i).getSubimageMaskCoordinates().getInt(subimageMaskCoordinateIndex) * this.scaleFactor);
                                            } else if (subimageMaskCoordinateIndex == 3) {
                                                this.scaledHeight = Math.round(this.templateItems.get(i).getSubimageMaskCoordinates().getInt(subimageMaskCoordinateIndex) * this.scaleFactor);
                                            }
                                        }
                                        // The mask rectangle is relative to the sub-image layout,
                                        // since the masked frame is placed inside it.
                                        FrameLayout.LayoutParams subimageMaskLayoutParams = new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight);
                                        subimageMaskLayoutParams.leftMargin = this.scaledLeft;
                                        subimageMaskLayoutParams.topMargin = this.scaledTop;
                                        if (!this.templateItems.get(i).getSubimageMaskUrl().equalsIgnoreCase("null")) {
                                            // Same cache-then-download rule as the background
                                            // images, keyed by the mask URL.
                                            byte[] subimageMaskBytes = this.templateStore.load(this.templateItems.get(i).getSubimageMaskUrl());
                                            if (subimageMaskBytes != null) {
                                                this.subimageMaskBitmap = BitmapFactory.decodeByteArray(subimageMaskBytes, 0, subimageMaskBytes.length);
                                            } else {
                                                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                                                        .permitAll().build());
                                                this.subimageMaskBitmap = ImageLoader.getInstance().loadImageSync(this.templateItems.get(i).getSubimageMaskUrl());
                                                CachedFile cachedSubimageMask = new CachedFile();
                                                cachedSubimageMask.setUrl(this.templateItems.get(i).getSubimageMaskUrl());
                                                cachedSubimageMask.setData(toPngBytes(this.subimageMaskBitmap));
                                                cachedSubimageMask.setType(this.templateItems.get(i).getType());
                                                this.templateStore.save(cachedSubimageMask);
                                            }
                                        }
                                        // Inflating with subimageLayout as the root attaches the
                                        // inflated layout to it; the lookup then finds the
                                        // MaskableFrameLayout by its id.
                                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) LayoutInflater.from(this)
                                                .inflate(R.layout.template_maskableframelayout, subimageLayout).findViewById(R.id.mask);
                                        maskableFrameLayout.setLayoutParams(subimageMaskLayoutParams);
                                        // Only a mask with neither width nor height is skipped;
                                        // any other bitmap becomes the frame's mask.
                                        if (this.subimageMaskBitmap.getWidth() <= 0 && this.subimageMaskBitmap.getHeight() <= 0) {
                                            Log.i("TAG", "onPostExecute: 4 is null");
                                        } else {
                                            maskableFrameLayout.setMask(new BitmapDrawable(this.subimageMaskBitmap));
                                        }
                                        // A gray bitmap the size of the mask area stands in for
                                        // the photo until the user picks one; SandboxView draws it
                                        // centred in its own bounds.
                                        Bitmap createBitmap = Bitmap.createBitmap(this.scaledWidth, this.scaledHeight, Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(createBitmap);
                                        Paint paint = new Paint();
                                        paint.setColor(Color.GRAY);
                                        paint.setStyle(Paint.Style.FILL);
                                        canvas.drawPaint(paint);
                                        SandboxView sandboxView = new SandboxView(this.context, createBitmap);
                                        int generateViewId2 = View.generateViewId();
                                        sandboxView.setId(generateViewId2);
                                        // Listing the id in sandboxIds lets SandboxView.onTouch
                                        // treat a tap here as a hit and open the picker for this
                                        // region.
                                        this.sandboxIds.add(Integer.valueOf(generateViewId2));
                                        makeMeBlink(sandboxView);
                                        // Clearing both containers first leaves exactly one chain:
                                        // subimageLayout holds the masked frame and the frame
                                        // holds only the gray sandbox view.
                                        maskableFrameLayout.removeAllViews();
                                        maskableFrameLayout.addView(sandboxView);
                                        subimageLayout.removeAllViews();
                                        subimageLayout.addView(maskableFrameLayout);
                                    } catch (JSONException e3) {
                                        e3.printStackTrace();
                                        Log.i("TAG", "onPostExecute: 5 is null");
                                    }
                                }
                                // The sub-image is added to the square layout whether or not it
                                // has a mask.
                                squareLayout.addView(subimageLayout);
                            } catch (JSONException e4) {
                                e4.printStackTrace();
                                Log.i("TAG", "onPostExecute: 6 is null");
                            }
                        }
                        // Mask over the whole image
                        if (!this.templateItems.get(i).getMask().equalsIgnoreCase("null") && this.templateItems.get(i).getMaskCoordinates() != null
                                && this.templateItems.get(i).getMaskCoordinates().length() > 0) {
                            try {
                                // Coordinates of the whole-image mask, relative to the square
                                // layout.
                                for (int maskCoordinateIndex = 0; maskCoordinateIndex < this.templateItems.get(i).getMaskCoordinates().length(); maskCoordinateIndex++) {
                                    if (maskCoordinateIndex == 0) {
                                        this.scaledLeft = Math.round(this.templateItems.get(i).getMaskCoordinates().getInt(maskCoordinateIndex) * this.scaleFactor);
                                    } else if (maskCoordinateIndex == 1) {
                                        this.scaledTop = Math.round(this.templateItems.get(i).getMaskCoordinates().getInt(maskCoordinateIndex) * this.scaleFactor);
                                    } else if (maskCoordinateIndex == 2) {
                                        this.scaledWidth = Math.round(this.templateItems.get(i).getMaskCoordinates().getInt(maskCoordinateIndex) * this.scaleFactor);
                                    } else if (maskCoordinateIndex == 3) {
                                        this.scaledHeight = Math.round(this.templateItems.get(i).getMaskCoordinates().getInt(maskCoordinateIndex) * this.scaleFactor);
                                    }
                                }
                                FrameLayout.LayoutParams maskLayoutParams = new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight);
                                maskLayoutParams.leftMargin = this.scaledLeft;
                                maskLayoutParams.topMargin = this.scaledTop;
                                // Inflated into frameLayout, which in this branch is the same
                                // object as squareLayout.
                                MaskableFrameLayout maskableFrameLayout2 = (MaskableFrameLayout) LayoutInflater.from(this)
                                        .inflate(R.layout.template_maskableframelayout, frameLayout)
                                        .findViewById(R.id.mask);
                                maskableFrameLayout2.setLayoutParams(maskLayoutParams);
                                Bitmap createBitmap2 = Bitmap.createBitmap(this.scaledWidth, this.scaledHeight, Bitmap.Config.ARGB_8888);
                                Canvas canvas2 = new Canvas(createBitmap2);
                                Paint paint2 = new Paint();
                                paint2.setColor(Color.GRAY);
                                paint2.setStyle(Paint.Style.FILL);
                                canvas2.drawPaint(paint2);
                                SandboxView sandboxView2 = new SandboxView(this.context, createBitmap2);
                                int generateViewId3 = View.generateViewId();
                                sandboxView2.setId(generateViewId3);
                                // Registered so SandboxView.onTouch can open the picker for this
                                // masked region.
                                this.sandboxIds.add(Integer.valueOf(generateViewId3));
                                makeMeBlink(sandboxView2);
                                if (!this.templateItems.get(i).getMaskUrl().equalsIgnoreCase("null")) {
                                    byte[] maskBytes = this.templateStore.load(this.templateItems.get(i).getMaskUrl());
                                    if (maskBytes != null) {
                                        this.maskBitmap = BitmapFactory.decodeByteArray(maskBytes, 0, maskBytes.length);
                                    } else {
                                        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll()
                                                .build());
                                        this.maskBitmap = ImageLoader.getInstance().loadImageSync(this.templateItems.get(i).getMaskUrl());
                                        CachedFile cachedMask = new CachedFile();
                                        cachedMask.setUrl(this.templateItems.get(i).getMaskUrl());
                                        cachedMask.setData(toPngBytes(this.maskBitmap));
                                        cachedMask.setType(this.templateItems.get(i).getType());
                                        this.templateStore.save(cachedMask);
                                    }
                                }
                                // Same rule as for the sub-image mask: only a bitmap with neither
                                // width nor height is skipped.
                                if (this.maskBitmap.getWidth() <= 0 && this.maskBitmap.getHeight() <= 0) {
                                    Log.i("TAG", "onPostExecute: 7 is null");
                                } else {
                                    maskableFrameLayout2.setMask(new BitmapDrawable(this.maskBitmap));
                                }
                                // The square layout ends with the masked frame as its only child,
                                // and that frame holds only the gray sandbox view.
                                maskableFrameLayout2.removeAllViews();
                                maskableFrameLayout2.addView(sandboxView2);
                                squareLayout.removeAllViews();
                                squareLayout.addView(maskableFrameLayout2);
                            } catch (JSONException e5) {
                                e5.printStackTrace();
                                Log.i("TAG", "onPostExecute: 8 is null");
                            }
                        }
                    }
                    // Every image branch that does not continue ends here, so each such item adds
                    // exactly one view to canvasLayout.
                    this.canvasLayout.addView(frameLayout);
                } else if (this.templateItems.get(i).getType().equalsIgnoreCase("text")) {
                    // Each text item becomes one rotatable, auto-fitting edit text; its font goes
                    // to a cache file named by the item's index, so two text items never share a
                    // file.
                    final RotatableAutofitEditText editText = new RotatableAutofitEditText(this);
                    File cacheDir = this.context.getCacheDir();
                    File file2 = new File(cacheDir.getPath() + "/test" + i + ".TTF");
                    // The file is recreated empty on each build, so the font bytes written below
                    // are its only content.
                    if (file2.exists()) {
                        file2.delete();
                    }
                    file2.createNewFile();
                    // Text items without coordinates are skipped and add nothing to the canvas.
                    if (this.templateItems.get(i).getTextCoordinates() != null && this.templateItems.get(i).getTextCoordinates().length() > 0) {
                        try {
                            for (int textCoordinateIndex = 0; textCoordinateIndex < this.templateItems.get(i).getTextCoordinates().length(); textCoordinateIndex++) {
                                if (textCoordinateIndex == 0) {
                                    this.scaledLeft = Math.round(this.templateItems.get(i).getTextCoordinates().getInt(textCoordinateIndex) * this.scaleFactor);
                                } else if (textCoordinateIndex == 1) {
                                    this.scaledTop = Math.round(this.templateItems.get(i).getTextCoordinates().getInt(textCoordinateIndex) * this.scaleFactor);
                                } else if (textCoordinateIndex == 2) {
                                    this.scaledWidth = Math.round(this.templateItems.get(i).getTextCoordinates().getInt(textCoordinateIndex) * this.scaleFactor);
                                } else if (textCoordinateIndex == 3) {
                                    this.scaledHeight = Math.round(this.templateItems.get(i).getTextCoordinates().getInt(textCoordinateIndex) * this.scaleFactor);
                                }
                            }
                            // Size comes from layout params while the position is set with setX
                            // and setY, which move the drawn view rather than setting margins.
                            editText.setLayoutParams(new FrameLayout.LayoutParams(this.scaledWidth, this.scaledHeight));
                            editText.setX(this.scaledLeft);
                            editText.setY(this.scaledTop);
                            // The template font size is the maximum the auto-fit view may use,
                            // scaled like the coordinates: 60 becomes 54 at a factor of 0.9.
                            editText.setMaxTextSize(Math.round(this.templateItems.get(i).getFontSize() * this.scaleFactor));
                            editText.setText(this.templateItems.get(i).getDefaultText());
                            editText.setCursorVisible(true);
                            // The focus flag is ignored, so the keyboard is requested on every
                            // focus change; posting delays the request until the current focus
                            // event has been handled.
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View view, boolean z) {
                                    editText.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((InputMethodManager) MaskingTemplate.this.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                                                    .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    });
                                }
                            });
                            // Template colors come without a leading hash, so one is added; an
                            // unparseable color throws past the inner catch into the outer one,
                            // which finishes the activity.
                            editText.setTextColor(Color.parseColor("#" + this.templateItems.get(i).getTextColor()));
                            // Alignment values other than the five listed keep the view's default
                            // gravity.
                            if (this.templateItems.get(i).getAlignment().equalsIgnoreCase("center")) {
                                editText.setGravity(Gravity.CENTER);
                            } else if (this.templateItems.get(i).getAlignment().equalsIgnoreCase("right")) {
                                editText.setGravity(Gravity.RIGHT);
                            } else if (this.templateItems.get(i).getAlignment().equalsIgnoreCase("left")) {
                                editText.setGravity(Gravity.LEFT);
                            } else if (this.templateItems.get(i).getAlignment().equalsIgnoreCase("top")) {
                                editText.setGravity(Gravity.TOP);
                            } else if (this.templateItems.get(i).getAlignment().equalsIgnoreCase("bottom")) {
                                editText.setGravity(Gravity.BOTTOM);
                            }
                            // A cached font is written to the cache file; otherwise FileDownloader
                            // writes the file while downloading and returns the same bytes for the
                            // cache.
                            byte[] fontBytes = this.templateStore.load(this.templateItems.get(i).getFontUrl());
                            if (fontBytes != null) {
                                writeBytes(fontBytes, file2);
                            } else {
                                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                                byte[] downloadedFontBytes = FileDownloader.download(this.templateItems.get(i).getFontUrl(), file2, this);
                                CachedFile cachedFont = new CachedFile();
                                cachedFont.setUrl(this.templateItems.get(i).getFontUrl());
                                cachedFont.setData(downloadedFontBytes);
                                cachedFont.setType(this.templateItems.get(i).getType());
                                this.templateStore.save(cachedFont);
                            }
                            if (file2.exists()) {
                                Typeface typeface;
                                // A file that cannot be turned into a typeface falls back to the
                                // normal sans-serif face.
                                try {
                                    typeface = Typeface.createFromFile(file2.getPath());
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    Log.i("TAG", "native typeface cannot be made");
                                    typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                                }
                                // A style other than the four listed leaves the typeface unset, so
                                // the loaded font is not applied.
                                if (this.templateItems.get(i).getStyle().equalsIgnoreCase("bold")) {
                                    editText.setTypeface(typeface, Typeface.BOLD);
                                } else if (this.templateItems.get(i).getStyle().equalsIgnoreCase("italic")) {
                                    editText.setTypeface(typeface, Typeface.ITALIC);
                                } else if (this.templateItems.get(i).getStyle().equalsIgnoreCase("bold_italic")) {
                                    editText.setTypeface(typeface, Typeface.BOLD_ITALIC);
                                } else if (this.templateItems.get(i).getStyle().equalsIgnoreCase("regular")) {
                                    editText.setTypeface(typeface, Typeface.NORMAL);
                                }
                            }
                            // The all-caps filter replaces any input filters the view had.
                            if (this.templateItems.get(i).getCapsOn()) {
                                editText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            }
                            // Only a position of "free" passes true to setShouldTranslate.
                            if (this.templateItems.get(i).getPositionInParent().equalsIgnoreCase("free")) {
                                editText.setShouldTranslate(true);
                            } else {
                                editText.setShouldTranslate(false);
                            }
                            // Non-editable text is still shown, but disabled.
                            if (this.templateItems.get(i).getEditable()) {
                                editText.setEnabled(true);
                            } else {
                                editText.setEnabled(false);
                            }
                            // The angle is the rotation in degrees.
                            editText.setRotation(this.templateItems.get(i).getAngle());
                            this.canvasLayout.addView(editText);
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                            Log.i("TAG", "onPostExecute: 9 is null");
                        }
                    }
                }
            }
            // A complete pass returns here and skips the cleanup below.
            return;
        } catch (JSONException e6) {
            e6.printStackTrace();
            Toast.makeText(this, "Problem occurred while creating template, please try again.", Toast.LENGTH_SHORT).show();
        } catch (Exception e7) {
            Toast.makeText(this, "Problem occurred while saving template, please try again.", Toast.LENGTH_SHORT).show();
            e7.printStackTrace();
        }
        // Reached only after an exception; the activity closes instead of showing a half-built
        // template.
        recycleBitmaps();
        finish();
    }

    /**
     * Initialises the Google Mobile Ads SDK with the app id and requests a native ad; the template
     * load waits for that ad's success or failure callback.
     */
    private void initAdMob() {
        MobileAds.initialize(this, AppConfig.adMobAppId);
        getLayoutInflater();
        this.nativeAdContainer = (LinearLayout) findViewById(R.id.mNativeAdContainer);
        loadUnifiedAd();
    }

    /**
     * The inflater kept here is what onAdLoaded uses to inflate the ad unit.
     */
    private void initFacebookAd() {
        this.layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.nativeAdContainer = (LinearLayout) findViewById(R.id.mNativeAdContainer);
        loadFacebookAd();
    }

    /**
     * Both onError and onAdLoaded start TemplateLoadTask, so the template loads whether or not the
     * ad arrives; onAdLoaded acts only for the ad currently held in nativeAd.
     */
    private void loadFacebookAd() {
        this.nativeAd = new NativeAd(this, AppConfig.facebookPlacementId);
        this.nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                MaskingTemplate.this.templateLoadTask = new TemplateLoadTask();
                MaskingTemplate.this.templateLoadTask.execute(new String[0]);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (MaskingTemplate.this.nativeAd != null && MaskingTemplate.this.nativeAd == ad) {
                    // Unregisters any earlier view before the container is cleared and refilled.
                    MaskingTemplate.this.nativeAd.unregisterView();
                    MaskingTemplate.this.nativeAdContainer.removeAllViews();
                    MaskingTemplate.this.nativeAdView = (LinearLayout) MaskingTemplate.this.layoutInflater.inflate(R.layout.template_ad_unit_new, MaskingTemplate.this.nativeAdContainer);
                    MaskingTemplate.bindNativeAd(MaskingTemplate.this.nativeAd, MaskingTemplate.this.nativeAdView, MaskingTemplate.this.context);
                    // The ad-choices view is created once and inserted as the unit's first child.
                    if (MaskingTemplate.this.adChoicesView == null) {
                        MaskingTemplate.this.adChoicesView = new AdChoicesView(MaskingTemplate.this.context, MaskingTemplate.this.nativeAd);
                        MaskingTemplate.this.nativeAdView.addView(MaskingTemplate.this.adChoicesView, 0);
                    }
                    // The listener only logs which part of the ad was pressed and returns false,
                    // so the ad's own click handling still runs.
                    MaskingTemplate.this.nativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                int id = view.getId();
                                Log.d("nativeAd", id == R.id.nativeAdCallToAction ? "Call to action button clicked" : id == R.id.nativeAdMedia ? "Main image clicked" : "Other ad component clicked");
                            }
                            return false;
                        }
                    });
                    MaskingTemplate.this.templateLoadTask = new TemplateLoadTask();
                    MaskingTemplate.this.templateLoadTask.execute(new String[0]);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }

    /**
     * Used on paths where no dialog may have been shown; the catch absorbs the exception a null
     * dialog raises.
     */
    private void dismissProgress() {
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blurs with RenderScript's intrinsic blur at radius 25, the largest it accepts, writing into
     * a new bitmap created from the input. The input is recycled and the RenderScript objects
     * destroyed; errors during that cleanup are printed and the blurred bitmap is still returned.
     * A null input returns null.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap blurred = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(this);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, blurred);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setRadius(25.0f);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(blurred);
        try {
            recycleBitmap(bitmap);
            renderScript.destroy();
            inputAllocation.destroy();
            outputAllocation.destroy();
            blurScript.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blurred;
    }

    /**
     * Fills the unified ad view. Media and image areas are a third of the display height, 640
     * pixels on a 1920-pixel display; an ad with video uses the media view and hides the image,
     * otherwise the first image, if any, goes into the image view. The close button is hidden, the
     * icon is hidden when the ad has none, and setNativeAd comes last, after every asset view is
     * registered.
     */
    public void populateUnifiedAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        VideoController videoController = ad.getVideoController();
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        float heightPixels = (float) context.getResources().getDisplayMetrics().heightPixels;
        int adHeight = (int) (heightPixels / 3.0f);
        com.google.android.gms.ads.formats.MediaView mediaView = (com.google.android.gms.ads.formats.MediaView) adView.findViewById(com.photo.sharekit.R.id.popup_appinstall_image);
        ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
        layoutParams.height = adHeight;
        ImageView imageView = (ImageView) adView.findViewById(com.photo.sharekit.R.id.popup_content_image);
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = adHeight;
        if (videoController.hasVideoContent()) {
            mediaView.setLayoutParams(layoutParams);
            adView.setMediaView(mediaView);
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setLayoutParams(imageLayoutParams);
            adView.setImageView(imageView);
            mediaView.setVisibility(View.GONE);
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = ad.getImages();
            if (images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }
        adView.setHeadlineView(adView.findViewById(com.photo.sharekit.R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(com.photo.sharekit.R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(com.photo.sharekit.R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(com.photo.sharekit.R.id.popup_appinstall_app_icon));
        adView.findViewById(com.photo.sharekit.R.id.close_ad_popup).setVisibility(View.INVISIBLE);
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(ad);
    }

    /**
     * Works depth first, so a directory is emptied before its own delete runs; each delete is
     * followed by deleteMediaFile for the same path. Any exception, such as the one raised when
     * listFiles returns null, is printed and ends the walk.
     */
    void deleteRecursively(File file) {
        try {
            if (file.isDirectory()) {
                for (File file2 : file.listFiles()) {
                    deleteRecursively(file2);
                    deleteMediaFile(file2.getPath());
                }
            }
            file.delete();
            deleteMediaFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reads the template JSON (from cache or network) and fills templateItems
    public void loadTemplate(String url) {
        IOException error;
        Runnable runnable;
        try {
            // Relative asset paths in the template are completed with the base URL stored as JSON
            // under MasterJsonModelObject in the default preferences.
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String baseUrl = new Gson()
                    .fromJson(defaultSharedPreferences.getString("MasterJsonModelObject", null), CategoryGroup.class)
                    .getBaseUrl();
            // Runs on TemplateLoadTask's background thread, so the network read below is allowed
            // here; a cached copy under the same URL skips it entirely.
            byte[] cached = this.templateStore.load(url);
            String json;
            if (cached == null) {
                // A GET with 10-second connect and read timeouts; a timeout ends in the
                // SocketTimeoutException handler.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                // Lines are rejoined with a newline after each, which keeps the text parseable as
                // JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    buffer.append(line + "\n");
                }
                json = buffer.toString();
                CachedFile cachedFile = new CachedFile();
                cachedFile.setUrl(url);
                // Stored with the platform default charset, the same one new String uses when
                // reading the cached copy back.
                cachedFile.setData(json.getBytes());
                cachedFile.setType("json");
                this.templateStore.save(cachedFile);
            } else {
                json = new String(cached);
            }
            // The layout value is parsed again as its own JSON object, whose items array holds one
            // entry per view in drawing order.
            String layout = new JSONObject(json).getString("layout");
            JSONArray items = new JSONObject(layout).getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                TemplateConfig item = new TemplateConfig();
                JSONObject itemObject = items.getJSONObject(i);
                item.setType(itemObject.getString("type"));
                // Only "image" items read image fields; every other type reads the text fields,
                // although buildTemplateLayout builds only the types "image" and "text".
                if (itemObject.getString("type").equalsIgnoreCase("image")) {
                    // "null" is kept as the absent marker; any other path is appended to the base
                    // URL as it is, with no separator added.
                    item.setImageUrl(itemObject.getString("imageurl").equalsIgnoreCase("null") ? itemObject.getString("imageurl")
                            : baseUrl + itemObject.getString("imageurl"));
                    item.setImageSource(itemObject.getString("imagesource"));
                    item.setBackgroundColor(itemObject.getString("backgroundcolor"));
                    item.setBlur(itemObject.getBoolean("blur"));
                    item.setGreyscale(itemObject.getBoolean("greyscale"));
                    item.setFlip(itemObject.getString("flip"));
                    item.setCoordinates(itemObject.getJSONArray("coordinates"));
                    // The sub-image is either an object or a plain string; an object stores the
                    // marker "subimage" so buildTemplateLayout sees a value other than "null" and
                    // reads the sub-image fields.
                    JSONObject subimage = itemObject.optJSONObject("subimage");
                    if (subimage == null) {
                        item.setSubimage(itemObject.getString("subimage"));
                    } else {
                        item.setSubimage("subimage");
                        item.setSubimageType(subimage.getString("type"));
                        item.setSubimageUrl(subimage.getString("imageurl").equalsIgnoreCase("null") ? subimage.getString("imageurl")
                                : baseUrl + subimage.getString("imageurl"));
                        item.setSubimageSource(subimage.getString("imagesource"));
                        item.setSubimageBackgroundColor(subimage.getString("backgroundcolor"));
                        item.setSubimageBlur(subimage.getBoolean("blur"));
                        item.setSubimageGreyscale(subimage.getBoolean("greyscale"));
                        item.setSubimageCoordinates(subimage.getJSONArray("coordinates"));
                        // The sub-image mask follows the same object-or-string rule, with
                        // "subimage-mask" as its marker.
                        JSONObject subimageMask = subimage.optJSONObject("mask");
                        if (subimageMask == null) {
                            item.setSubimageMask(subimage.getString("mask"));
                        } else {
                            item.setSubimageMask("subimage-mask");
                            item.setSubimageMaskType(subimageMask.getString("type"));
                            item.setSubimageMaskUrl(subimageMask.getString("maskurl").equalsIgnoreCase("null") ? subimageMask.getString("maskurl")
                                    : baseUrl + subimageMask.getString("maskurl"));
                            item.setSubimageMaskCoordinates(subimageMask.getJSONArray("coordinates"));
                        }
                    }
                    // The whole-image mask follows the same rule, with "mask" as its marker.
                    JSONObject mask = itemObject.optJSONObject("mask");
                    if (mask == null) {
                        item.setMask(itemObject.getString("mask"));
                    } else {
                        item.setMask("mask");
                        item.setMaskType(mask.getString("type"));
                        item.setMaskUrl(mask.getString("maskurl").equalsIgnoreCase("null") ? mask.getString("maskurl")
                                : baseUrl + mask.getString("maskurl"));
                        item.setMaskCoordinates(mask.getJSONArray("coordinates"));
                    }
                } else {
                    // Every text field is required: a missing key throws JSONException and
                    // abandons the whole template.
                    item.setFontName(itemObject.getString("fontname"));
                    item.setFontUrl(itemObject.getString("fonturl").equalsIgnoreCase("null") ? itemObject.getString("fonturl")
                            : baseUrl + itemObject.getString("fonturl"));
                    item.setAlignment(itemObject.getString("alignment"));
                    item.setStyle(itemObject.getString("style"));
                    item.setDefaultText(itemObject.getString("defaulttext"));
                    item.setPositionInParent(itemObject.getString("positioninparent"));
                    item.setCapsOn(itemObject.getBoolean("capson"));
                    item.setEditable(itemObject.getBoolean("editable"));
                    item.setFontSize(itemObject.getInt("fontsize"));
                    item.setTextColor(itemObject.getString("textcolor"));
                    item.setAngle(itemObject.getInt("angle"));
                    item.setTextCoordinates(itemObject.getJSONArray("coordinates"));
                }
                this.templateItems.add(item);
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MaskingTemplate.this, "Problem occurred while parsing json, please try again.", Toast.LENGTH_SHORT)
                            .show();
                    MaskingTemplate.this.recycleBitmaps();
                }
            });
            finish();
            return;
        } catch (SocketTimeoutException e) {
            error = e;
            runnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MaskingTemplate.this.context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
                    MaskingTemplate.this.recycleBitmaps();
                }
            };
        } catch (IOException e) {
            error = e;
            runnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MaskingTemplate.this, "Problem occurred while saving template, please try again.", Toast.LENGTH_SHORT)
                            .show();
                    MaskingTemplate.this.recycleBitmaps();
                }
            };
        }
        // Shared tail for both I/O failures: the chosen message is shown on the main thread, the
        // activity finishes and the trace is printed.
        runOnUiThread(runnable);
        finish();
        error.printStackTrace();
    }

    /**
     * One-shot background load: onPreExecute hides mainLayout, doInBackground runs loadTemplate
     * for the TEMPLATE_FILE_PATH intent extra and returns null, and onPostExecute builds the views
     * and switches the overlay from loading to apply-now. Each ad callback creates a new instance,
     * since an AsyncTask can run only once.
     */
    class TemplateLoadTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objArr) {
            return initInBackground((String[]) objArr);
        }

        TemplateLoadTask() {
        }

        protected String initInBackground(String... strArr) {
            // The extra serves both as the template URL and as its cache key.
            MaskingTemplate.this.loadTemplate(MaskingTemplate.this.getIntent().getStringExtra("TEMPLATE_FILE_PATH"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            MaskingTemplate.this.mainLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onLoaded((String) obj);
        }

        protected void onLoaded(String str) {
            super.onPostExecute(str);
            // The views are built before the overlay texts change, so apply-now appears only once
            // the template exists.
            MaskingTemplate.this.buildTemplateLayout();
            // Requests a collection after the build, which decodes and drops many bitmaps.
            System.gc();
            MaskingTemplate.this.nativeAdLoadingText.setVisibility(View.INVISIBLE);
            MaskingTemplate.this.nativeAdApplyNowText.setVisibility(View.VISIBLE);
            MaskingTemplate.this.nativeAdDoneText.setVisibility(View.VISIBLE);
            MaskingTemplate.this.nativeAdDoneText.setText("Done");
        }
    }

    public class SandboxView extends AppCompatImageView implements View.OnClickListener, View.OnTouchListener {
        public TouchTracker touchTracker = new TouchTracker(2);
        /**
         * Set once this view's id is found in sandboxIds; nothing in this class clears it.
         */
        boolean hitTarget = false;
        Paint paint;
        private final Bitmap bitmap;
        private final int bitmapHeight;
        private final int bitmapWidth;
        /**
         * The position is centred on the first draw, when the view's width and height are known.
         */
        private boolean centered = false;
        private Vector2D pointer0Current = null;
        private Vector2D pointer0Previous = null;
        private Vector2D pointer1Current = null;
        private Vector2D pointer1Previous = null;
        /**
         * Where the bitmap's centre is drawn, in view pixels; one-finger drags add to it.
         */
        private Vector2D position = new Vector2D();
        /**
         * Kept in radians and converted to degrees in onDraw.
         */
        private float rotation = 0.0f;

        /**
         * Radians to degrees: pi / 2 gives 90.
         */
        private float toDegrees(float f) {
            return (float) ((((double) f) * 180.0d) / Math.PI);
        }

        /**
         * Returning true from onSingleTapUp makes the detector report the release of a single tap
         * as handled, which onTouch reads as a tap.
         */
        private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return true;
            }
        }

        /**
         * The bitmap is kept as given and drawn on every frame, so the caller must not recycle it
         * while the view is shown.
         */
        public SandboxView(Context context, Bitmap source) {
            super(context);
            this.bitmap = source;
            this.bitmapWidth = source.getWidth();
            this.bitmapHeight = source.getHeight();
            setOnTouchListener(this);
            this.paint = new Paint();
            this.paint.setFilterBitmap(true);
            this.paint.setAntiAlias(true);
            this.paint.setDither(true);
            // Field initialisers, including those written below, run before this body, so matrix,
            // scale and gestureConsumed are ready here.
            this.gestureDetector = new GestureDetector(MaskingTemplate.this, new TapGestureListener());
        }

        private Matrix matrix = new Matrix();
        private float scale = 1.0f;

        @Override
        public void onClick(View view) {
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!this.centered) {
                this.position.setCoords(getWidth() / 2, getHeight() / 2);
                this.centered = true;
            }
            // Moves the bitmap's centre to the origin, rotates, scales, then moves it to position.
            // A 200 by 100 bitmap at scale 2, no rotation and position (300, 300) covers (100,
            // 200) to (500, 400).
            this.matrix.reset();
            this.matrix.postTranslate(((float) (-this.bitmapWidth)) / 2.0f, ((float) (-this.bitmapHeight)) / 2.0f);
            this.matrix.postRotate(toDegrees(this.rotation));
            this.matrix.postScale(this.scale, this.scale);
            this.matrix.postTranslate(this.position.getCoordX(), this.position.getCoordY());
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }

        private GestureDetector gestureDetector;
        private Boolean gestureConsumed = Boolean.valueOf(false);

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Records whether this event completed a single tap; only then do the hit tests below
            // open the picker.
            if (!this.gestureDetector.onTouchEvent(motionEvent)) {
                this.gestureConsumed = Boolean.valueOf(false);
            } else {
                this.gestureConsumed = Boolean.valueOf(true);
            }
            for (Integer id : MaskingTemplate.this.sandboxIds) {
                if (id.equals(view.getId())) {
                    this.hitTarget = true;
                    break;
                }
            }
            if (this.hitTarget) {
                MaskingTemplate.this.touchDownX = (int) motionEvent.getX();
                MaskingTemplate.this.touchDownY = (int) motionEvent.getY();
                if (view.getParent() instanceof MaskableFrameLayout) {
                    MaskableFrameLayout parent = (MaskableFrameLayout) view.getParent();
                    // The mask test runs only when the press is strictly inside the view, and
                    // reads the mask bitmap at the same coordinates as the press.
                    if (MaskingTemplate.this.touchDownX > 0 && MaskingTemplate.this.touchDownY > 0 && MaskingTemplate.this.touchDownX < view.getWidth() && MaskingTemplate.this.touchDownY < view.getHeight()) {
                        int pixel = parent.getMaskBitmap().getPixel(MaskingTemplate.this.touchDownX, MaskingTemplate.this.touchDownY);
                        // An opaque black mask pixel marks the pickable area; a transparent one
                        // returns false at once, so the image does not move. Other colors fall
                        // through to the gesture handling below.
                        if (pixel == Color.BLACK) {
                            if (this.gestureConsumed.booleanValue()) {
                                MaskingTemplate.this.selectedViewId = view.getId();
                                MaskingTemplate.this.launchPicker();
                            }
                        } else if (pixel == Color.TRANSPARENT) {
                            return false;
                        }
                    }
                } else if ((view.getParent() instanceof FrameLayout) && motionEvent.getAction() == MotionEvent.ACTION_UP && this.gestureConsumed.booleanValue()) {
                    MaskingTemplate.this.selectedViewId = view.getId();
                    MaskingTemplate.this.launchPicker();
                }
            }
            // The pointer snapshots are cleared on every event and refilled only when one or two
            // pointers are active.
            this.pointer0Current = null;
            this.pointer1Current = null;
            this.pointer0Previous = null;
            this.pointer1Previous = null;
            try {
                this.touchTracker.updatePointers(motionEvent);
                // One pointer pans by its delta. Two pointers multiply scale by the length of
                // getPairVector over the length of getPairDelta, skipped when the second is zero,
                // and subtract the angle between them from rotation: lengths of 300 and 200 scale
                // by 1.5.
                if (this.touchTracker.getActivePointerCount() == 1) {
                    this.pointer0Current = this.touchTracker.getCurrentPoint(0);
                    this.pointer0Previous = this.touchTracker.getPreviousPoint(0);
                    this.position.add(this.touchTracker.getPointerDelta(0));
                } else if (this.touchTracker.getActivePointerCount() == 2) {
                    this.pointer0Current = this.touchTracker.getCurrentPoint(0);
                    this.pointer0Previous = this.touchTracker.getPreviousPoint(0);
                    this.pointer1Current = this.touchTracker.getCurrentPoint(1);
                    this.pointer1Previous = this.touchTracker.getPreviousPoint(1);
                    Vector2D pairVector = this.touchTracker.getPairVector(0, 1);
                    Vector2D pairDelta = this.touchTracker.getPairDelta(0, 1);
                    float length = pairVector.length();
                    float length2 = pairDelta.length();
                    if (length2 != 0.0f) {
                        this.scale *= length / length2;
                    }
                    this.rotation -= Vector2D.angleBetween(pairVector, pairDelta);
                }
                invalidate();
            } catch (Throwable ignored) {
            }
            // Consuming every event keeps the following move and up events coming to this view.
            return true;
        }
    }

    /**
     * Streams a URL into a file and a byte array at once, with 10-second timeouts and a 1 KB
     * buffer, and returns the bytes. A failure before the bytes are collected prints the trace and
     * returns null; a timeout also shows a toast, which needs a looper on the calling thread, as
     * buildTemplateLayout's main thread has.
     */
    public static class FileDownloader {
        static byte[] download(String str, File file, Context context) {
            byte[] byteArray = null;
            Exception error;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    // read returns -1 at the end of the stream; a result of 0 also ends the loop.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                    byteArrayOutputStream.write(bArr, 0, read);
                }
                byteArray = byteArrayOutputStream.toByteArray();
                fileOutputStream.close();
                return byteArray;
            } catch (SocketTimeoutException e) {
                error = e;
                Toast.makeText(context, "Connection time out, please try again.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                error = e;
            }
            error.printStackTrace();
            return byteArray;
        }
    }

    /**
     * Overwrites the file with the whole array; used to write a cached font to its cache file.
     */
    public void writeBytes(byte[] bArr, File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(bArr);
        fileOutputStream.close();
    }

    /**
     * Reports whether the active network is connected; no active network, or any exception, gives
     * false.
     */
    public boolean isNetworkAvailable() {
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                connected = true;
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ignored while a pick is pending; pickerBusy is cleared again by a cancelled result,
     * onImagesChosen and onError.
     */
    void launchPicker() {
        if (!this.pickerBusy) {
            this.imagePicker.pickImage();
            this.pickerBusy = true;
        }
    }

    /**
     * Deletes children first and then the file itself, directories included, without touching
     * MediaStore; onDestroy uses it on the cache directory, which holds the font files.
     */
    void deleteFilesOnly(File file) {
        try {
            if (file.isDirectory()) {
                for (File child : file.listFiles()) {
                    deleteFilesOnly(child);
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the exact suffixes .gif and .GIF match; mixed case such as .Gif does not.
     */
    public boolean isGif(String str) {
        return str.endsWith(".GIF") || str.endsWith(".gif");
    }

    /**
     * Called before the snapshot, so cursors do not appear in the saved image and the text cannot
     * change while saving.
     */
    public void disableEditTexts() {
        for (int i = 0; i < this.canvasLayout.getChildCount(); i++) {
            if (this.canvasLayout.getChildAt(i) instanceof RotatableAutofitEditText) {
                ((RotatableAutofitEditText) this.canvasLayout.getChildAt(i)).setCursorVisible(false);
                ((RotatableAutofitEditText) this.canvasLayout.getChildAt(i)).setEnabled(false);
            }
        }
    }

    /**
     * Called from onSaved once the share screen has been started.
     */
    public void enableEditTexts() {
        for (int i = 0; i < this.canvasLayout.getChildCount(); i++) {
            if (this.canvasLayout.getChildAt(i) instanceof RotatableAutofitEditText) {
                ((RotatableAutofitEditText) this.canvasLayout.getChildAt(i)).setCursorVisible(true);
                ((RotatableAutofitEditText) this.canvasLayout.getChildAt(i)).setEnabled(true);
            }
        }
    }

    /**
     * Without a network nothing is requested and neither callback below runs, so this path does
     * not start TemplateLoadTask.
     */
    public void loadUnifiedAd() {
        if (isNetworkAvailable()) {
            AdLoader.Builder builder = new AdLoader.Builder(this.context, AppConfig.bannerAdUnitId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Inflated without a parent because it is added to the container below.
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(MaskingTemplate.this.context).inflate(com.photo.sharekit.R.layout.ad_unified, null);
                    MaskingTemplate.this.populateUnifiedAd(unifiedNativeAd, unifiedNativeAdView);
                    MaskingTemplate.this.nativeAdContainer.setBackgroundColor(MaskingTemplate.this.context.getResources().getColor(com.photo.sharekit.R.color.white));
                    MaskingTemplate.this.nativeAdContainer.removeAllViews();
                    MaskingTemplate.this.nativeAdContainer.addView(unifiedNativeAdView);
                    MaskingTemplate.this.nativeAdLoaded = true;
                    MaskingTemplate.this.unifiedAdLoaded = true;
                    MaskingTemplate.this.unifiedNativeAd = unifiedNativeAd;
                    MaskingTemplate.this.templateLoadTask = new TemplateLoadTask();
                    MaskingTemplate.this.templateLoadTask.execute(new String[0]);
                }
            });
            // Video ads start muted.
            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).build());
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    MaskingTemplate.this.nativeAdLoaded = false;
                    MaskingTemplate.this.templateLoadTask = new TemplateLoadTask();
                    MaskingTemplate.this.templateLoadTask.execute(new String[0]);
                }
            }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Each field is recycled only if it is set and not yet recycled.
     */
    void recycleBitmaps() {
        try {
            recycleBitmap(this.backgroundBitmap);
            recycleBitmap(this.subimageMaskBitmap);
            recycleBitmap(this.maskBitmap);
            recycleBitmap(this.pickedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades from opaque to clear in 250 ms and back, four passes in all with three reversing
     * repeats, so the view ends opaque.
     */
    public void makeMeBlink(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setStartOffset(20);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(3);
        view.startAnimation(alphaAnimation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from the share screen show the interstitial when it is loaded, whatever their
        // result code.
        if (requestCode == adRequestCode) {
            if (this.interstitialAd.isLoaded()) {
                this.interstitialShowing = true;
                this.interstitialAd.show();
            }
        } else if (resultCode == RESULT_OK) {
            // An accepted result with request code 3111 goes to the picker, whose processing ends
            // in onImagesChosen or onError; the progress dialog is shown first and closed along
            // those paths.
            if (requestCode == 3111) {
                try {
                    showProgressDialog();
                    if (this.imagePicker == null) {
                        this.imagePicker = new com.kbeanie.multipicker.api.ImagePicker(this);
                        this.imagePicker.setImagePickerCallback(this);
                    }
                    this.imagePicker.submit(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            this.pickerBusy = false;
        }
    }

    @Override
    public void onBackPressed() {
        // With the overlay up and apply-now visible, back dismisses the overlay and shows the
        // template; with the overlay up and apply-now hidden the template is still loading and
        // back is ignored. Otherwise back closes the activity unless an interstitial is showing,
        // then deletes the Templates folders under external storage.
        if (this.nativeAdRoot.getVisibility() != View.VISIBLE || this.nativeAdApplyNowText.getVisibility() != View.VISIBLE) {
            if (this.nativeAdRoot.getVisibility() != View.VISIBLE || this.nativeAdApplyNowText.getVisibility() != View.INVISIBLE) {
                if (!this.interstitialShowing) {
                    super.onBackPressed();
                    try {
                        try {
                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Templates/Templates Pictures/"));
                            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Templates/"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        } else {
            this.nativeAdApplyNowText.setVisibility(View.INVISIBLE);
            this.nativeAdDoneText.setVisibility(View.INVISIBLE);
            this.nativeAdRoot.setVisibility(View.INVISIBLE);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        boolean isPlaceholder = false;
        // The apply-now text hides the overlay and reveals the built template.
        if (view.getId() == R.id.native_ad_apply_now) {
            this.nativeAdApplyNowText.setVisibility(View.INVISIBLE);
            this.nativeAdDoneText.setVisibility(View.INVISIBLE);
            this.nativeAdRoot.setVisibility(View.INVISIBLE);
            this.mainLayout.setVisibility(View.VISIBLE);
        }
        if (view.getTag() != null && Integer.parseInt(view.getTag().toString()) == 402) {
            // Taps within 2000 ms of the last accepted save are dropped: a tap 1.5 s later is
            // ignored, one 2.5 s later saves again.
            if (SystemClock.elapsedRealtime() - this.lastClickTime < 2000) {
                return;
            }
            this.lastClickTime = SystemClock.elapsedRealtime();
            disableEditTexts();
            ArrayList<View> arrayList = new ArrayList<>();
            // Every view in the layout is invalidated so the drawing cache is built from current
            // content.
            ArrayList<View> collectViews = collectViews(this.fullImageLayout);
            for (int i = 0; i < collectViews.size(); i++) {
                collectViews.get(i).invalidate();
            }
            this.fullImageLayout.postInvalidate();
            this.fullImageLayout.setDrawingCacheEnabled(true);
            this.fullImageLayout.buildDrawingCache();
            // A copy is taken because destroyDrawingCache below frees the cache bitmap;
            // SaveImageTask owns the copy, and saveBitmap recycles it.
            Bitmap copy = Bitmap.createBitmap(this.fullImageLayout.getDrawingCache());
            new SaveImageTask().execute(new Bitmap[]{copy});
            this.fullImageLayout.setDrawingCacheEnabled(false);
            this.fullImageLayout.destroyDrawingCache();
        }
        // Only placeholders built from "user" items are in viewIds. Tapping one opens the picker
        // only where the drawn pixel still equals the placeholder color Color.GRAY set in
        // buildTemplateLayout, so pixels covered by other content do not.
        for (Integer id : this.viewIds) {
            if (id.equals(view.getId())) {
                isPlaceholder = true;
                break;
            }
        }
        if (isPlaceholder) {
            // The placeholder's own drawing cache supplies the pixel under the press recorded by
            // onTouch; the exact ARGB value must equal Color.GRAY.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();
            if (this.touchDownX > 0 && this.touchDownY > 0 && this.touchDownX < view.getWidth() && this.touchDownY < view.getHeight() && drawingCache.getPixel(this.touchDownX, this.touchDownY) == Color.GRAY) {
                this.selectedViewId = view.getId();
                launchPicker();
            }
            view.destroyDrawingCache();
            if (drawingCache != null && !drawingCache.isRecycled()) {
                drawingCache.recycle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.template_activity_masking);
        findViews();
        this.context = this;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        this.templateItems = new ArrayList<>();
        this.templateStore = new TemplateStore(this);
        this.templateStore.init();
        // Without a TEMPLATE_FILE_PATH extra, or without a network, the activity closes at once.
        if (getIntent().getStringExtra("TEMPLATE_FILE_PATH") != null) {
            if (isNetworkAvailable()) {
                // An AdType equal to the FACEBOOK provider's name selects that ad path; any other
                // value uses Google Mobile Ads.
                if (getIntent().getStringExtra("AdType").equals(String.valueOf(AppConfig.AdProvider.FACEBOOK))) {
                    initFacebookAd();
                } else {
                    initAdMob();
                }
                this.interstitialAd = new InterstitialAd(this);
                this.interstitialAd.setAdUnitId(AppConfig.nativeAdUnitId);
                loadInterstitialAd();
                this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        Log.i("TAG", "onAdClosed: ");
                        MaskingTemplate.this.interstitialShowing = false;
                        MaskingTemplate.this.loadInterstitialAd();
                    }
                });
                // Set before any build: buildTemplateLayout reads it only from TemplateLoadTask,
                // which the ad callbacks start.
                this.scaleFactor = ((float) screenWidth) / 1200.0f;
                this.imagePicker = new com.kbeanie.multipicker.api.ImagePicker(this);
                // The picker returns only the original path, which onImagesChosen passes to
                // showImage.
                this.imagePicker.shouldGenerateThumbnails(false);
                this.imagePicker.shouldGenerateMetadata(false);
                this.imagePicker.setImagePickerCallback(this);
            } else {
                Toast.makeText(this, "Please check internet connection.", Toast.LENGTH_SHORT).show();
                recycleBitmaps();
                finish();
            }
        } else {
            recycleBitmaps();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the cache files, including the font files, and the Templates folder, then
            // recycles the bitmaps; failures are printed so super.onDestroy always runs.
            deleteFilesOnly(this.context.getCacheDir());
            deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Templates/"));
            recycleBitmaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onError(String str) {
        try {
            // Clears pickerBusy and closes the dialog before showing the picker's own message.
            this.pickerBusy = false;
            dismissProgress();
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            // Only the first chosen image is used; an empty list throws and lands in the catch,
            // which shows the unsupported-format toast.
            String str = list.get(0).getOriginalPath();
            this.pickerBusy = false;
            showImage(str);
        } catch (Exception ignored) {
            dismissProgress();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        try {
            // Restores the picker path saved under picker_path when the activity is recreated.
            if (bundle != null && bundle.containsKey("picker_path")) {
                this.pickerPath = bundle.getString("picker_path");
            }
            super.onRestoreInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            // Saves the picker path under the same key that onRestoreInstanceState reads.
            bundle.putString("picker_path", this.pickerPath);
            super.onSaveInstanceState(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Serves the gray placeholders, whose click listener is also this activity. Consuming
        // every event means their clicks arrive only through performClick, which fires when the
        // release lies within 5 pixels of the press on both axes.
        super.onTouchEvent(motionEvent);
        // Masking with ACTION_MASK drops the pointer-index bits, so only the action itself is
        // compared.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownX = (int) motionEvent.getX();
                this.touchDownY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP: {
                // Treat a release close to the press point as a click
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                if (isNearPoint(this.touchDownX, x, this.touchDownY, y)) {
                    view.performClick();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Loads the picked file off the main thread, then on the main thread places a new SandboxView
     * holding it in the selected view.
     */
    class ImageLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
        }

        public ImageLoadTask() {
        }

        protected String loadImage(String... strArr) {
            // ImageResizer gets screenWidth / 1.5 as its size argument: 720.0 on a 1080-pixel
            // screen.
            MaskingTemplate.this.pickedBitmap = new ImageResizer(MaskingTemplate.this.context).loadResized(strArr[0], MaskingTemplate.screenWidth / 1.5);
            return null;
        }

        /**
         * If the selected id is a FrameLayout whose first child is a MaskableFrameLayout, that
         * frame's content is replaced; a FrameLayout without one, such as a gray placeholder, has
         * all its children replaced. If the selected id is a SandboxView, its parent's content is
         * replaced. In the masked cases a SquareLayout further up also gets a background made from
         * the picked image.
         */
        protected void showResult(String str) {
            if (MaskingTemplate.this.pickedBitmap != null) {
                SandboxView sandboxView = new SandboxView(MaskingTemplate.this.context, MaskingTemplate.this.pickedBitmap);
                int generateViewId = View.generateViewId();
                sandboxView.setId(generateViewId);
                MaskingTemplate.this.sandboxIds.add(Integer.valueOf(generateViewId));
                AppCompatActivity appCompatActivity = MaskingTemplate.this;
                if (appCompatActivity.findViewById(MaskingTemplate.this.selectedViewId) instanceof FrameLayout) {
                    FrameLayout selected = (FrameLayout) appCompatActivity.findViewById(MaskingTemplate.this.selectedViewId);
                    if (selected.getChildAt(0) instanceof MaskableFrameLayout) {
                        MaskableFrameLayout maskableFrameLayout = (MaskableFrameLayout) selected.getChildAt(0);
                        if (maskableFrameLayout != null) {
                            maskableFrameLayout.removeAllViews();
                            maskableFrameLayout.addView(sandboxView);
                            SquareLayout squareLayout = (SquareLayout) selected.getParent();
                            // Every effect below recycles its input, so the chain starts from a
                            // copy. pickedBitmap itself must stay alive because the new
                            // SandboxView draws it.
                            Bitmap flipHorizontal = MaskingTemplate.this.pickedBitmap.copy(MaskingTemplate.this.pickedBitmap.getConfig(), MaskingTemplate.this.pickedBitmap.isMutable());
                            Bitmap blurBitmap;
                            // Effects run in a fixed order, blur, greyscale, vertical flip,
                            // horizontal flip, each feeding the next and becoming the background;
                            // since getFlip holds one value, at most one flip runs.
                            if (MaskingTemplate.this.templateItems.get(0).getBlur()) {
                                blurBitmap = MaskingTemplate.this.blurBitmap(flipHorizontal);
                                if (squareLayout != null) {
                                    squareLayout.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap));
                                }
                                flipHorizontal = blurBitmap;
                            }
                            if (MaskingTemplate.this.templateItems.get(0).getGreyscale()) {
                                blurBitmap = MaskingTemplate.this.toGrayscale(flipHorizontal);
                                if (squareLayout != null) {
                                    squareLayout.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap));
                                }
                                flipHorizontal = blurBitmap;
                            }
                            if (MaskingTemplate.this.templateItems.get(0).getFlip().equalsIgnoreCase("vertical")) {
                                blurBitmap = MaskingTemplate.this.flipVertical(flipHorizontal);
                                if (squareLayout != null) {
                                    squareLayout.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap));
                                }
                                flipHorizontal = blurBitmap;
                            }
                            if (MaskingTemplate.this.templateItems.get(0).getFlip().equalsIgnoreCase("horizontal")) {
                                blurBitmap = MaskingTemplate.this.flipHorizontal(flipHorizontal);
                                if (squareLayout != null) {
                                    squareLayout.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap));
                                }
                            }
                        }
                    } else {
                        selected.removeAllViews();
                        selected.addView(sandboxView);
                    }
                } else if (appCompatActivity.findViewById(MaskingTemplate.this.selectedViewId) instanceof SandboxView) {
                    SandboxView sandboxView2 = (SandboxView) appCompatActivity.findViewById(MaskingTemplate.this.selectedViewId);
                    if (sandboxView2.getParent() instanceof FrameLayout) {
                        FrameLayout selected2 = (FrameLayout) sandboxView2.getParent();
                        selected2.removeAllViews();
                        selected2.addView(sandboxView);
                        SquareLayout squareLayout2 = (SquareLayout) selected2.getParent();
                        // Same effect chain as above for a SandboxView target, starting from its
                        // own copy of pickedBitmap.
                        Bitmap flipHorizontal2 = MaskingTemplate.this.pickedBitmap.copy(MaskingTemplate.this.pickedBitmap.getConfig(), MaskingTemplate.this.pickedBitmap.isMutable());
                        Bitmap blurBitmap2;
                        if (MaskingTemplate.this.templateItems.get(0).getBlur()) {
                            blurBitmap2 = MaskingTemplate.this.blurBitmap(flipHorizontal2);
                            if (squareLayout2 != null) {
                                squareLayout2.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap2));
                            }
                            flipHorizontal2 = blurBitmap2;
                        }
                        if (MaskingTemplate.this.templateItems.get(0).getGreyscale()) {
                            blurBitmap2 = MaskingTemplate.this.toGrayscale(flipHorizontal2);
                            if (squareLayout2 != null) {
                                squareLayout2.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap2));
                            }
                            flipHorizontal2 = blurBitmap2;
                        }
                        if (MaskingTemplate.this.templateItems.get(0).getFlip().equalsIgnoreCase("vertical")) {
                            blurBitmap2 = MaskingTemplate.this.flipVertical(flipHorizontal2);
                            if (squareLayout2 != null) {
                                squareLayout2.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap2));
                            }
                            flipHorizontal2 = blurBitmap2;
                        }
                        if (MaskingTemplate.this.templateItems.get(0).getFlip().equalsIgnoreCase("horizontal")) {
                            blurBitmap2 = MaskingTemplate.this.flipHorizontal(flipHorizontal2);
                            if (squareLayout2 != null) {
                                squareLayout2.setBackground(new BitmapDrawable(MaskingTemplate.this.context.getResources(), blurBitmap2));
                            }
                        }
                    }
                }
            } else {
                MaskingTemplate.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MaskingTemplate.this, "Image format not supported.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // The progress dialog shown when the pick result arrived is closed whichever branch
            // ran.
            MaskingTemplate.this.dismissProgress();
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return loadImage((String[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            showResult((String) obj);
        }
    }

    /**
     * Shows a blocking dialog, writes the snapshot as a quality-100 JPEG in the background and
     * clears the Templates folders, then on the main thread starts the share screen with the saved
     * file and sets the activity result to its path.
     */
    private class SaveImageTask extends AsyncTask {
        Bitmap bitmap = null;
        ProgressDialog dialog;
        String savedPath;

        private SaveImageTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog = new ProgressDialog(MaskingTemplate.this.context);
            this.dialog.setMessage("Please wait, saving image.");
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected String saveInBackground(Bitmap... bitmapArr) {
            this.bitmap = bitmapArr[0];
            // saveBitmap recycles the snapshot on every path, including failures.
            this.savedPath = MaskingTemplate.this.saveBitmap(100, this.bitmap);
            try {
                try {
                    MaskingTemplate.this.deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Templates/Templates Pictures/"));
                    MaskingTemplate.this.deleteRecursively(new File(Environment.getExternalStorageDirectory() + "/Templates/"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return this.savedPath;
        }

        protected void onSaved(String str) {
            super.onPostExecute(str);
            this.dialog.dismiss();
            // When the file is missing, shareUri keeps its previous value, which may be null.
            File file = new File(str);
            if (file.exists()) {
                MaskingTemplate.this.shareUri = Uri.fromFile(file);
            }
            // saveBitmap has already recycled the bitmap, so the isRecycled check skips the
            // recycle.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            Intent intent = new Intent(MaskingTemplate.this, Photoshare.class);
            intent.putExtra("NativeAdId", AppConfig.facebookPlacementId);
            intent.setData(MaskingTemplate.this.shareUri);
            // Started with adRequestCode, so its return shows the interstitial in
            // onActivityResult.
            MaskingTemplate.this.startActivityForResult(intent, MaskingTemplate.adRequestCode);
            // The caller of this activity receives the saved path under STORED_FILE_PATH.
            MaskingTemplate.this.setResult(RESULT_OK, new Intent().putExtra("STORED_FILE_PATH", str));
            MaskingTemplate.this.enableEditTexts();
        }

        @Override
        protected Object doInBackground(Object[] objArr) {
            return saveInBackground((Bitmap[]) objArr);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onSaved((String) obj);
        }
    }
}
