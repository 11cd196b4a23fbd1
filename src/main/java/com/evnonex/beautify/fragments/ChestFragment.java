/*
 * Lets the user place a sticker over a source photo, set its opacity and save the combined
 * picture. onCreateView reads the image path and body type from the arguments and loads a scaled
 * bitmap. It sizes the sticker view to the image's on-screen bounds, then fills a horizontal
 * sticker list from the local database or from the server. Tapping a list item swaps the selected
 * sticker's drawable, or clears the view and adds one centred sticker. Done runs SaveTask, which
 * captures the sticker layer, stretches it over the source, saves the result and reports the path
 * through EffectsClickListner before the fragment removes itself. Cancel, back and any setup
 * failure report a cancel instead.
 */
package com.evnonex.beautify.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.adapters.BeardStickerAdapter;
import com.evnonex.beautify.adapters.HairStickerAdapter;
import com.evnonex.stickerlib.utils.RecyclerItemClickListener;
import com.evnonex.stickerlib.api.ApiClient;
import com.evnonex.stickerlib.api.ApiInterface;
import com.evnonex.stickerlib.app_util.AppUtils;
import com.evnonex.stickerlib.db.DbDataSource;
import com.evnonex.stickerlib.model.StickerItem;
import com.evnonex.stickerlib.model.StickerMain;
import com.evnonex.stickerlib.syncdb.StoreStickersService;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import dmax.dialog.SpotsDialog;

public class ChestFragment extends FileFragment implements View.OnClickListener,View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_beard;

    FragmentActivity activity;
    @BindView(R.id.beard_root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.beard_sticker_view)
    StickerView stickerView;
    @BindView(R.id.beardContainer)
    RelativeLayout stickerContainer;
    @BindView(R.id.beard_frameImageview)
    ImageViewTouch mImageView;
    @BindView(R.id.img_beard_clear)
    ImageView mBeardClear;
    @BindView(R.id.img_beard_done)
    ImageView mBeardDone;
    @BindView(R.id.beard_img_clear)
    ImageView clearFragment;
    @BindView(R.id.compare_beard)
    ImageView comparebeard;
    @BindView(R.id.beard_adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.beard_recycler_view)
    RecyclerView beardListView;
    @BindView(R.id.beard_category_recycler_view)
    RecyclerView beardCatTexts;
    @BindView(R.id.beard_intensity_seekbar)
    AppCompatSeekBar stickerOpacitySeekbar;
    @BindView(R.id.beard_title_text)
    TextView titleText;
    @BindView(R.id.close_sticker_view)
    RelativeLayout closeStcker;

    private Bitmap srcBitmap;
    private String srcPath;
    private Context mContext;
    private KProgressHUD progressHUD;
    private ApiInterface apiInterface;
    private Call<StickerMain> callMainSticker;
    /**
     * Indexed by adapter position in the list click handler, so it must always hold the array
     * behind the adapter currently set; both the cache path and the server response replace it.
     */
    private StickerItem[] stickerItems;
    private DbDataSource dataSource;
    private SpotsDialog dialog;
    /**
     * Alpha reapplied to a sticker whose drawable is swapped from the list; starts fully opaque at
     * 255 and is then set from the seekbar.
     */
    private int alphaProgress = 255;
    /**
     * May stay null; every notification checks it first.
     */
    private EffectsClickListner listner;
    /**
     * Shown as the title, and chooses the save target in SaveTask; only "Abs" and "Chest" produce
     * a saved file.
     */
    private String bodyType;

    private void enableOnClickListner() {
        mBeardClear.setOnClickListener(this);
        mBeardDone.setOnClickListener(this);
        clearFragment.setOnClickListener(this);
        stickerContainer.setOnClickListener(this);
    }

    /**
     * Captures the view through its drawing cache and stretches it, unfiltered, to srcBitmap's
     * pixel size so it lines up with the source in overlay; srcBitmap must be non-null.
     */
    private Bitmap getBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), srcBitmap.getWidth(), srcBitmap.getHeight(), false);
        view.destroyDrawingCache();
        return bitmap;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Shown, non-cancellable, at creation; the cache path, onFailure and onResponse each dismiss
     * it if it is still showing.
     */
    private void initProgressBar() {
        dialog = new SpotsDialog(mContext, "Downloading...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initStickerView() {
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setShowIconsAndBorder(true, true);

        stickerView.setConstrained(true);

        // A sticker click passes true to setShowSelection. The end of a drag or zoom, every onClick
        // and every touch on the image pass false.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                stickerView.setShowSelection(true);
                stickerView.invalidate();

            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                stickerView.setShowSelection(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                stickerView.setShowSelection(false);
                stickerView.invalidate();
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * The result takes base's width, height and config. top is drawn second, so it sits on top. A
     * mutable ARGB_8888 copy is returned; top and the intermediate bitmap are recycled here, and
     * base is left to the caller.
     */
    private Bitmap overlay(Bitmap base, Bitmap top) {
        Bitmap bmOverlay = Bitmap.createBitmap(base.getWidth(), base.getHeight(), base.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(base, new Matrix(), null);
        canvas.drawBitmap(top, new Matrix(), null);

        Bitmap bitmap = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(top);
        recycleBitmap(bmOverlay);

        return bitmap;
    }

    /**
     * Reports the cancel before removing. commit throws IllegalStateException once the activity
     * has saved its state, so the same removal is retried with commitAllowingStateLoss.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }

        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commitAllowingStateLoss();
        }

    }

    /**
     * The save runs on an AsyncTask; if starting it throws, the screen closes as a cancel rather
     * than staying with Done disabled.
     */
    private void setResult() {
        try {
            new SaveTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Success path: the path goes to the listener, then the fragment removes itself with the same
     * commit fallback as removeFragment.
     */
    private void setResult(String resultPath) {
        if (listner != null) {
            listner.onEffectApplied(resultPath);
        }

        try {

            getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commitAllowingStateLoss();
        }
    }

    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * The cached list is read with categoryId and 3. Example: online with 5 cached items, a server
     * request is made; offline with 5 cached items, they are shown from the cache; offline with
     * none cached, a request is still made and ends in onFailure.
     */
    private void showStickerOnCategoryClicked(int categoryId) {

        StickerItem[] stickerList = dataSource.getImagesByCatId(categoryId, 3);

        // Load from the server when online with a cache, or when nothing is cached; otherwise show the cached stickers.
        if ((AppUtils.isNetworkAvailable(activity) && stickerList != null) || stickerList == null || stickerList.length <= 0) {
            callMainSticker = apiInterface.getStickerMain(categoryId);
            callMainSticker.enqueue(callbackStickers);
        } else {
            stickerItems = stickerList;
            HairStickerAdapter adapter = new HairStickerAdapter(stickerList, activity);
            beardListView.setVisibility(View.VISIBLE);
            beardListView.setAdapter(adapter);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Retrofit on Android calls back on the main thread, so these methods can touch views and the
     * dialog directly.
     */
    private Callback<StickerMain> callbackStickers = new Callback<StickerMain>() {
        @Override
        public void onFailure(Call<StickerMain> call, Throwable t) {
            // stickerItems is left unchanged here, so the list stays consistent with whatever
            // adapter is set.
            beardListView.setVisibility(View.INVISIBLE);

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

        }

        @Override
        public void onResponse(Call<StickerMain> call, Response<StickerMain> resp) {
            try {
                StickerMain imageResponse = resp.body();
                // Assigned before the length check, so an empty or null list is stored as well;
                // with no adapter set, no click can index it.
                stickerItems = imageResponse.getItems();

                if (stickerItems != null && stickerItems.length > 0) {
                    BeardStickerAdapter adapter = new BeardStickerAdapter(imageResponse.getItems(), activity);
                    beardListView.setVisibility(View.VISIBLE);
                    beardListView.setAdapter(adapter);
                }
                // The whole response, not only the shown items, is handed to the service as an
                // extra, which needs StickerMain to be Serializable or Parcelable.
                Intent msgIntent = new Intent(activity, StoreStickersService.class);
                msgIntent.putExtra("sticker_main", imageResponse);
                activity.startService(msgIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also after an error status, whose null body ends in the catch above.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * activity is set only for FragmentActivity hosts; mContext, the adapters, the database and
     * the service intent all depend on it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    /**
     * Every click first hides the selection frame; clicks on views whose id matches no case below
     * only do that.
     */
    @Override
    public void onClick(View v) {
        stickerView.setShowSelection(false);
        stickerView.invalidate();

        switch (v.getId()) {
            case R.id.img_beard_clear:
                removeFragment();
                break;

            case R.id.img_beard_done:
                // Disabled so a second tap cannot start another save; onPostExecute enables it
                // again.
                mBeardDone.setEnabled(false);
                setResult();
                break;
            case R.id.close_sticker_view:
                try {
                    if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                        stickerView.remove(stickerView.getCurrentSticker());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        mContext = activity;

        progressHUD = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // getArguments() must be non-null; the caller passes "srcPath" and "bodyType".
        srcPath = getArguments().getString("srcPath");

        if (srcPath == null) {
            removeFragment();
            return view;
        }

        bodyType = getArguments().getString("bodyType");
        titleText.setText(bodyType);

        try {
            // Any exception leaves srcBitmap null, which the check below turns into closing the
            // fragment.
            srcBitmap = getScaledBitamp(srcPath, width);

        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        closeStcker.setOnClickListener(this);
        initStickerView();

        if (srcBitmap == null || srcBitmap.isRecycled()) {
            removeFragment();
        } else {
            mImageView.setImageBitmap(srcBitmap);
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            // Runs on every layout pass: it maps the drawable's bounds through the image matrix to
            // get its on-screen size and gives the sticker view that size, so stickers cover only
            // the shown picture. Example: a 1000x500 drawable shown at scale 0.5 gives a 500x250
            // sticker view.
            mImageView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

                RectF rectF = new RectF();
                rectF.right = mImageView.getDrawable().getIntrinsicWidth();
                rectF.bottom = mImageView.getDrawable().getIntrinsicHeight();

                mImageView.getImageMatrix().mapRect(rectF);
                stickerView.getLayoutParams().height = (int) (rectF.height());
                stickerView.getLayoutParams().width = (int) (rectF.width());
            });
        }

        // Returning true consumes every touch, so the image view's own pan and zoom handling does
        // not run and the size set above stays valid.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerView.setShowSelection(false);
                stickerView.invalidate();
                return true;
            }
        });


        comparebeard.setOnTouchListener(this);
        stickerContainer.setOnClickListener(this);
        initProgressBar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        beardListView.setLayoutManager(layoutManager);

        // position indexes stickerItems, and the sticker bytes come from the database by the
        // item's URL. If none are stored, nothing changes but the adjust panel still appears. A
        // selected sticker keeps its place and size and only gets the new image and alphaProgress;
        // otherwise the view is cleared first, so this handler never leaves more than one sticker.
        beardListView.addOnItemTouchListener(new RecyclerItemClickListener(activity, (itemView, position) -> {
            StickerItem sticker = stickerItems[position];
            byte[] stickerByteArray = dataSource.getImageByUrl(sticker.getActualitem_url());
            if (stickerByteArray != null) {
                if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
                    stickerView.getCurrentSticker().setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(stickerByteArray, 0, stickerByteArray.length)));
                    stickerView.getCurrentSticker().setAlpha(alphaProgress);
                    stickerView.replace(stickerView.getCurrentSticker());
                    stickerView.invalidate();

                } else {
                    stickerView.removeAllStickers();
                    stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(stickerByteArray, 0, stickerByteArray.length)), Gravity.CENTER));
                }
            }
            adjustLayout.setVisibility(View.VISIBLE);
        }));

        beardCatTexts.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        beardCatTexts.setItemAnimator(new DefaultItemAnimator());

        // The client and the open database must exist before showStickerOnCategoryClicked below,
        // which uses both.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);

        dataSource = new DbDataSource(activity);
        dataSource.openDatabase();

        // Loads the initial category; this call's cache or network path is what dismisses the
        // dialog shown by initProgressBar.
        showStickerOnCategoryClicked(1006);

        stickerOpacitySeekbar.setOnSeekBarChangeListener(this);
        enableOnClickListner();

        return view;
    }

    /**
     * With no selected sticker, only alphaProgress changes; otherwise the selected sticker gets
     * the bar value as its alpha and is redrawn.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        alphaProgress = progress + 50;

        if (stickerView.getCurrentSticker() != null && stickerView.getCurrentSticker() instanceof Sticker) {
            stickerView.getCurrentSticker().setAlpha(progress);
            stickerView.replace(stickerView.getCurrentSticker());
            stickerView.invalidate();
        }

    }

    /**
     * The root view takes focus in touch mode so its key listener receives the back key while the
     * fragment is shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        View view = getView();

        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Acting only on ACTION_UP handles one back press once; returning true stops the
                // host activity from also handling it, while ACTION_DOWN returns false.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }

                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(ChestFragment.this).commitAllowingStateLoss();
                    }

                    return true;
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

    // Hides the stickers while pressed so the original image can be compared.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stickerView.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                stickerView.setVisibility(View.VISIBLE);
                break;
        }
        // Consuming ACTION_DOWN is what makes the matching ACTION_UP arrive here, so the stickers
        // come back when the finger lifts.
        return true;
    }

    /**
     * Must be set before a result or cancel happens, or those notifications are dropped.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * onEffectApplied gets a saved file path; onEffectCancel covers the close button, back, setup
     * failures and a save that returns null.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String resultImagePath);

        void onEffectCancel();
    }

    /**
     * onPreExecute shows the HUD on the main thread, doInBackground builds and saves the picture,
     * and onPostExecute hides the HUD and closes the fragment. The layout callback has an empty
     * body.
     */
    private class SaveTask extends AsyncTask<Void, Void, String>
            implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (srcBitmap != null) {
                    // A null bodyType throws here; the catch below turns that into a null result,
                    // as does any value other than "Abs" or "Chest", and onPostExecute then closes
                    // the fragment as a cancel.
                    if (bodyType.equals("Abs")) {
                        // overlay recycles the captured sticker layer; srcBitmap survives until
                        // onPostExecute.
                        return saveImageToSdcard(activity, com.evnonex.beautify.util.AppUtils.ABS, 100, overlay(srcBitmap, getBitmap(stickerView)));
                    } else if (bodyType.equals("Chest")) {
                        return saveImageToSdcard(activity, com.evnonex.beautify.util.AppUtils.CHEST, 100, overlay(srcBitmap, getBitmap(stickerView)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onGlobalLayout() {

        }

        @Override
        protected void onPostExecute(String resultPath) {
            super.onPostExecute(resultPath);
            try {
                hideLoading();
                mBeardDone.setEnabled(true);
                mImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // A null path means nothing was saved, so the listener hears a cancel instead of a
                // result.
                if (resultPath != null) {
                    setResult(resultPath);
                } else {
                    removeFragment();
                }

                // srcBitmap is recycled only after the result has been reported and the fragment
                // removal committed.
                recycleBitmap(srcBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }
}
