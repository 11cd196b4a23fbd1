/*
 * Lets the user blur a photo with a circular or linear blur and an adjustable strength, then saves
 * the result or cancels. The source is loaded from the "srcPath" argument and scaled to width. A
 * BlurTask copies srcBitmap and blurs it off the main thread at blurIntensity, then hands the
 * bitmaps to BlurUtil, which applies the selected blur type. Done starts a SaveTask that captures
 * squareLayout's drawing cache, saves it and reports the path. Cancel, back, or a failed save
 * reports onEffectCancel instead. Either way the fragment then removes itself.
 */
package com.evnonex.beautify.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.BlurUtil;
import com.evnonex.beautify.util.GaussianBlur;
import com.evnonex.beautify.view.SquareImageView;
import com.evnonex.beautify.view.SquareRelativeLayout;

import java.lang.ref.WeakReference;

public class BlurFragment extends FileFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_blur;
    @BindView(R.id.blur_photo)
    SquareImageView photo;
    @BindView(R.id.blur_layout_photo)
    SquareRelativeLayout squareLayout;
    @BindView(R.id.blur_intensity_seekbar)
    AppCompatSeekBar blurIntensitySeekBar;
    @BindView(R.id.text_blur_round)
    TextView circularBlur;
    @BindView(R.id.text_blur_linear)
    TextView linearBlur;
    @BindView(R.id.layout_blur)
    RelativeLayout blurLayout;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.img_blur_clear)
    ImageView closeBlur;
    @BindView(R.id.img_blur_done)
    ImageView saveBlur;
    /**
     * Starts at 30 to match the seek bar's initial progress; the seek bar later limits it to
     * 0..70.
     */
    private int blurIntensity = 30;
    private KProgressHUD progressHUD;
    /**
     * Blurred result of the latest BlurTask, recycled by clearBitmaps before the next blur and
     * after saving.
     */
    private Bitmap finalBitmap;
    private Bitmap tempBitmap;
    /**
     * Scaled source image shown in photo and copied for every blur; recycled only in
     * onDestroyView.
     */
    private Bitmap srcBitmap;
    private BlurUtil blurUtil;
    private EffectsClickListner listner;
    /**
     * Mode flags, set by the blur buttons and read in BlurTask.onPostExecute in the order none,
     * circular, linear.
     */
    private boolean isCircularBlur = true;
    private boolean isLinearBlur;
    private boolean isBlurNone;
    /**
     * The only assignment sets it to true; its value is passed to BlurUtil.setBitmaps.
     */
    private boolean isProgressChanged;

    /**
     * Highlights the circular button's text and icons with activeColor and dims the linear one.
     */
    private void activeCircular() {
        setCompoundDrawableColor(circularBlur, activeColor, activeColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeLinear() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, activeColor, activeColor);
    }

    /**
     * Frees the previous blur output so repeated blurs do not pile up bitmaps.
     */
    private void clearBitmaps() {
        recycleBitmap(tempBitmap);
        recycleBitmap(finalBitmap);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(circularBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(linearBlur, textDeactiveColor, drawableDeactiveColor);
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Tells the listener the effect was cancelled, then removes this fragment. A plain commit
     * throws if the activity state is already saved, so the fallback commits allowing state loss.
     */
    private void removeFragment() {
        if (listner != null)
            listner.onEffectCancel();
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(BlurFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(BlurFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * getCompoundDrawables returns four slots (left, top, right, bottom) with null where no
     * drawable is set. SRC_IN recolours each drawable while keeping its alpha shape.
     */
    private void setCompoundDrawableColor(TextView view, int textColor, int drawableColor) {
        view.setTextColor(textColor);
        for (Drawable d : view.getCompoundDrawables())
            if (d != null)
                d.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Starts saving the captured layout; if the task cannot be started, the screen closes as a
     * cancel.
     */
    private void setResult() {
        try {
            new SaveTask(squareLayout).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Same removal as removeFragment, but reports the saved path as applied.
     */
    private void setResult(String path) {
        if (listner != null)
            listner.onEffectApplied(path);
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(BlurFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(BlurFragment.this).commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        // Not cancellable, so the user cannot dismiss it while a blur or save is running.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_blur_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_blur_done:
                deactiveAll();
                // Blocks a second SaveTask from repeated taps; SaveTask.onPostExecute enables the
                // button again.
                saveBlur.setEnabled(false);
                setResult();
                break;
            case R.id.text_blur_round:
                activeCircular();
                isCircularBlur = true;
                isLinearBlur = false;
                isBlurNone = false;
                adjustLayout.setVisibility(View.VISIBLE);
                // If blurLayout already has child views, only the blur type on the existing setup
                // is switched (2 circular, 1 linear, as in BlurTask). Otherwise a BlurTask builds
                // the bitmaps first.
                if (blurLayout.getChildCount() > 0)
                    blurUtil.setBlurType(2);
                else
                    new BlurTask().execute();
                break;
            case R.id.text_blur_linear:
                activeLinear();
                isLinearBlur = true;
                isCircularBlur = false;
                isBlurNone = false;
                adjustLayout.setVisibility(View.VISIBLE);
                if (blurLayout.getChildCount() > 0)
                    blurUtil.setBlurType(1);
                else
                    new BlurTask().execute();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // Any failure while reading or scaling the file leaves srcBitmap null.
        try {
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // With no source the screen closes as a cancel. The BlurTask started below then fails on
        // srcBitmap.copy and returns null, so BlurUtil gets no bitmaps.
        if (srcBitmap != null)
            photo.setImageBitmap(srcBitmap);
        else
            removeFragment();
        blurUtil = new BlurUtil(this, blurLayout);
        // Touches on the photo go to BlurUtil, and its return value decides whether the event is
        // consumed.
        photo.setOnTouchListener((v, event) -> blurUtil.handleTouchEvent(event));
        activeCircular();
        // First blur at intensity 30 in circular mode.
        new BlurTask().execute();
        closeBlur.setOnClickListener(this);
        saveBlur.setOnClickListener(this);
        circularBlur.setOnClickListener(this);
        linearBlur.setOnClickListener(this);
        // The progress is set before the listener is attached, so this initial value does not
        // trigger onProgressChanged. 30 fits the default maximum of 100 and the 70 set next.
        blurIntensitySeekBar.setProgress(30);
        blurIntensitySeekBar.setMax(70);
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);
        return view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The value is only stored here. The blur is rebuilt in onStopTrackingTouch, so dragging
        // does not start a task for every step.
        blurIntensity = progress;
        isProgressChanged = true;

    }

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        if (v != null) {
            // Taking focus lets the key listener below receive the back key.
            v.setFocusableInTouchMode(true);
            v.requestFocus();

            v.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Reacts only on key release, so one back press is handled once, and returns
                    // true to consume it.
                    if (event.getAction() == KeyEvent.ACTION_UP
                            && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (listner != null)
                            listner.onEffectCancel();
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(BlurFragment.this).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .remove(BlurFragment.this).commitAllowingStateLoss();
                        }
                        return true;

                    } else
                        return false;
                }

            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // One blur per drag release, using the last blurIntensity stored.
        new BlurTask().execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The source bitmap lives until the view is destroyed because every BlurTask copies from
        // it.
        recycleBitmap(srcBitmap);
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectCancel is called on cancel, back or a failed save; onEffectApplied receives the
     * saved file path.
     */
    public interface EffectsClickListner {
        void onEffectCancel();

        void onEffectApplied(String path);
    }

    /**
     * Reads srcBitmap and blurIntensity on a background thread; the loading dialog covers the UI
     * meanwhile.
     */
    private class BlurTask extends AsyncTask<Void, Void, Bitmap[]> {

        @Override
        protected Bitmap[] doInBackground(Void... params) {
            try {
                // Recycles the previous result before the new one replaces finalBitmap.
                clearBitmaps();
                // A mutable ARGB_8888 copy leaves srcBitmap intact for later blurs at other
                // intensities.
                tempBitmap = srcBitmap.copy(
                        Bitmap.Config.ARGB_8888, true);
                finalBitmap = GaussianBlur.fastblur(tempBitmap, blurIntensity);
                recycleBitmap(tempBitmap);
                // The same blurred bitmap fills both slots and is passed as both bitmaps to
                // BlurUtil.setBitmaps.
                return new Bitmap[]{finalBitmap, finalBitmap};
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            super.onPostExecute(result);
            hideLoading();
            if (result != null) {
                // Bitmaps must be set and initBlurUtil called before the blur type is applied. The
                // codes are 0 none, 2 circular, 1 linear.
                blurUtil.setBitmaps(isProgressChanged, result[0], result[1]);
                blurUtil.initBlurUtil();
                if (isBlurNone) {
                    blurUtil.setBlurType(0);
                } else if (isCircularBlur) {
                    blurUtil.setBlurType(2);
                } else if (isLinearBlur) {
                    blurUtil.setBlurType(1);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

    }

    private class SaveTask extends AsyncTask<Void, Void, String> {

        /**
         * Holds the layout weakly, so the task does not keep a detached view alive.
         */
        private final WeakReference<SquareRelativeLayout> reference;
        private SquareRelativeLayout layout;
        private Bitmap resultBitmap;

        public SaveTask(SquareRelativeLayout layout) {
            this.reference = new WeakReference<>(layout);
        }

        @Override
        protected String doInBackground(Void... params) {
            String path = null;
            try {
                // Nothing is saved when the drawing cache could not be captured, so path stays null
                // and the screen closes as a cancel. srcBitmap, still shown by the photo, is
                // recycled in onDestroyView.
                if (resultBitmap != null) {
                    // Saves under AppUtils.BLUR at quality 100.
                    path = saveImageToSdcard(getActivity(), AppUtils.BLUR, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // The saved file no longer needs the blurred bitmaps. The captured image itself
            // belongs to the drawing cache, released just below.
            clearBitmaps();
            saveBlur.setEnabled(true);
            if (layout != null)
                layout.destroyDrawingCache();
            // A null path, from a failed capture or save, closes the screen as a cancel.
            if (path != null)
                setResult(path);
            else
                removeFragment();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Capture runs on the main thread before the background step. getDrawingCache can
            // return null, and doInBackground checks for that.
            layout = reference.get();
            if (layout != null) {
                layout.setDrawingCacheEnabled(true);
                resultBitmap = layout.getDrawingCache();
            }
        }

    }
}
