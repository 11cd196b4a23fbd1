/*
 * Presents a crop screen for one image and returns the saved crop to whoever registered an
 * EffectsClickListner. The source Uri arrives in the "srcUri" argument, and onViewCreated loads it
 * into the CropImageView together with any frame rect restored from saved state. The ratio buttons
 * share btnListener, which highlights the tapped label and then sets the matching crop mode or
 * custom ratio. Tapping done shows a progress dialog and crops asynchronously; mCropCallback saves
 * the bitmap, dismisses the dialog and calls setResult. Cancel, the back key and a load failure
 * all report onEffectCancel and remove this fragment.
 */
package com.evnonex.beautify.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.util.Logger;
import com.isseiaoki.simplecropview.util.Utils;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropFragment extends FileFragment {

    /**
     * Layout inflated by onCreateView; the ButterKnife bindings below must all exist in it or
     * binding fails.
     */
    public static final int LAYOUT_ID = R.layout.fragment_crop;

    /**
     * Bundle keys used by onSaveInstanceState to write the crop rect and source Uri, and by
     * onViewCreated to read them back.
     */
    private static final String KEY_FRAME_RECT = "FrameRect";
    private static final String KEY_SOURCE_URI = "SourceUri";

    /**
     * Request codes that onActivityResult recognises; results for any other code are ignored
     * without loading anything.
     */
    private static final int REQUEST_PICK_IMAGE = 10011;
    private static final int REQUEST_SAF_PICK_IMAGE = 10012;

    /**
     * Tag under which showProgress adds the dialog fragment, so that dismissProgress can find the
     * same instance and remove it.
     */
    private static final String PROGRESS_DIALOG = "ProgressDialog";

    /**
     * Used by createSaveUri to choose both the file extension and the MIME subtype of a new media
     * entry.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Initial crop frame passed to the view on load; null until restored from saved state, and
     * reset to null whenever a picked image arrives.
     */
    private RectF mFrameRect = null;

    /**
     * Image being cropped; cropImage crops from it, so it must be set before the done button is
     * tapped.
     */
    private Uri mSourceUri = null;

    @BindView(R.id.img_crop_done)
    ImageView saveCrop;
    @BindView(R.id.img_crop_clear)
    ImageView cancelCrop;
    @BindView(R.id.text_crop_original)
    TextView txtCropOriginal;
    @BindView(R.id.text_crop_1_1)
    TextView txtCrop1_1;
    @BindView(R.id.text_crop_4_5)
    TextView txtCrop4_5;
    @BindView(R.id.text_crop_4_3)
    TextView txtCrop4_3;
    @BindView(R.id.text_crop_3_4)
    TextView txtCrop3_4;
    @BindView(R.id.text_crop_2_1)
    TextView txtCrop2_1;
    @BindView(R.id.text_crop_2_3)
    TextView txtCrop2_3;
    @BindView(R.id.text_crop_16_9)
    TextView txtCrop16_9;
    @BindView(R.id.text_crop_9_16)
    TextView txtCrop9_16;
    @BindView(R.id.cropImageView)
    CropImageView mCropView;

    /**
     * Receives the outcome of the screen; every call on it is guarded by a null check, so the
     * fragment still closes when nothing is registered.
     */
    private EffectsClickListner listner;

    /**
     * One listener serves every button, dispatching on view id. Each ratio case first recolours
     * the labels so only the tapped one looks active, then changes the view's crop shape.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_crop_done:
                    // Disabled so a second tap cannot start another crop while one is running. It
                    // is enabled again when mCropCallback reports the saved result or an error.
                    saveCrop.setEnabled(false);
                    cropImage();
                    break;
                case R.id.img_crop_clear:

                    removeFragment();

                    break;
                case R.id.text_crop_original:
                    activeOriginal();
                    // FIT_IMAGE is used for the "original" choice, so the frame follows the
                    // image's own aspect ratio.
                    mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.text_crop_1_1:
                    ativeCrop1_1();
                    mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.text_crop_4_5:
                    ativeCrop4_5();
                    // 4:5, 2:1 and 2:3 are set through setCustomRatio, while the other ratios use
                    // the library's predefined crop modes.
                    mCropView.setCustomRatio(4, 5);
                    break;
                case R.id.text_crop_4_3:
                    ativeCrop4_3();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.text_crop_3_4:
                    ativeCrop3_4();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.text_crop_2_1:
                    ativeCrop2_1();
                    mCropView.setCustomRatio(2, 1);
                    break;
                case R.id.text_crop_2_3:
                    ativeCrop2_3();
                    mCropView.setCustomRatio(2, 3);
                    break;
                case R.id.text_crop_16_9:
                    ativeCrop16_9();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.text_crop_9_16:
                    ativeCrop9_16();
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
            }

        }

    };

    /**
     * Reports a cancel, then removes this fragment. A plain commit throws an IllegalStateException
     * once the activity has saved its state; in that case the removal is retried with
     * commitAllowingStateLoss so the screen still closes.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }catch(Exception ex){
            ex.printStackTrace();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * This and the following seven methods share one pattern: all nine labels are set to the
     * inactive text and icon colours except the named one, which gets activeColor for both text
     * and icon.
     */
    private void ativeCrop9_16() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    private void ativeCrop2_3() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    private void ativeCrop2_1() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    private void ativeCrop3_4() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, activeColor, activeColor);
    }

    private void ativeCrop4_3() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    private void ativeCrop16_9() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    private void ativeCrop1_1() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    private void ativeCrop4_5() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Puts all nine labels in the inactive state; onViewCreated calls it so no ratio appears
     * selected when the screen opens.
     */
    private void deSelectAll() {
        setCompoundDrawableColor(txtCropOriginal, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Same pattern as the ratio methods, with the "original" label as the active one.
     */
    private void activeOriginal() {
        setCompoundDrawableColor(txtCropOriginal, activeColor, activeColor);
        setCompoundDrawableColor(txtCrop1_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_5, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop4_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_1, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop2_3, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop16_9, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop9_16, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtCrop3_4, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Sets the label's text colour and tints its compound icons separately. getCompoundDrawables
     * returns four slots (start, top, end, bottom), and empty slots are null, so they are skipped.
     */
    private void setCompoundDrawableColor(TextView txtTextView, int textColor, int drawableColor) {
        txtTextView.setTextColor(textColor);
        Drawable[] drawable = txtTextView.getCompoundDrawables();
        for (Drawable draw : drawable) {
            if (draw != null) {
                // SRC_IN keeps the icon's own alpha shape and replaces its pixels with the given
                // colour, giving a flat tint.
                draw.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * A successful load needs no action; a failed load closes the screen as a cancel and shows a
     * short toast.
     */
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
            removeFragment();
            Toast.makeText(getActivity(), "unable to load crop", Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Receives the bitmap produced by cropImage. Both outcomes dismiss the progress dialog so it
     * does not stay on screen.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            try {
               // Output is saved at quality 100. A failed save (a null path) or any exception from
               // saving or dismissing skips onEffectApplied, and removeFragment reports
               // onEffectCancel instead.
               String out = saveImageToSdcard( getActivity(), AppUtils.CROP,100,cropped);
                // The dialog is dismissed before setResult removes the fragment, because
                // dismissProgress only acts while this fragment is resumed.
                dismissProgress();
                saveCrop.setEnabled(true);
                if (out != null) setResult(out);
                else removeFragment();
            }catch(Exception ex){
                ex.printStackTrace();
                dismissProgress();
                removeFragment();
            }
        }

        // On a crop error the screen stays open with the done button enabled again, so the user
        // can change the frame and retry.
        @Override
        public void onError(Throwable e) {
            dismissProgress();
            saveCrop.setEnabled(true);
        }
    };

    /**
     * Passes the saved file path to the listener before removing the fragment, so the listener is
     * notified while this fragment is still attached. The removal falls back to
     * commitAllowingStateLoss in the same way as removeFragment.
     */
    private void setResult(String outputPath) {
        if(listner != null){
            listner.onEffectApplied(outputPath);
        }
        try {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing unless this fragment is resumed and has a FragmentManager. The dialog is looked
     * up by tag, so only the instance added by showProgress is removed, and a missing dialog is
     * not an error.
     */
    public void dismissProgress() {
        if (!isResumed()) return;

        FragmentManager manager = getFragmentManager();
        if (manager == null) return;
        ProgressDialogFragment f = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_DIALOG);
        if (f != null) {
            getFragmentManager().beginTransaction()
                    .remove(f)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Adds the dialog as a tagged fragment with commitAllowingStateLoss, so showing it does not
     * throw after the activity has saved its state.
     */
    public void showProgress() {
        ProgressDialogFragment f = ProgressDialogFragment.getInstance();
        getFragmentManager().beginTransaction()
                .add(f, PROGRESS_DIALOG)
                .commitAllowingStateLoss();
    }

    /**
     * The progress dialog is shown first because crop runs asynchronously and reports back only
     * through mCropCallback.
     */
    public void cropImage() {

        showProgress();
        mCropView.crop(mSourceUri).execute(mCropCallback);
    }

    /**
     * Builds a media entry for the current compression format; with the default JPEG the file name
     * ends in ".jpeg".
     */
    public Uri createSaveUri() {
        return createNewUri(getContext(), mCompressFormat);
    }

    /**
     * Inserts a new row into the external images table and returns its content Uri. Only metadata
     * is written here; no image bytes are saved. The timestamp pattern gives a 15-character title,
     * eight date digits, an underscore and six time digits, so the display name is "scv", then
     * that title, then "." and the extension. DATE_ADDED and DATE_MODIFIED are stored in seconds,
     * for example 1,500,000 ms becomes 1500. If getDirPath returns an empty string, the stored
     * path begins with "/".
     */
    public static Uri createNewUri(Context context, Bitmap.CompressFormat format) {
        long currentTimeMillis = System.currentTimeMillis();
        Date today = new Date(currentTimeMillis);
        String title = new SimpleDateFormat("yyyyMMdd_HHmmss").format(today);
        String dirPath = getDirPath();
        String fileName = "scv" + title + "." + getMimeType(format);
        String path = dirPath + "/" + fileName;
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + getMimeType(format));
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        long createDate = currentTimeMillis / 1000;
        values.put(MediaStore.Images.Media.DATE_ADDED, createDate);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, createDate);
        // SIZE is filled in only when a file already exists at that path; a new name normally has
        // no file yet, so the column is left out.
        if (file.exists()) {
            values.put(MediaStore.Images.Media.SIZE, file.length());
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Logger.i("SaveUri = " + uri);
        return uri;
    }

    /**
     * Returns the "simplecropview" folder under external storage, creating it if missing, or an
     * empty string when external storage or the folder cannot be written. Callers join the result
     * with "/" and do not check for the empty case.
     */
    public static String getDirPath() {
        String dirPath = "";
        File imageDir = null;
        File extDir = Environment.getExternalStorageDirectory();
        if (extDir.canWrite()) {
            imageDir = new File(extDir.getPath() + "/simplecropview");
        }
        if (imageDir != null) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            if (imageDir.canWrite()) {
                dirPath = imageDir.getPath();
            }
        }
        return dirPath;
    }

    /**
     * The result serves both as a file extension and as the MIME subtype after "image/". JPEG maps
     * to "jpeg" and PNG to "png"; any other format, such as WEBP, falls through to "png".
     */
    public static String getMimeType(Bitmap.CompressFormat format) {
        Logger.i("getMimeType CompressFormat = " + format);
        switch (format) {
            case JPEG:
                return "jpeg";
            case PNG:
                return "png";
        }
        return "png";
    }
    /**
     * Loads a newly picked image in place of the current one. Cancelled results are ignored. The
     * frame rect is cleared first so the previous image's frame is not applied to the new one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (resultCode != Activity.RESULT_OK) return;
        mFrameRect = null;

        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                mSourceUri = result.getData();
                break;
            case REQUEST_SAF_PICK_IMAGE:
                // Images picked through the document picker go through ensureUriPermission, while
                // a plain pick uses the returned data Uri directly.
                mSourceUri = Utils.ensureUriPermission(getContext(), result);
                break;
            default:
                return;
        }
        mCropView.load(mSourceUri)
                .initialFrameRect(mFrameRect)
                .useThumbnail(true)
                .execute(mLoadCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so fields such as mSourceUri
        // and listner survive rotation.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container attaches the view itself.
        View v = inflater.inflate(LAYOUT_ID, null, false);
        ButterKnife.bind(this, v);
        return v;
    }



    /**
     * Back-key handling is set up here rather than in the activity. The root view must be
     * focusable in touch mode and hold focus, or it never receives key events.
     */
    @Override
    public void onResume() {
        super.onResume();
        View view = getView();

        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();

            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is acted on, so one press cancels once. Returning true
                    // consumes the key, and the activity does not also handle back.
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button
                        if (listner != null) {
                            listner.onEffectCancel();
                        }
                        try {
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(CropFragment.this)
                                    .commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .remove(CropFragment.this)
                                    .commitAllowingStateLoss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Stores the frame the user actually chose and the loaded source, so onViewCreated can reload
     * the image with the same crop area.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_FRAME_RECT, mCropView.getActualCropRect());
        outState.putParcelable(KEY_SOURCE_URI, mCropView.getSourceUri());
    }

    /**
     * Binds the click handlers, restores any saved frame and source, loads the image with
     * thumbnail preview and finally clears all ratio highlights.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        setClickListeners();
        mCropView.setDebug(true);
        if (savedInstanceState != null) {
            mFrameRect = savedInstanceState.getParcelable(KEY_FRAME_RECT);
            mSourceUri = savedInstanceState.getParcelable(KEY_SOURCE_URI);
        }

        // The "srcUri" argument always replaces the restored source Uri, so of the saved values
        // only the frame rect carries over.
        mSourceUri = Uri.parse(getArguments().getString("srcUri"));

        if(mSourceUri == null)removeFragment();

        mCropView.load(mSourceUri)
                .initialFrameRect(mFrameRect)
                .useThumbnail(true)
                .execute(mLoadCallback);

        mCropView.setDebug(false);

        deSelectAll();

    }

    /**
     * Every control gets the same btnListener; a view bound here but missing from its switch would
     * silently do nothing on tap.
     */
    private void setClickListeners() {

        saveCrop.setOnClickListener(btnListener);
        cancelCrop.setOnClickListener(btnListener);
        txtCropOriginal.setOnClickListener(btnListener);
        txtCrop1_1.setOnClickListener(btnListener);
        txtCrop4_5.setOnClickListener(btnListener);
        txtCrop4_3.setOnClickListener(btnListener);
        txtCrop2_1.setOnClickListener(btnListener);
        txtCrop2_3.setOnClickListener(btnListener);
        txtCrop16_9.setOnClickListener(btnListener);
        txtCrop9_16.setOnClickListener(btnListener);
        txtCrop3_4.setOnClickListener(btnListener);

    }

    /**
     * Registers the receiver of the result; it replaces any earlier listener, and passing null
     * means results are dropped.
     */
    public void setOnEfectClickListner(EffectsClickListner listner){
        this.listner = listner;
    }

    /**
     * Callback pair for the host: onEffectApplied receives the saved crop's path, and
     * onEffectCancel is called when the screen closes without a result.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String out);
        void onEffectCancel();
    }

}
