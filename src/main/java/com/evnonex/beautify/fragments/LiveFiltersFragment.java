/*
 * Lets the user preview GPU image filters on a source image and save the filtered result.
 * onCreateView binds the views and reads srcPath and srcUri from the arguments. It uses a scaled
 * bitmap only to get the aspect ratio, and shows a spinner until a delayed runnable loads srcUri
 * into the GPUImageView. Tapping a list item applies the filter for that index, and the done
 * button runs SaveTask, which renders the filtered bitmap off the main thread, saves it and
 * reports the path through EffectsClickListner. Cancel, the back key and a failed save report
 * onEffectCancel instead, and each of these paths then removes the fragment.
 */
package com.evnonex.beautify.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.adapters.FiltersAdapter;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.GPUImageFilterTools;
import com.evnonex.stickerlib.utils.RecyclerItemClickListener;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LiveFiltersFragment extends FileFragment implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.fragment_livefilters;
    /**
     * Filter currently set on the view; switchFilterTo compares against it to skip replacing a
     * filter of the same class.
     */
    GPUImageFilter mFilter;
    /**
     * Bound fields are package-visible so LiveFiltersFragment_ViewBinding can assign them when
     * ButterKnife.bind runs.
     */
    @BindView(R.id.gpu_livefilter)
    GPUImageView mGPUImageView;
    @BindView(R.id.img_livefilters_clear)
    ImageView filterCancelBtn;
    @BindView(R.id.img_livefilters_done)
    ImageView filterDoneBtn;
    @BindView(R.id.live_filters_gallery)
    RecyclerView filtersList;
    private Bitmap srcBitmap;
    private String srcPath;
    private Uri srcUri;
    private KProgressHUD progressHUD;
    /**
     * Sixteen thumbnails for the filter list; the position of a tapped thumbnail is passed on as
     * the filter index.
     */
    private int[] imageEffects = new int[]{R.drawable.old, R.drawable.amaro,
            R.drawable.brannan, R.drawable.earlybird, R.drawable.hefe,
            R.drawable.hudson, R.drawable.inkwell, R.drawable.lomo,
            R.drawable.lord_kelvin, R.drawable.nashville, R.drawable.rise,
            R.drawable.sierra, R.drawable.sutro, R.drawable.toaster,
            R.drawable.valencial, R.drawable.xproll,};

    private EffectsClickListner listner;
    private Handler handler = new Handler();
    /**
     * Number of one-second ticks the runnable waits before loading the image. With 1, the image is
     * set on the first tick, one second after onCreateView.
     */
    private int DELAY_TIME = 1;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Counts down once per tick. At zero it hides the spinner, loads srcUri into the view
            // and drops any pending repost. With DELAY_TIME at 3 it would run three times and load
            // the image after three seconds.
            DELAY_TIME--;
            if (DELAY_TIME == 0) {
                hideLoading();
                mGPUImageView.setImage(srcUri);
                handler.removeCallbacks(runnable);
            } else {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Returns a new ARGB_8888 bitmap the size of bmp with 12-pixel rounded corners, leaving bmp
     * itself untouched. A rounded rectangle is drawn first, then bmp is drawn with SRC_IN, so
     * source pixels survive only inside the rectangle and the corners stay transparent.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bmp) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(),
                bmp.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // Only this color's alpha matters, because SRC_IN uses the drawn rectangle purely as a
        // mask.
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return output;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    private void initViews() {
        filterCancelBtn.setOnClickListener(this);
        filterDoneBtn.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        filtersList.setLayoutManager(linearLayoutManager);

        FiltersAdapter filtersAdapter = new FiltersAdapter(getActivity(), imageEffects);
        filtersList.setAdapter(filtersAdapter);
        // The tapped position indexes imageEffects and selects the matching filter.
        filtersList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> {
            applyEffect(position);
        }));
    }

    /**
     * Tells the listener the effect was cancelled, then removes this fragment. If commit throws,
     * as it does after the activity has saved its state, the removal is retried with
     * commitAllowingStateLoss.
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
     * Same removal as removeFragment, but it reports the saved file path as applied instead of a
     * cancel.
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

    /**
     * The user cannot dismiss the spinner; it stays up until hideLoading runs from the runnable or
     * from SaveTask.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Replaces the filter only when none is set yet or the new one has a different class. A null
     * filter while one is set, or a filter of the same class, leaves the view's filter unchanged.
     * Exceptions are printed and swallowed.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        try {
            if (mFilter == null
                    || (filter != null && !mFilter.getClass().equals(
                    filter.getClass()))) {
                mFilter = filter;
                mGPUImageView.setFilter(mFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * GPUImageFilterTools builds the filter for the index and hands it to the callback, which
     * switches the view to it and requests a redraw.
     */
    protected void applyEffect(int filterIndex) {
        new GPUImageFilterTools().Applyeffects(filterIndex, getActivity().getApplicationContext(), filter -> {
            switchFilterTo(filter);
            mGPUImageView.requestRender();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_livefilters_clear:
                removeFragment();
                break;
            case R.id.img_livefilters_done:
                // Stays disabled until SaveTask finishes, so a second tap cannot start a second
                // save.
                filterDoneBtn.setEnabled(false);
                new SaveTask().execute();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        initViews();
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Both arguments are read here: srcPath feeds the scaled bitmap, and srcUri is what the
        // view finally displays.
        srcPath = getArguments().getString("srcPath");
        srcUri = Uri.parse(getArguments().getString("srcUri"));
        try {
            // The bitmap is used only for its aspect ratio and is recycled right after. For
            // example, a 400 by 300 bitmap gives the view a ratio of about 1.33.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        if (srcUri != null && srcBitmap != null) {
            float srcRatio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            recycleBitmap(srcBitmap);
            mGPUImageView.setRatio(srcRatio);
        } else {
            // Without a source bitmap the fragment reports a cancel and removes itself.
            removeFragment();
        }
        // The spinner covers the one-second wait before the runnable loads srcUri.
        showLoading();
        handler.postDelayed(runnable, 1000);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // The root view must be focusable and focused to receive the back key through its key
            // listener.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Back is handled only on key release and is consumed: it reports a cancel and
                // removes the fragment the same way removeFragment does. Other keys pass through.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(LiveFiltersFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(LiveFiltersFragment.this).commitAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            });
        }
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Host callback: onEffectApplied receives the saved file path, and onEffectCancel covers
     * cancel, back and failed saves.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();

    }

    /**
     * Shows the spinner first, renders and saves in the background, then cleans up and reports on
     * the main thread.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Renders the source with the current filter applied. A failure leaves
                // resultBitmap null, so nothing is saved and the task returns null.
                resultBitmap = mGPUImageView.getGPUImage().getBitmapWithFilterApplied();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (resultBitmap != null) {
                    // Returns the path from saveImageToSdcard; a null result from any step here
                    // sends onPostExecute to removeFragment.
                    return saveImageToSdcard(getActivity(), AppUtils.FILTERS, 100, resultBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // Both bitmaps are recycled before the result is reported, and the done button is
            // re-enabled whatever the outcome.
            recycleBitmap(srcBitmap);
            recycleBitmap(resultBitmap);
            filterDoneBtn.setEnabled(true);
            if (result != null) {
                setResult(result);
            } else {
                removeFragment();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

}
