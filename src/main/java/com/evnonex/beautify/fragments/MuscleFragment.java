/*
 * Lets the user place a bulge distortion on a photo by touch, set its strength with a seek bar,
 * and save the result. onCreateView reads the image path and URI from the arguments, loads the URI
 * into a GPUImageView and installs a bulge filter. Touches then move the bulge centre through
 * applyBulge, and seek-bar changes go to the FilterAdjuster built in switchTofilter. The done and
 * preview buttons run SaveTask, which renders the filtered bitmap off the main thread and writes
 * it to a file. The file path then goes to the EffectsClickListner, and cancel or back removes the
 * fragment.
 */
package com.evnonex.beautify.fragments;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.GPUImageFilterTools;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MuscleFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_muscle;

    @BindView(R.id.muscle_seekbar)
    AppCompatSeekBar muscleSeekBar;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.img_muscle_clear)
    ImageView imgmuscleClear;
    @BindView(R.id.img_muscle_done)
    ImageView imgmuscleDone;
    @BindView(R.id.muscleLayout)
    RelativeLayout muscleLayout;
    @BindView(R.id.gpuimage)
    GPUImageView mGPUImageView;

    /**
     * Top of the strength range; the seek bar starts at half of it, 100 / 2 = 50.
     */
    private int maxProgress = 100;
    /**
     * Decoded only to measure the aspect ratio, then recycled; the image view loads from srcUri
     * instead.
     */
    private Bitmap srcBitmap;
    /**
     * Points at the original image first; after a successful save it points at the saved file.
     */
    private Uri srcUri;
    private String srcPath;
    private GPUImageFilter mFilter;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private KProgressHUD progressHUD;
    /**
     * Set by the button that starts a SaveTask: true keeps the fragment open after saving, false
     * hands the path to the listener and closes it.
     */
    private boolean isPreview;

    /**
     * May be null, so every call through it is guarded.
     */
    private EffectsClickListner listner;

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Reports a cancel, then removes this fragment. commit() throws IllegalStateException once the
     * activity state is saved, so the fallback commits while allowing state loss.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Same removal as removeFragment, but reports the saved path instead of a cancel.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Shows the adjust panel and moves the seek bar to progress. The view's filter and the
     * adjuster are rebuilt only in the guarded case, so a second call with the same filter class
     * keeps the existing filter and its settings.
     */
    private void switchTofilter(final GPUImageFilter filter, final int progress) {
        muscleLayout.setVisibility(View.VISIBLE);
        muscleSeekBar.setProgress(progress);
        // Only replace the current filter when none is set or its type changes
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            mGPUImageView.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            mFilterAdjuster.adjust(progress);
        }
        mGPUImageView.requestRender();
    }

    /**
     * Does nothing unless the current filter is the bulge filter; center is expected in 0..1
     * view-relative units.
     */
    void applyBulge(PointF center) {
        if (mFilter instanceof GPUImageBulgeDistortionFilter) {
            ((GPUImageBulgeDistortionFilter) mFilter).setCenter(center);
            mGPUImageView.requestRender();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_muscle_clear:
                removeFragment();
                break;

            case R.id.img_muscle_done:
                // Done path: the SaveTask result closes the fragment through setResult.
                isPreview = false;
                // Blocks a second save. onPostExecute re-enables it when the save ends.
                imgmuscleDone.setEnabled(false);
                new SaveTask().execute();
                break;

            case R.id.img_done:
                // Preview path: the saved file is reloaded into the image view and the fragment
                // stays open.
                isPreview = true;
                new SaveTask().execute();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, rootView);
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        // Both argument keys must be present; a missing "srcUri" string would reach Uri.parse as
        // null.
        srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));
        try {
            // width is inherited from FileFragment; a decode failure leaves srcBitmap null and
            // leads to removal below.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        if (srcUri != null && srcBitmap != null) {
            // For a 1080x1920 bitmap, 1080 / 1920 gives a ratio of 0.5625.
            float ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            recycleBitmap(srcBitmap);
            mGPUImageView.setRatio(ratio);
            mGPUImageView.setImage(srcUri);
            mGPUImageView.setOnTouchListener(this);
        } else {
            removeFragment();
        }

        // Installs the bulge filter with the adjuster at 100 before the seek bar is moved to its
        // start value.
        switchTofilter(GPUImageFilterTools.createFilterForType(getActivity(),
                GPUImageFilterTools.FilterType.BULGE_DISTORTION), maxProgress);
        // The seek-bar listener is attached only at the end of this method, so this setProgress
        // does not reach onProgressChanged. The adjuster is therefore set to 50 by hand.
        muscleSeekBar.setProgress(maxProgress / 2);
        if (mFilterAdjuster != null)
            mFilterAdjuster.adjust(maxProgress / 2);
        mGPUImageView.requestRender();
        muscleSeekBar.setOnSeekBarChangeListener(this);
        // The preview button is tinted with the inherited inactive colour.
        imgDone.setColorFilter(new PorterDuffColorFilter(textDeactiveColor, PorterDuff.Mode.SRC_IN));
        imgDone.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgmuscleClear.setOnClickListener(this);
        imgmuscleDone.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mFilterAdjuster != null)
            mFilterAdjuster.adjust(progress);
        mGPUImageView.requestRender();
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
                // Only the release of the back key is handled; consuming it keeps the activity
                // from handling back, and the fragment is removed the same way as in
                // removeFragment.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this)
                                .commitAllowingStateLoss();
                        return true;
                    }
                }
                return false;
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Bulge centre in coordinates relative to the view size
        applyBulge(new PointF(event.getX() / v.getWidth(), event.getY()
                / v.getHeight()));
        // Consuming every event keeps move events arriving, so dragging keeps moving the bulge.
        return true;
    }

    /**
     * Renders and saves the current filtered image, with the progress HUD shown from onPreExecute
     * until onPostExecute.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // A failure here leaves resultBitmap null, and the task then returns a null path.
                resultBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (resultBitmap != null)
                    return saveImageToSdcard(getActivity(), AppUtils.MUSCLE, 100,
                            resultBitmap);
                else
                    return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            hideLoading();
            // The fragment may be gone by now, for example after a rotation destroyed its activity.
            if (!isAdded()) {
                return;
            }
            imgmuscleDone.setEnabled(true);
            // On a null path the fragment stays as it is.
            if (path != null) {
                // The saved file becomes the new source, so a later save starts from the already
                // bulged image.
                srcUri = Uri.fromFile(new File(path));
                mGPUImageView.setImage(srcUri);
                if (!isPreview) {
                    if (path != null) {
                        recycleBitmap(srcBitmap);
                        setResult(path);
                    } else
                        removeFragment();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoading();
        }
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    public interface EffectsClickListner {
        void onEffectApplied(String imagePath);

        void onEffectCancel();
    }
}
