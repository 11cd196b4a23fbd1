/*
 * Runs an image-adjust screen. It loads the image at the argument URI into a GPUImageView, lets
 * the user pick one of eight tools, and drives the chosen filter from a single seek bar through a
 * FilterAdjuster. Picking a tool sets maxProgress and, for brightness and contrast only, a flag
 * that makes onProgressChanged add 25 before the value reaches the adjuster. switchTofilter resets
 * the bar to its midpoint and replaces the filter only when the filter's class changes. Either
 * done button runs SaveTask, which renders the filtered bitmap on a worker thread, saves it, and
 * reloads the saved file as the new unfiltered source. A preview save keeps the fragment open for
 * more edits; the final save reports the path to the listener, while the cancel paths call
 * onEffectCancel.
 */
package com.evnonex.beautify.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.Log;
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
import com.evnonex.beautify.util.GPUImageFilterTools;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Uses width, getScaledBitamp, recycleBitmap, saveImageToSdcard and the activeColor,
 * textDeactiveColor and drawableDeactiveColor values inherited from FileFragment, since none of
 * them is declared here.
 */
public class AdjustFragment extends FileFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.adjust_seekbar)
    AppCompatSeekBar adjustSeekBar;
    @BindView(R.id.text_brightness)
    TextView txtBrightness;
    @BindView(R.id.text_contrast)
    TextView txtContrast;
    @BindView(R.id.text_saturation)
    TextView txtSaturation;
    @BindView(R.id.text_hue)
    TextView txtHue;
    @BindView(R.id.text_sharpen)
    TextView txtSharpen;
    @BindView(R.id.text_highlights)
    TextView txtHighlights;
    @BindView(R.id.text_shadows)
    TextView txtShadows;
    @BindView(R.id.text_vignette)
    TextView txtVignette;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.img_adjust_done)
    ImageView imgAdjustDone;
    @BindView(R.id.img_adjust_clear)
    ImageView imgAdjustClear;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    /**
     * Taken from the host activity in onCreateView and used to create each filter, so it must be
     * set before applyBrightness runs.
     */
    private Context mContext;
    public static final int LAYOUT_ID = R.layout.fragment_adjust;
    private Uri srcUri;
    /**
     * Decoded only to measure the aspect ratio; onCreateView recycles it straight after.
     */
    private Bitmap srcBitmap;
    /**
     * May stay null; every callback site checks it first.
     */
    private EffectsClickListner listner;
    /**
     * Null until the first switchTofilter call, which is why onProgressChanged checks it.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Filter currently shown; its class decides whether switchTofilter replaces it or keeps it.
     */
    private GPUImageFilter mFilter;
    private KProgressHUD progressHUD;
    /**
     * Path of the file written by the last SaveTask; it is passed to the listener on the final
     * done.
     */
    private String resultPath;
    /**
     * Seek bar range for the current tool: 50 for brightness and vignette, 75 for contrast and 100
     * otherwise. SaveTask reuses the last value when it resets the bar.
     */
    private int maxProgress = 100;
    /**
     * Read in onPostExecute: true keeps the fragment open after saving, false returns the result
     * and closes it.
     */
    private boolean isPreview;
    /**
     * When this or isContrast is set, onProgressChanged shifts the bar value up by 25.
     */
    private boolean isBrightness;
    private boolean isContrast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);

        mContext = getActivity();

        //init loader dialog
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        //get source path and uri from arguments
        String path = getArguments().getString("srcPath");
        // Both the "srcPath" and "srcUri" arguments are read: the path is decoded to get the
        // ratio, and the URI is what the view loads.
        srcUri = Uri.parse(getArguments().getString("srcUri"));

        // A failed decode leaves srcBitmap null, which sends control to the removal branch below.
        try {
            //get scaled bitmap
            srcBitmap = getScaledBitamp(path, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcUri != null && srcBitmap != null) {
            //calculate aspect ratio and set image in GPUImageView
            float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            // The ratio is read before the bitmap is recycled because only its dimensions are
            // needed; the view loads its own copy from srcUri.
            recycleBitmap(srcBitmap);
            mGPUImageView.setImage(srcUri);
            mGPUImageView.setRatio(ratio);
        } else {
            //remove fragment on image load fail
            removeFragment();
        }

        //set click listners
        txtBrightness.setOnClickListener(this);
        txtContrast.setOnClickListener(this);
        txtSaturation.setOnClickListener(this);
        txtHue.setOnClickListener(this);
        txtSharpen.setOnClickListener(this);
        txtHighlights.setOnClickListener(this);
        txtShadows.setOnClickListener(this);
        txtVignette.setOnClickListener(this);
        // The listener is registered before applyBrightness, so the setProgress call inside
        // switchTofilter already reaches onProgressChanged.
        adjustSeekBar.setOnSeekBarChangeListener(this);
        imgDone.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgAdjustClear.setOnClickListener(this);
        imgAdjustDone.setOnClickListener(this);

        //apply first effect on image
        applyBrightness();

        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // Clear has no action of its own, so it leaves the current tool's range as it is.
        if (v.getId() == R.id.img_clear) {
            return;
        }
        // These are reset on every other click so only the brightness and contrast cases get the
        // +25 shift, and every tool without its own maximum gets 100.
        maxProgress = 100;
        isBrightness = false;
        isContrast = false;
        switch (v.getId()) {
            case R.id.text_brightness:
                isBrightness = true;
                // The brightness bar runs 0..50 and starts at 25; with the +25 shift the adjuster
                // sees 25..75 and starts at 50.
                maxProgress = 50;
                activeBrightness();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
                break;
            case R.id.text_contrast:
                isContrast = true;
                // The contrast bar runs 0..75 and starts at 37 (75 / 2 in integer division); after
                // the shift the adjuster gets 25..100 and starts at 62.
                maxProgress = 75;
                activeContrast();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.CONTRAST), maxProgress);
                break;
            case R.id.text_saturation:
                activeSaturation();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SATURATION), maxProgress);
                break;
            case R.id.text_sharpen:
                activeSharpen();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.SHARPEN), maxProgress);
                break;
            case R.id.text_highlights:
                activeHighlights();
                // The highlights label drives the WHITE_BALANCE filter type.
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.WHITE_BALANCE), maxProgress);
                break;
            case R.id.text_hue:
                activeHue();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HUE), maxProgress);
                break;
            case R.id.text_shadows:
                activeShadows();
                // The shadows label drives the HIGHLIGHT_SHADOW filter type.
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.HIGHLIGHT_SHADOW), maxProgress);
                break;
            case R.id.text_vignette:
                // The vignette bar runs 0..50 with no shift, so the adjuster starts at 25.
                maxProgress = 50;
                activeVignette();
                switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.VIGNETTE), maxProgress);
                break;
            case R.id.img_done:
                // Preview save: the fragment stays open and later edits start from the saved
                // image.
                isPreview = true;
                new SaveTask(this).execute();
                break;

            case R.id.img_adjust_done:
                // Final save: the labels are greyed out, and onPostExecute reports the path and
                // removes the fragment.
                isPreview = false;
                deactiveAll();
                new SaveTask(this).execute();
                break;

            case R.id.img_adjust_clear:
                // Cancel: removeFragment calls onEffectCancel before removing the fragment.
                deactiveAll();
                removeFragment();
                break;
        }
    }

    /**
     * Holds the fragment only through a WeakReference, so a pending save does not keep it alive;
     * if the fragment is gone, each step is skipped.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private WeakReference<AdjustFragment> reference;
        /**
         * Filled on the worker thread; it stays null if rendering throws, and then nothing is
         * saved.
         */
        private Bitmap resultBitmap;

        public SaveTask(AdjustFragment fragment) {
            this.reference = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Returns null when the fragment is gone or when rendering or saving fails, and
            // onPostExecute handles that case.
            if (reference.get() != null) {
                try {
                    //get filtered result as a bitmap
                    resultBitmap = reference.get().mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (resultBitmap != null) {
                        //save result bitmap to sdcard and return path
                        return reference.get().saveImageToSdcard(reference.get().getActivity(), AppUtils.ADJUST, 100, resultBitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the loading view is up before
            // rendering starts.
            if (reference.get() != null) {
                reference.get().showLoading();
            }
        }

        @Override
        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            if (reference.get() != null) {
                // A null value makes new File throw, so a failed save ends in the catch below,
                // which removes the fragment. The loading view is hidden first either way.
                reference.get().hideLoading();
                try {
                    //prepare uri from sdcard path and set in GPUImageView
                    reference.get().srcUri = Uri.fromFile(new File(value));
                    reference.get().resultPath = value;
                    reference.get().adjustLayout.setVisibility(View.INVISIBLE);
                    reference.get().mGPUImageView.setImage(reference.get().srcUri);
                    // The plain GPUImageFilter stops the effect already baked into the saved file
                    // from being drawn a second time; switchTofilter swaps it in whenever its
                    // class differs from the current filter's.
                    reference.get().switchTofilter(new GPUImageFilter(), reference.get().maxProgress);
                    // For a preview save, processing ends here and the fragment stays open.
                    if (!reference.get().isPreview) {
                        if (reference.get().resultPath != null) {
                            //recycle source bitmap
                            reference.get().recycleBitmap(reference.get().srcBitmap);
                            //send back result path to listener
                            reference.get().setResult(reference.get().resultPath);
                        } else {
                            reference.get().removeFragment();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //remove fragement on exception occur
                    reference.get().removeFragment();
                }
            }
        }
    }

    /**
     * Also called directly from switchTofilter with fromUser false; fromUser is never read.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("progress value : ", progress + "");
        // Example: brightness at bar 10 reaches the adjuster as 35, while vignette at bar 10 stays
        // 10.
        if (isBrightness || isContrast) {
            progress += 25;
        }
        //adjust filter with seek bar progress and render on GPUImageView
        if (mFilterAdjuster != null) {
            mFilterAdjuster.adjust(progress);
        }
        // Requests a render even when no adjuster exists yet, so the view still redraws.
        mGPUImageView.requestRender();
    }


    //update GPUImageView view to a new selected filter
    private void switchTofilter(final GPUImageFilter filter, int maxProgress) {
        //make layout visible and update seek bar with the specified range
        adjustLayout.setVisibility(View.VISIBLE);
        // The max is set before the midpoint. If the new midpoint differs from the current
        // progress, setProgress notifies the listener, which updates whatever adjuster is current.
        adjustSeekBar.setMax(maxProgress);
        adjustSeekBar.setProgress(maxProgress / 2);
        try {
            // Clicking the same tool again keeps the existing filter and drops the newly created
            // one; only the bar reset reaches it.
            if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
                mFilter = filter;
                mGPUImageView.setFilter(mFilter);
                mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
                //apply the seek bar's value on the new filter
                onProgressChanged(adjustSeekBar, adjustSeekBar.getProgress(), false);
            }
            //render filter in GPUImageView
            mGPUImageView.requestRender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the saved path, then removes the fragment. commit throws once the activity's state
     * is saved, so the catch retries with commitAllowingStateLoss.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Optional; without a listener the fragment still closes but reports nothing.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectApplied gets the saved file's path. onEffectCancel is sent on clear, back, a failed
     * image load and a failed save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }

    /**
     * Each active method colours one label, text and icons, with activeColor and greys the other
     * seven.
     */
    private void activeBrightness() {
        setCompoundDrawableColor(txtBrightness, activeColor, activeColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeContrast() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, activeColor, activeColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeSaturation() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, activeColor, activeColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeSharpen() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, activeColor, activeColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeHighlights() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, activeColor, activeColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeHue() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, activeColor, activeColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeShadows() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, activeColor, activeColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeVignette() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, activeColor, activeColor);
    }

    /**
     * Greys all eight labels; used by the final done and by cancel.
     */
    private void deactiveAll() {
        setCompoundDrawableColor(txtBrightness, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtContrast, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSaturation, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtSharpen, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHue, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtHighlights, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtShadows, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(txtVignette, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Matches the brightness case in onClick and is used once from onCreateView to open with
     * brightness selected.
     */
    private void applyBrightness() {
        isBrightness = true;
        maxProgress = 50;
        activeBrightness();
        switchTofilter(GPUImageFilterTools.createFilterForType(mContext, GPUImageFilterTools.FilterType.BRIGHTNESS), maxProgress);
    }

    /**
     * Cancel path shared by load failure, save failure and the adjust clear button. Its commit
     * fallback is the same as in setResult.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Tints the text with textColor and the compound drawables with drawableColor.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
        textView.setTextColor(textColor);
        // getCompoundDrawables returns the left, top, right and bottom slots, with null for any
        // slot that has no drawable.
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                // SRC_IN keeps the drawable's alpha shape and replaces its colours with
                // drawableColor.
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    private void showLoading() {
        // Not cancellable, so the view stays up until onPostExecute calls hideLoading.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must be focusable and focused to receive key events for the back
            // handler below.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Consumes only the key-up of back, runs the cancel path, and lets every other key
                // through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(AdjustFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            });
        }
    }

}
