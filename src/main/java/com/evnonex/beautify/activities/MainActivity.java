/*
 * Runs the home screen: it hides the action bar, sizes the banner, shows a native ad, asks for
 * storage permissions and lets the user pick one gallery image to open in EditorActivity. A tap on
 * the gallery button checks permissions, then calls imagePicker.pickImage. The result goes through
 * onActivityResult and imagePicker.submit to onImagesChosen or onError, and then to
 * verifyImagePath. The progress dialog is shown in onActivityResult and dismissed in those
 * callbacks. A back press deletes three work folders and shows an exit dialog whose buttons both
 * finish the activity.
 */
package com.evnonex.beautify.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.photo.sharekit.AdmobNativeAdLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends FileHandlerActivity implements View.OnClickListener, ImagePickerCallback {
    /**
     * Request code shared by both permission prompts, the one at startup and the one from the
     * gallery tap, so onRequestPermissionsResult handles them the same way.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 100;
    @BindView(R.id.txt_album)
    TextView txtAlbum;
    @BindView(R.id.btn_gallery)
    ImageView floatingGallery;
    /**
     * Created in showDialog when a pick result arrives and dismissed in onImagesChosen or onError.
     */
    private ProgressDialog dialog;
    /**
     * Created and configured in onCreate; onActivityResult creates a new one if this is null.
     */
    private ImagePicker imagePicker;
    /**
     * Index 0 is read and index 1 is write. The gallery check tests both, the startup check tests
     * only index 0, and every request asks for the whole array.
     */
    private static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @BindView(R.id.img_banner)
    ImageView bannerView;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LayoutInflater inflater;
    private LinearLayout adView;
    private AdChoicesView adChoicesView;
    /**
     * Created in showNativeAd before the Facebook ad loads, but only told to load in the Facebook
     * onError callback.
     */
    private AdmobNativeAdLoader admobAdsObject = null;
    private Context context;

    /**
     * Exceptions are swallowed, so a call made while no dialog was ever shown (dialog still null)
     * does nothing visible.
     */
    private void dismissDialog() {
        try {
            this.dialog.dismiss();
        } catch (Exception e) {
        }

    }

    /**
     * Below API 23 permissions are granted at install time, so only newer versions are checked.
     */
    private boolean hasPermission(String permission) {
        return !this.isAboveLollipop() || ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fills the layout's icon, title, body, media and call-to-action views from the ad, then
     * registers the whole adView so the ad SDK handles clicks on it. The context parameter is not
     * read.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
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
        int coverWidth = adCoverImage.getWidth();
        int coverHeight = adCoverImage.getHeight();
        int maxWidth = width;
        // Scale the cover to the screen width, but never taller than a third of the screen
        int scaledHeight = (int) (((double) maxWidth) / coverWidth * coverHeight);
        int maxHeight = height;
        // Example with width 1080 and height 1920: a 1200x628 cover gives 1080/1200*628 = 565.2,
        // cast to 565, which is under the cap 1920/3 = 640, so 565 is used. A 1000x1000 cover
        // gives 1080 and is capped to 640.
        int viewHeight = Math.min(scaledHeight, maxHeight / 3);

        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(maxWidth, viewHeight));
        nativeAdMedia.setNativeAd(nativeAd);
        nativeAd.registerViewForInteraction(adView);
    }

    /**
     * True on API 23 and above, since LOLLIPOP_MR1 is API 22.
     */
    private boolean isAboveLollipop() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * The positive button first tries to open AppUtils.PIXEL_APPS through actionView. A failure
     * there is only logged, so finish still runs.
     */
    private void launchExitDialog() {
        (new MaterialDialog.Builder(this)).title(R.string.thanks_msg).titleColor(ContextCompat.getColor(this.context, R.color.textColor)).content(R.string.try_more).contentColor(ContextCompat.getColor(this.context, R.color.textColor)).positiveText(R.string.yes).positiveColor(ContextCompat.getColor(this.context, R.color.activeColor)).onPositive(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                try {
                    dialog.dismiss();
                    MainActivity.this.actionView(AppUtils.PIXEL_APPS);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MainActivity.this.finish();
            }
        }).negativeText(R.string.no).negativeColor(ContextCompat.getColor(this.context, R.color.activeColor)).onNegative(new MaterialDialog.SingleButtonCallback() {
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
                MainActivity.this.finish();
            }
        }).show();
    }

    /**
     * Back presses and outside touches can't cancel it, so it stays up until dismissDialog runs
     * from a picker callback.
     */
    private void showDialog() {
        this.dialog = new ProgressDialog(this);
        this.dialog.setTitle("Downloading file");
        this.dialog.setMessage("please wait.");
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.setIndeterminate(false);
        this.dialog.setCancelable(false);
        this.dialog.show();
    }

    /**
     * The Facebook ad is tried first. The AdMob loader targets the same container and serves only
     * as the fallback.
     */
    private void showNativeAd() {
        this.admobAdsObject = new AdmobNativeAdLoader(this.context, this.nativeAdContainer, AppUtils.ADMOB_AD_UNIT_ID_FIRSTSCREEN);
        this.nativeAd = new NativeAd(this, AppUtils.FACEBOOK_FIRST_AD_ID);
        this.nativeAd.setAdListener(new AdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // Callbacks for any ad object other than the one held in the field are ignored.
                if (MainActivity.this.nativeAd != null) {
                    if (MainActivity.this.nativeAd != ad) {
                        return;
                    }

                    MainActivity.this.nativeAd.unregisterView();
                    // Inflating with a non-null root attaches the layout to nativeAdContainer and
                    // returns that root, so adView ends up pointing at the container itself.
                    MainActivity.this.adView = (LinearLayout) MainActivity.this.inflater.inflate(R.layout.ad_unit_new, MainActivity.this.nativeAdContainer);
                    MainActivity.inflateAd(MainActivity.this.nativeAd, MainActivity.this.adView, MainActivity.this.context);
                    // The AdChoices view is created and added at index 0 only once, so a later
                    // load doesn't add a second one.
                    if (MainActivity.this.adChoicesView == null) {
                        MainActivity.this.adChoicesView = new AdChoicesView(MainActivity.this.context, MainActivity.this.nativeAd);
                        MainActivity.this.adView.addView(MainActivity.this.adChoicesView, 0);
                    }

                    // The listener only logs which part was pressed. It returns false so the ad
                    // SDK still gets the touch.
                    MainActivity.this.nativeAd.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, 	MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                               int id = v.getId();
                               String msg;
                               if (id == R.id.nativeAdCallToAction) {
                                   msg = "Call to action button clicked";
                               } else if (id == R.id.nativeAdMedia) {
                                   msg = "Main image clicked";
                               } else {
                                   msg = "Other ad component clicked";
                               }

                               Log.d("nativeAd", msg);
                           }

                           return false;
                        }
                     });
                }
            }

            // Fall back to the AdMob ad when the Facebook ad fails
            public void onError(Ad ad, AdError adError) {
                MainActivity.this.admobAdsObject.loadAd();
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }

    /**
     * Walks the tree depth-first and clears each background drawable's callback. A group's
     * children are removed only after each of them has been visited.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
                this.unbindDrawables(((ViewGroup) view).getChildAt(i));
            }

            ((ViewGroup) view).removeAllViews();
        }

    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the image bounds, so no bitmap is
     * allocated. If the file can't be opened or decoded, the bounds are not positive and the
     * method returns false.
     */
    private boolean verifyImageHeightAndWidth(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(imagePath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Null paths, paths ending in .mp4 or .MP4, and files whose bounds can't be decoded all get
     * the same toast. Otherwise EditorActivity starts with the path under the "imagePath" extra.
     * Every branch goes through runOnUiThread, so this may be called off the UI thread.
     */
    private void verifyImagePath(final String selectedImagePath) {
        if (selectedImagePath != null) {
            if (!this.dontaccept(selectedImagePath)) {
                if (!this.verifyImageHeightAndWidth(selectedImagePath)) {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    this.runOnUiThread(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, EditorActivity.class);
                            intent.putExtra("imagePath", selectedImagePath);
                            MainActivity.this.startActivity(intent);
                        }
                    });
                }
            } else {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Only those two spellings match, so a path ending in ".Mp4" is accepted.
     */
    public boolean dontaccept(String path) {
        return path.endsWith(".mp4") || path.endsWith(".MP4");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3111 is the request code of the gallery image picker
        if (resultCode == RESULT_OK) {
            // The dialog goes up before submit and comes down in onImagesChosen or onError. A
            // picker created here doesn't get the metadata and thumbnail settings from onCreate.
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                this.showDialog();
                if (this.imagePicker == null) {
                    this.imagePicker = new ImagePicker(this);
                    this.imagePicker.setImagePickerCallback(this);
                }

                this.imagePicker.submit(data);
            }
        }

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gallery:
                // The picker waits for onRequestPermissionsResult only on API 23+ when either
                // permission is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!this.hasPermission(permissions[0]) || !this.hasPermission(permissions[1]))) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
                } else {
                    this.imagePicker.pickImage();
                }
            // The gallery case falls through into an empty default, which has no effect.
            default:
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.context = this;
        ButterKnife.bind(this);
        // If the activity is not the root of its task, it finishes at once, before any ad,
        // permission or picker setup.
        if (!this.isTaskRoot()) {
            this.finish();
        } else {
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().hide();
            }

            this.nativeAdContainer = this.findViewById(R.id.nativeAdContainer);
            this.inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.showNativeAd();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the read permission is tested here, but the request asks for both.
                if (!this.hasPermission(permissions[0])) {
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION_STORAGE);
                }
            }
            // Sizes the banner to the full width field and half the height field.
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();
            params.width = width;
            params.height = height / 2;
            bannerView.setLayoutParams(params);
            floatingGallery.setOnClickListener(this);
            this.imagePicker = new ImagePicker(this);
            // Metadata and thumbnail generation are off, since only the original path is used
            // later.
            this.imagePicker.shouldGenerateMetadata(false);
            this.imagePicker.shouldGenerateThumbnails(false);
            this.imagePicker.setImagePickerCallback(this);
        }
    }

    /**
     * The dialog and toast work is posted to the UI thread. The error text goes to standard
     * output.
     */
    public void onError(String error) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                MainActivity.this.dismissDialog();
                Toast.makeText(MainActivity.this, "Unsupported file.", Toast.LENGTH_LONG).show();
                System.out.println("" + error);
            }
        });
    }

    /**
     * Only the first chosen image is used. An empty list makes get(0) throw, which is caught and
     * reported with the same toast.
     */
    public void onImagesChosen(List<ChosenImage> list) {
        this.dismissDialog();

        try {
            this.verifyImagePath(list.get(0).getOriginalPath());
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unsupported file.", Toast.LENGTH_LONG).show();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 acts only on the first press, not while the key is held. Other keys
        // return false without reaching super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                // The folders are deleted before the dialog appears, whatever the user then picks.
                this.deleteFolder(new File(AppUtils.BICHOOSER_PATH));
                this.deleteFolder(new File(AppUtils.TEMP_PATH));
                this.deleteFolder(new File(AppUtils.CROP_FOLDER));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The press is consumed, so the default back handling does not finish the activity
            // under the dialog; the dialog's buttons do that.
            this.launchExitDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Because startup and the gallery tap share one request code, granting the startup prompt also
     * opens the picker straight away.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE:
                // Both read and write must be granted before the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    this.imagePicker.pickImage();
                }
            default:
        }
    }
}
