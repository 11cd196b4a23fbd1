/*
 * Lets the user reshape a photo by hand in a WarpView and save the result. onCreateView decodes
 * the image, shows a progress HUD and posts a runnable that later passes the bitmap to the warp
 * view. The refine, reshape and restore labels each switch the warp mode and highlight their
 * label. A touch on the compare view toggles a before/after comparison. The done button captures
 * the warp view's drawing as a bitmap and has SaveTask write it to a file. The resulting path goes
 * to the EffectsClickListner, or a cancel is reported when saving fails.
 */
package com.evnonex.beautify.fragments;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.wrap.WarpView;

public class SlimFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener {

    public static final int LAYOUT_ID = R.layout.fragment_slim;

    @BindView(R.id.text_slim_refine)
    TextView textRefine;
    @BindView(R.id.text_slim_reshape)
    TextView textReshape;
    @BindView(R.id.text_slim_restore)
    TextView textRestore;
    @BindView(R.id.img_slim_clear)
    ImageView closeSlim;
    @BindView(R.id.img_slim_done)
    ImageView saveSlim;
    @BindView(R.id.img_done)
    ImageView imgDone;
    @BindView(R.id.img_clear)
    ImageView imgClear;
    @BindView(R.id.compare_slim)
    ImageView compareSlim;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.signature_canvas)
    WarpView warpView;

    /**
     * Decoded in onCreateView and recycled in getWarpBitmap, so it must not be used after a save
     * starts.
     */
    private Bitmap srcBitmap;
    private KProgressHUD progressHUD;
    /**
     * Created with the fragment, so the runnable runs on the thread that built it.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the bitmap goes to the warp view; each run lowers it by one.
     */
    private int DELAY_TIME = 1;
    // Counts down DELAY_TIME seconds, then hands the source bitmap to the warp view
    Runnable runnable = new Runnable() {

        // With DELAY_TIME at 1, the first run, 1000 ms after onCreateView posts it, takes it to 0
        // and finishes at once. A larger start value would re-post once per second until it
        // reaches 0.
        @Override
        public void run() {
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                hideLoading();

                if (srcBitmap != null) {
                    // Mode 2 matches the refine label, which onCreateView highlights as the
                    // starting tab.
                    warpView.setMode(2);
                    warpView.setWarpBitmap(srcBitmap);
                    warpView.invalidate();
                } else {
                    // Reached only if srcBitmap was cleared after onCreateView checked it.
                    removeFragment();
                }
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private EffectsClickListner listner;

    /**
     * The three active methods highlight one label with activeColor and dim the other two with the
     * inherited inactive text and drawable colours; deactiveAll dims all three.
     */
    private void activeRefine() {
        setCompoundDrawableColor(textRefine, activeColor, activeColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeReshape() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, activeColor, activeColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeRestore() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, activeColor, activeColor);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(textRefine, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textReshape, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textRestore, textDeactiveColor, drawableDeactiveColor);
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Reports a cancel, then removes this fragment. A commit after the activity state is saved
     * throws IllegalStateException, so the fallback allows state loss.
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
     * getCompoundDrawables returns the four side slots, so empty slots are skipped and each
     * drawable present is tinted.
     */
    private void setCompoundDrawableColor(TextView view, @ColorInt int textColor, @ColorInt int imageColor) {
        view.setTextColor(textColor);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Captures the warp result on the main thread and saves it in the background; a failed capture
     * counts as a cancel.
     */
    private void setResult() {
        try {
            Bitmap resultBitmap = getWarpBitmap();
            new SaveTask(resultBitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Reports the saved path, then removes the fragment with the same commit fallback as
     * removeFragment.
     */
    private void setResult(String imagePath) {
        if (listner != null) {
            listner.onEffectApplied(imagePath);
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
     * Reads what the warp view shows through its drawing cache and builds a bitmap from it before
     * the cache is destroyed. The source bitmap is recycled afterwards, so this runs once per
     * save.
     */
    public Bitmap getWarpBitmap() {
        warpView.postInvalidate();
        warpView.setDrawingCacheEnabled(true);
        warpView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(warpView.getDrawingCache());
        warpView.destroyDrawingCache();
        recycleBitmap(srcBitmap);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mode 2 goes with refine, 0 with reshape and 3 with restore.
            case R.id.text_slim_refine:
                activeRefine();
                warpView.setMode(2);
                break;
            case R.id.text_slim_reshape:
                activeReshape();
                warpView.setMode(0);
                break;
            case R.id.text_slim_restore:
                activeRestore();
                warpView.setMode(3);
                break;
            case R.id.img_slim_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_slim_done:
                deactiveAll();
                // Disabled until SaveTask.onPostExecute, so a second tap cannot start another
                // save.
                saveSlim.setEnabled(false);
                setResult();
                break;
            // This button only clears the label highlights.
            case R.id.img_done:
                deactiveAll();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, rootView);
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        try {
            // A missing path or decode failure leaves srcBitmap null.
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // Removal is requested once; nothing is set up for a removed fragment.
        if (srcBitmap == null) {
            removeFragment();
            return rootView;
        }
        showLoading();

        // The HUD shown above stays up until the runnable hands over the bitmap.
        handler.postDelayed(runnable, 1000);
        textRefine.setOnClickListener(this);
        textReshape.setOnClickListener(this);
        textRestore.setOnClickListener(this);
        closeSlim.setOnClickListener(this);
        saveSlim.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        imgDone.setOnClickListener(this);
        compareSlim.setOnTouchListener(this);
        activeRefine();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // Focus lets the root view receive key events for the back handler.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only the release of the back key counts; returning true consumes it after the
                // fragment is removed.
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
    public boolean onTouch(View v, MotionEvent event) {
        // The comparison lasts from press to release; other actions are ignored, and consuming the
        // press keeps the release arriving here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                warpView.compareWarp(true);
                break;
            case MotionEvent.ACTION_UP:
                warpView.compareWarp(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Writes an already captured bitmap to a file off the main thread and reports the path on the
     * main thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        public SaveTask(Bitmap bitmap) {
            resultBitmap = bitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (resultBitmap != null) {
                    // A null result or an exception both end as a null path, which onPostExecute
                    // treats as a cancel.
                    return saveImageToSdcard(getActivity(), AppUtils.SLIM, 100, resultBitmap);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // Re-enabled before the fragment is removed, so the button state is reset on both the
            // success and the cancel path.
            saveSlim.setEnabled(true);
            try {
                hideLoading();
                if (path != null) {
                    setResult(path);
                } else {
                    removeFragment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deactiveAll();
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
