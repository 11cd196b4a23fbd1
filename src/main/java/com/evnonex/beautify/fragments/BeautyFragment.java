/*
 * Lets the user tint the lips, add blush to the cheeks or lay foundation on one photo, chosen by
 * the "bodyType" argument, and hands the saved result back to a listener. onCreateView scales the
 * source image into a MakeUpView and starts FaceLandmarksTask, which runs the dlib landmark
 * detector; its result feeds FaceDetectionTask, which builds a Face, copies the landmark groups
 * the chosen effect needs into the view and widens the face box. After that, each palette tap or
 * slider release queues the matching effect task on AsyncTask's serial executor. Each effect task
 * repaints the view's session canvas from savedSessionBitmap before drawing its blend, so a new
 * color replaces the previous one instead of stacking. The done button runs SaveTask, which writes
 * filterBitmap to storage, frees the bitmaps and reports the path; clear, Back and a failed save
 * report a cancel instead.
 */
package com.evnonex.beautify.fragments;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.beautylib.BeautyHelper;
import com.evnonex.beautify.beautylib.ColorAdapter;
import com.evnonex.beautify.beautylib.Face;
import com.evnonex.beautify.beautylib.Landmark;
import com.evnonex.beautify.beautylib.MakeUpView;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.stickerlib.utils.RecyclerItemClickListener;
import com.tzutalin.dlib.FaceDet;
import com.tzutalin.dlib.VisionDetRet;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the done and clear buttons and as the touch listener for the
 * compare button, all wired in onCreateView.
 */
public class BeautyFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener {
    public static final int LAYOUT_ID = R.layout.fragment_beauty;
    /**
     * Chosen face box as left, top, right, bottom, clamped to the source bitmap by
     * FaceDetectionTask and passed into Face.
     */
    int[] faceRect;
    boolean isFaceDetected;
    /**
     * True from onCreate until FaceDetectionTask succeeds; FaceDetectionTask.onPreExecute sets it
     * true again.
     */
    boolean isFaceDetecting;
    /**
     * When true, LipColorAsyncTask also paints the inner-mouth path; onCreate and a successful
     * FaceDetectionTask both set it to true.
     */
    boolean isMouthOpen;
    /**
     * Drawing surface added to beautyContainer. Its session, saved-session and filter bitmaps are
     * shared by every effect task, by the compare touch handler and by SaveTask.
     */
    public MakeUpView makeUpView;
    int measuredHeight;
    int measuredWidth;
    boolean savedCanvasChanged;
    @BindView(R.id.beauty_adjustLayout)
    RelativeLayout adjustLayout;
    @BindView(R.id.beautyContainer)
    LinearLayout beautyLayout;
    @BindView(R.id.beauty_recycler_view)
    RecyclerView beautyListView;
    @BindView(R.id.beauty_intensity_seekbar)
    AppCompatSeekBar beautyAdjustSeekbar;
    @BindView(R.id.beauty_root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.beauty_img_clear)
    ImageView clearFragment;
    @BindView(R.id.img_beauty_clear)
    ImageView mbeautyClear;
    @BindView(R.id.img_beauty_done)
    ImageView mbeautyDone;
    /**
     * Holding this button shows the untouched source image through onTouch.
     */
    @BindView(R.id.compare_beauty)
    ImageView comparebeauty;
    @BindView(R.id.beauty_title_text)
    TextView titleText;

    private KProgressHUD progressHUD;
    private Bitmap srcBitmap;
    /**
     * Palette index of the last tapped swatch. It stays 0 until a tap, so the first pass after
     * detection uses the first palette color, and BaseTask picks blend mode 2 only for that index.
     */
    int colorindex = 0;
    private EffectsClickListner listner;
    /**
     * Set by FaceLandmarksTask to shape_detector.dat under the app files directory before the
     * model is copied or loaded.
     */
    private String datFilePath;
    private ColorAdapter colorAdapter;
    /**
     * "Lips", "Blush" or "Foundation" picks the palette, the landmark groups, the effect task and
     * the save tag. Any other value leaves colorAdapter null, starts no effect task and makes
     * SaveTask return null.
     */
    private String bodyType;
    /**
     * Landmarks of the last face the detector reported; cleared and refilled for each face in the
     * result list.
     */
    private List<Landmark> faceLandmarks = new ArrayList<>();
    /**
     * Raw detector box as four ints; onCreateView sizes it for exactly one box.
     */
    private int[] faceRects=null;
    /**
     * The same box as a Rect, written alongside faceRects.
     */
    private Rect rect=null;
    /**
     * Slider value from 0 to MAX_PROGRESS, starting at 15. The effect tasks copy it into
     * makeUpView.progress and derive paint alpha from it.
     */
    int colorProgress=15;
    /**
     * At 25, progress * 10 in BaseTask peaks at 250 and progress * 6 in the lip and blush tasks
     * peaks at 150, both inside the 0–255 alpha range.
     */
    int MAX_PROGRESS=25;

    /**
     * Frees the source and the view's three working bitmaps after saving. One try wraps all four
     * calls, so if one throws, the ones after it are not cleared.
     */
    private void clearBitmaps() {
        try {
            clearBitmap(srcBitmap);
            clearBitmap(makeUpView.sessionBitmap);
            clearBitmap(makeUpView.savedSessionBitmap);
            clearBitmap(makeUpView.filterBitmap);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the landmark model from raw resources into datFilePath in 4 KB chunks. A failed copy
     * deletes the partial file, so the next run copies again. Both streams are closed in finally.
     */
    private void copyDatToSdcard() {
        InputStream ins = getActivity().getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(datFilePath);
            byte[] buffer = new byte[4096];
            int byteRead;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((byteRead = ins.read(buffer)) > 0) {
                os.write(buffer, 0, byteRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(datFilePath).delete();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Cancel path: the listener hears onEffectCancel before the fragment is removed. commit throws
     * IllegalStateException once the activity has saved its state, so the catch retries with
     * commitAllowingStateLoss, which skips that check.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Starts SaveTask; its outcome arrives later in SaveTask.onPostExecute, which calls
     * setResult(String) or removeFragment. If the task cannot even start, the fragment closes
     * through the cancel path.
     */
    private void setResult() {
        try {
            new SaveTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }

    }

    /**
     * Success path: hands the saved file path to the listener, then removes the fragment with the
     * same commit fallback as removeFragment.
     */
    private void setResult(String bitmapPath) {
        if (listner != null) {
            listner.onEffectApplied(bitmapPath);
        }
        try {
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The spinner cannot be cancelled, so it stays up while SaveTask writes the file; hideLoading
     * closes it in SaveTask.onPostExecute.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Inflates and binds the views, builds the progress HUD, loads the image named by the
     * "srcPath" argument and, when it decodes, wraps it in a MakeUpView. It then picks the palette
     * for bodyType and starts face detection, which has to finish before any effect task has
     * landmarks and masks to draw with.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        final FragmentActivity activity = getActivity();
        progressHUD = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2).setDimAmount(0.5f);
        String imagePath = getArguments().getString("srcPath");
        // A missing path sends the fragment down the cancel path.
        if (imagePath == null) {
            removeFragment();
        }
        bodyType = getArguments().getString("bodyType");
        titleText.setText(bodyType);
        // Any decoding error is treated like a missing image: srcBitmap stays null and the checks
        // below remove the fragment.
        try {
            srcBitmap = getScaledBitamp(imagePath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // Fresh containers for FaceLandmarksTask to fill. faceRects holds exactly one box, so
        // FaceDetectionTask's loop over faceRects.length / 4 runs once.
        faceLandmarks = new ArrayList<>();
        faceRects = new int[4];
        rect = new Rect();
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            removeFragment();
        } else {
            makeUpView = new MakeUpView(activity, srcBitmap);
            beautyLayout.addView(makeUpView);
        }

        // Lips keeps bodyType as its title; Blush and Foundation replace it with a string
        // resource.
        switch (bodyType) {
            case "Lips":
                colorAdapter = new ColorAdapter(activity, BeautyHelper.colorPaletteLip,false);
                break;
            case "Blush":
                colorAdapter = new ColorAdapter(activity, BeautyHelper.colorPaletteBlush,false);
                titleText.setText(R.string.blush);
                break;
            case "Foundation":
                colorAdapter = new ColorAdapter(activity, BeautyHelper.colorPaletteBase,false);
                titleText.setText(R.string.foundation);
                break;
        }
        beautyListView.setAdapter(colorAdapter);
        // Detection starts only when a usable bitmap exists, because FaceDetectionTask and every
        // effect task read srcBitmap and makeUpView.
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            removeFragment();
        } else {
            new FaceLandmarksTask(this).execute();
        }
        comparebeauty.setOnTouchListener(this);
        mbeautyDone.setOnClickListener(this);
        mbeautyClear.setOnClickListener(this);


        // Swatches scroll horizontally in a single row.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        beautyListView.setLayoutManager(layoutManager);
        beautyListView.addOnItemTouchListener(new RecyclerItemClickListener(activity,
                (itemView, position) -> {
                    // The tapped position indexes the palette chosen above, so adapter order and
                    // palette order must match. The tasks share the session canvases and masks, so
                    // they run one after another.
                    colorindex = position;
                    switch (bodyType) {
                        case "Lips":
                            new LipColorAsyncTask(BeautyFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            break;
                        case "Blush":
                            new BlushAsyncTask(BeautyFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            break;
                        case "Foundation":
                            new BaseTask(BeautyFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            break;
                    }
                }));


        // onProgressChanged only records the value; the effect is recomputed once in
        // onStopTrackingTouch, so dragging does not queue one task for every step of the slider.
        beautyAdjustSeekbar.setMax(MAX_PROGRESS);
        beautyAdjustSeekbar.setProgress(colorProgress);
        beautyAdjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorProgress=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                switch (bodyType) {
                    case "Lips":
                        new LipColorAsyncTask(BeautyFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        break;
                    case "Blush":
                        new BlushAsyncTask(BeautyFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        break;
                    case "Foundation":
                        new BaseTask(BeautyFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        break;
                }
            }
        });


        return view;
    }

    /**
     * Done is disabled before saving so a second tap cannot start another SaveTask;
     * SaveTask.onPostExecute enables it again.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_beauty_clear:
                removeFragment();
                break;
            case R.id.img_beauty_done:
                mbeautyDone.setEnabled(false);
                setResult();
                break;
        }


    }

    /**
     * Sets the detection flags before any view exists; a successful FaceDetectionTask sets
     * isFaceDetecting to false and the other flags to true.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        measuredWidth = 0;
        measuredHeight = 0;
        isFaceDetecting = true;
        isFaceDetected = true;
        isMouthOpen = true;
        savedCanvasChanged = false;
    }


    /**
     * The root view has to be focusable in touch mode and hold focus to receive key events.
     * Releasing Back takes the cancel path and is consumed; every other key returns false so
     * normal handling applies.
     */
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null) {
                        listner.onEffectCancel();
                    }
                    try {
                        getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .remove(BeautyFragment.this)
                                .commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity()
                                .getSupportFragmentManager()
                                .beginTransaction()
                                .remove(BeautyFragment.this)
                                .commitAllowingStateLoss();
                    }
                    return true;
                }

                return false;
            });
        }
    }

    /**
     * Down and move paint the original srcBitmap into the filter canvas, and up paints
     * sessionBitmap back. Every event is consumed.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Only what is on screen changes; sessionBitmap still holds the current effect, so
                // releasing restores it.
                makeUpView.filterCanvas.drawBitmap(srcBitmap, 0.0f, 0.0f, null);
                makeUpView.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Copies sessionBitmap straight into the filter canvas without calling
                // applyFilter.
                makeUpView.filterCanvas.drawBitmap(makeUpView.sessionBitmap, 0.0f, 0.0f, null);
                makeUpView.invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * With no listener set, both results and cancels are dropped and the fragment still removes
     * itself.
     */
    public void setOnEfectClickListner(EffectsClickListner effectsClickListner) {
        listner = effectsClickListner;
    }


    /**
     * Loads the landmark model and runs dlib face detection on srcBitmap off the main thread,
     * storing the box and landmarks in the fragment. A non-null result, including an empty list
     * when no face was reported, hands off to FaceDetectionTask; null comes from an exception or a
     * collected fragment and shows a snackbar only if the fragment is still reachable.
     */
    private static class FaceLandmarksTask extends AsyncTask<Void, Void, List<Landmark>> {
        /**
         * Weak so a running task does not keep a closed fragment alive; each step reads it again.
         */
        private WeakReference<BeautyFragment> weakReference;
        AlertDialog dialog;

        /**
         * The dialog is built only if the fragment is reachable, which is why onPreExecute and
         * onPostExecute null-check it.
         */
        FaceLandmarksTask(BeautyFragment btyFragment) {
            weakReference = new WeakReference<>(btyFragment);
            if (weakReference.get() != null) {
                dialog = new SpotsDialog(weakReference.get().getContext(), "Detecting Face...");

            }
        }

        protected List<Landmark> doInBackground(Void... params) {
            List<VisionDetRet> results;
            try {
                if (weakReference.get() == null) {
                    return null;
                }
                // The model lives in the app's files directory and is copied from raw resources
                // only when the file is absent, such as on the first run or after a failed copy
                // deleted it.
                weakReference.get().datFilePath = new File(weakReference.get().getActivity().getFilesDir().getAbsolutePath()
                        + "/shape_detector.dat").toString();
                if (!new File(weakReference.get().datFilePath).exists()) {
                    weakReference.get().copyDatToSdcard();
                }

                // FaceDet loads the model from that path; detect returns one VisionDetRet per
                // face, or null.
                FaceDet faceDet = new FaceDet(weakReference.get().datFilePath);
                results = faceDet.detect(weakReference.get().srcBitmap);
                if (results != null) {
                    for (final VisionDetRet ret : results) {
                        // faceRects holds one box of four ints, so each result overwrites the box
                        // and its landmarks: the last face wins.
                        weakReference.get().faceRects[0] = ret.getLeft();
                        weakReference.get().faceRects[1] = ret.getTop();
                        weakReference.get().faceRects[2] = ret.getRight();
                        weakReference.get().faceRects[3] = ret.getBottom();
                        weakReference.get().rect.left = weakReference.get().faceRects[0];
                        weakReference.get().rect.top = weakReference.get().faceRects[1];
                        weakReference.get().rect.right = weakReference.get().faceRects[2];
                        weakReference.get().rect.bottom = weakReference.get().faceRects[3];
                        ArrayList<Point> fLandmarks = ret.getFaceLandmarks();
                        weakReference.get().faceLandmarks.clear();
                        // Each point keeps its position in the detector's list as its index.
                        for (int i = 0; i != fLandmarks.size(); i++) {
                            PointF ptF = new PointF();
                            ptF.set(fLandmarks.get(i).x, fLandmarks.get(i).y);
                            weakReference.get().faceLandmarks.add(new Landmark(ptF, i));
                        }


                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // Returns the same list object the fragment holds, which stays empty when the detector
            // reported no face.
            return weakReference.get().faceLandmarks;
        }

        protected void onPostExecute(List<Landmark> result) {
            super.onPostExecute(result);
            // The dialog is dismissed even when the fragment is gone, so it cannot outlive the
            // task.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (weakReference.get() != null) {
                if (result == null) {
                    Snackbar.make(weakReference.get().rootLayout, "Could not detect face...", Snackbar.LENGTH_SHORT).show();
                } else {
                    new FaceDetectionTask(weakReference.get()).execute();

                }
            }
        }

        /**
         * Non-cancelable, so the user waits for detection; onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    }

    /**
     * Foundation effect: fills an oval the size of the widened face box with the chosen base
     * color, paints the eye, mouth and face-border paths over it in white through blur filters,
     * blends that layer with the skin pixels of savedSessionBitmap and draws the result onto the
     * session canvas at the face box's corner. It does nothing until baseDrawPaint and border
     * exist.
     */
    private static class BaseTask extends AsyncTask<Void,Void,Void>{
        private WeakReference<BeautyFragment> weakReference;

        BaseTask(BeautyFragment btyFragment) {
            weakReference = new WeakReference<>(btyFragment);

        }
        protected void onPreExecute() {

        }

        protected Void doInBackground(Void... params) {
            if (weakReference.get() != null && weakReference.get().makeUpView.baseDrawPaint != null
                    && weakReference.get().makeUpView.border != null) {
                // Resetting the session to the saved state first makes each run replace the
                // previous foundation instead of adding to it.
                weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                 weakReference.get().makeUpView.progress = weakReference.get().colorProgress;
                // Alpha is progress * 10: the default 15 gives 150 and the maximum 25 gives 250.
                weakReference.get().makeUpView.baseDrawPaint.setAlpha(weakReference.get().makeUpView.progress * 10);
                // One int per pixel of the widened face box; a 225 x 382 box, for example, needs
                // 85,950 entries.
                int[] skinPix = new int[(weakReference.get().makeUpView.faceRect.width() * weakReference.get().makeUpView.faceRect.height())];
                weakReference.get().makeUpView.basePaint.setColor(BeautyHelper.colorPaletteBase[weakReference.get().colorindex]);
                weakReference.get().makeUpView.baseCanvas.drawOval(new RectF(0.0f, 0.0f, weakReference.get().makeUpView.faceRect.width(), weakReference.get().makeUpView.faceRect.height()), weakReference.get().makeUpView.basePaint);
                Paint blurPaint = new Paint();
                blurPaint.setColor(Color.WHITE);
                // Eyes and mouth get a fixed soft edge of radius 10.
                blurPaint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.baseEyePathLeft, blurPaint);
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.baseEyePathRight, blurPaint);
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.baseMouthPath, blurPaint);
                // The border blur scales with the face: width / 12 in integer division, so a
                // 225-pixel-wide box gives radius 18.
                blurPaint.setMaskFilter(new BlurMaskFilter(weakReference.get().makeUpView.faceRect.width() / 12, BlurMaskFilter.Blur.NORMAL));
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.border, blurPaint);
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.border1, blurPaint);
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.border2, blurPaint);
                weakReference.get().makeUpView.baseCanvas.drawPath(weakReference.get().makeUpView.border3, blurPaint);
                // Skin is read from savedSessionBitmap at the face box's position while the base
                // layer is read from its own bitmap at 0,0, so both arrays cover the same area row
                // by row with the box width as stride.
                weakReference.get().makeUpView.savedSessionBitmap.getPixels(skinPix, 0, weakReference.get().makeUpView.faceRect.width(), weakReference.get().makeUpView.faceRect.left, weakReference.get().makeUpView.faceRect.top, weakReference.get().makeUpView.faceRect.width(), weakReference.get().makeUpView.faceRect.height());
                weakReference.get().makeUpView.baseBitmap.getPixels(weakReference.get().makeUpView.basePix, 0, weakReference.get().makeUpView.faceRect.width(), 0, 0, weakReference.get().makeUpView.faceRect.width(), weakReference.get().makeUpView.faceRect.height());
                // The last argument is 2 for the first palette entry and 1 for every other one.
                BeautyHelper.colorBlendBase(skinPix, weakReference.get().makeUpView.basePix, weakReference.get().makeUpView.faceRect.width(), weakReference.get().makeUpView.faceRect.height(), (weakReference.get().colorindex == 0 ? 2 : 1));
                weakReference.get().makeUpView.baseBitmap.setPixels(weakReference.get().makeUpView.basePix, 0, weakReference.get().makeUpView.faceRect.width(), 0, 0, weakReference.get().makeUpView.faceRect.width(), weakReference.get().makeUpView.faceRect.height());
                if (!(weakReference.get().makeUpView.baseBitmap == null || weakReference.get().makeUpView.baseBitmap.isRecycled())) {
                    // Drawn at the box's top-left so the layer lines up with the face;
                    // baseDrawPaint's alpha sets how strong it shows.
                    weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.baseBitmap, weakReference.get().makeUpView.faceRect.left, weakReference.get().makeUpView.faceRect.top, weakReference.get().makeUpView.baseDrawPaint);
                }
            }
            return null;
        }

        /**
         * Back on the main thread, the view runs its filter step and redraws so the new session
         * shows.
         */
        protected void onPostExecute(Void result) {
            if (weakReference.get() != null) {
                weakReference.get().makeUpView.applyFilter();
                weakReference.get().makeUpView.invalidate();
            }
        }


    }

    /**
     * Lip effect: paints the outer lip path, and the inner-mouth path when isMouthOpen, on
     * lipCanvas, multiply-blends the mask pixels with the view's lipPixels, resets the session to
     * savedSessionBitmap and draws the mask over it at lipRect's corner. The mask is then cleared
     * so the next run starts from an empty mask.
     */
    private static class LipColorAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<BeautyFragment> weakReference;

        LipColorAsyncTask(BeautyFragment btyFragment) {
            weakReference = new WeakReference<>(btyFragment);

        }

        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {

            if (weakReference.get() != null && weakReference.get().makeUpView.lipOuterPaint != null && weakReference.get().makeUpView.lipOutPath != null) {
                // The color comes straight from colorPaletteLip[colorindex], so the index has to
                // lie within that palette.
                weakReference.get().makeUpView.lipOuterPaint.setColor(BeautyHelper.colorPaletteLip[weakReference.get().colorindex]);
                weakReference.get().makeUpView.progress =  weakReference.get().colorProgress;
                weakReference.get().makeUpView.lipCanvas.drawPath(weakReference.get().makeUpView.lipOutPath, weakReference.get().makeUpView.lipOuterPaint);
                if (weakReference.get().isMouthOpen) {
                    weakReference.get().makeUpView.lipCanvas.drawPath(weakReference.get().makeUpView.lipInPath, weakReference.get().makeUpView.lipInnerPaint);
                }
                // Buffer sized to lipRect and read from the mask bitmap's origin; after the blend
                // it is stored back into the mask.
                int[] color = new int[(weakReference.get().makeUpView.lipRect.width() * weakReference.get().makeUpView.lipRect.height())];
                weakReference.get().makeUpView.lipMaskBitmap.getPixels(color, 0, weakReference.get().makeUpView.lipRect.width(), 0, 0, weakReference.get().makeUpView.lipRect.width(), weakReference.get().makeUpView.lipRect.height());
                BeautyHelper.colorBlendMultiply(weakReference.get().makeUpView.lipPixels, color);
                weakReference.get().makeUpView.lipMaskBitmap.setPixels(color, 0, weakReference.get().makeUpView.lipRect.width(), 0, 0, weakReference.get().makeUpView.lipRect.width(), weakReference.get().makeUpView.lipRect.height());
                // The session is reset after the blend but before drawing, so only the newest lip
                // color ends up on it.
                weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, weakReference.get().makeUpView.paintBtm);
                // Alpha is progress * 6: 90 at the default 15 and 150 at the maximum 25.
                weakReference.get().makeUpView.lipDrawPaint.setAlpha(weakReference.get().makeUpView.progress * 6);
                if (!(weakReference.get().makeUpView.lipMaskBitmap == null || weakReference.get().makeUpView.lipMaskBitmap.isRecycled())) {
                    weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.lipMaskBitmap, weakReference.get().makeUpView.lipRect.left, weakReference.get().makeUpView.lipRect.top, weakReference.get().makeUpView.lipDrawPaint);
                    // Zeroing the same buffer and writing it back leaves the mask fully
                    // transparent, so the next task does not inherit this run's lip pixels.
                    int j = 0;
                    while (j < color.length) {
                        color[j] = 0;

                        j++;
                    }
                    weakReference.get().makeUpView.lipMaskBitmap.setPixels(color, 0, weakReference.get().makeUpView.lipRect.width(), 0, 0, weakReference.get().makeUpView.lipRect.width(), weakReference.get().makeUpView.lipRect.height());
                }
            }
            return null;
        }

        /**
         * Back on the main thread, the view runs its filter step and redraws.
         */
        protected void onPostExecute(Void result) {
            if (weakReference.get() != null) {
                weakReference.get().makeUpView.applyFilter();
                weakReference.get().makeUpView.invalidate();
            }
        }

    }

    /**
     * Blush effect for both cheeks: for each side it paints the cheek path in the palette color,
     * soft-light blends it with the matching region of savedSessionBitmap, draws it onto the reset
     * session at that side's rect and clears that side's bitmap. The right cheek is handled only
     * inside the left cheek's check, so it is skipped whenever the left bitmap is missing or
     * recycled.
     */
    private static class BlushAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<BeautyFragment> weakReference;

        BlushAsyncTask(BeautyFragment btyFragment) {
            weakReference = new WeakReference<>(btyFragment);

        }

        protected void onPreExecute() {
        }

        protected Void doInBackground(Void... params) {
            if (weakReference.get() != null && weakReference.get().makeUpView.blushDrawPaint != null) {
                // Resetting the session first makes a new blush replace the previous one.
                weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                weakReference.get().makeUpView.progress = weakReference.get().colorProgress;
                // Alpha is progress * 6, the same scale as the lip effect.
                weakReference.get().makeUpView.blushDrawPaint.setAlpha(weakReference.get().makeUpView.progress * 6);
                int[] colorLeft = new int[(weakReference.get().makeUpView.blushLeftRect.width() * weakReference.get().makeUpView.blushLeftRect.height())];
                weakReference.get().makeUpView.blushPaint.setColor(BeautyHelper.colorPaletteBlush[weakReference.get().colorindex]);
                weakReference.get().makeUpView.blushLeftCanvas.drawPath(weakReference.get().makeUpView.blushLeftPath, weakReference.get().makeUpView.blushPaint);
                // Source pixels come from savedSessionBitmap at the cheek rect's position, so the
                // blend always works on the image without earlier blush.
                weakReference.get().makeUpView.savedSessionBitmap.getPixels(colorLeft, 0, weakReference.get().makeUpView.blushLeftRect.width(), weakReference.get().makeUpView.blushLeftRect.left, weakReference.get().makeUpView.blushLeftRect.top, weakReference.get().makeUpView.blushLeftRect.width(), weakReference.get().makeUpView.blushLeftRect.height());
                weakReference.get().makeUpView.blushLeftBitmap.getPixels(weakReference.get().makeUpView.blushLeftPix, 0, weakReference.get().makeUpView.blushLeftRect.width(), 0, 0, weakReference.get().makeUpView.blushLeftRect.width(), weakReference.get().makeUpView.blushLeftRect.height());
                BeautyHelper.colorBlendSoftLight(colorLeft, weakReference.get().makeUpView.blushLeftPix);
                weakReference.get().makeUpView.blushLeftBitmap.setPixels(weakReference.get().makeUpView.blushLeftPix, 0, weakReference.get().makeUpView.blushLeftRect.width(), 0, 0, weakReference.get().makeUpView.blushLeftRect.width(), weakReference.get().makeUpView.blushLeftRect.height());
                if (!(weakReference.get().makeUpView.blushLeftBitmap == null || weakReference.get().makeUpView.blushLeftBitmap.isRecycled())) {
                    weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.blushLeftBitmap, weakReference.get().makeUpView.blushLeftRect.left, weakReference.get().makeUpView.blushLeftRect.top, weakReference.get().makeUpView.blushDrawPaint);
                    // Reuses the left buffer as an all-zero array to clear the left cheek bitmap
                    // after drawing.
                    int j = 0;
                    while (j < colorLeft.length) {
                        colorLeft[j] = 0;

                        j++;
                    }
                    weakReference.get().makeUpView.blushLeftBitmap.setPixels(colorLeft, 0, weakReference.get().makeUpView.blushLeftRect.width(), 0, 0, weakReference.get().makeUpView.blushLeftRect.width(), weakReference.get().makeUpView.blushLeftRect.height());
                    // The right cheek repeats the same read, blend, draw and clear steps with its
                    // own rect, canvas and pixel array.
                    int[] colorRight = new int[(weakReference.get().makeUpView.blushRightRect.width() * weakReference.get().makeUpView.blushRightRect.height())];
                    weakReference.get().makeUpView.blushRightCanvas.drawPath(weakReference.get().makeUpView.blushRightPath, weakReference.get().makeUpView.blushPaint);
                    weakReference.get().makeUpView.savedSessionBitmap.getPixels(colorRight, 0, weakReference.get().makeUpView.blushRightRect.width(), weakReference.get().makeUpView.blushRightRect.left, weakReference.get().makeUpView.blushRightRect.top, weakReference.get().makeUpView.blushRightRect.width(), weakReference.get().makeUpView.blushRightRect.height());
                    weakReference.get().makeUpView.blushRightBitmap.getPixels(weakReference.get().makeUpView.blushRightPix, 0, weakReference.get().makeUpView.blushRightRect.width(), 0, 0, weakReference.get().makeUpView.blushRightRect.width(), weakReference.get().makeUpView.blushRightRect.height());
                    BeautyHelper.colorBlendSoftLight(colorRight, weakReference.get().makeUpView.blushRightPix);
                    weakReference.get().makeUpView.blushRightBitmap.setPixels(weakReference.get().makeUpView.blushRightPix, 0, weakReference.get().makeUpView.blushRightRect.width(), 0, 0, weakReference.get().makeUpView.blushRightRect.width(), weakReference.get().makeUpView.blushRightRect.height());
                    if (!(weakReference.get().makeUpView.blushRightBitmap == null || weakReference.get().makeUpView.blushRightBitmap.isRecycled())) {
                        weakReference.get().makeUpView.sessionCanvas.drawBitmap(weakReference.get().makeUpView.blushRightBitmap,
                                weakReference.get().makeUpView.blushRightRect.left, weakReference.get().makeUpView.blushRightRect.top, weakReference.get().makeUpView.blushDrawPaint);
                        int j2 = 0;
                        while (j2 < colorRight.length) {
                            colorRight[j2] = 0;

                            j2++;
                        }
                        weakReference.get().makeUpView.blushRightBitmap.setPixels(colorRight, 0, weakReference.get().makeUpView.blushRightRect.width(), 0, 0, weakReference.get().makeUpView.blushRightRect.width(), weakReference.get().makeUpView.blushRightRect.height());
                    }
                }
            }
            return null;
        }

        /**
         * Back on the main thread, the view runs its filter step and redraws.
         */
        protected void onPostExecute(Void result) {
            if (weakReference.get() != null) {
                weakReference.get().makeUpView.applyFilter();
                weakReference.get().makeUpView.invalidate();
            }
        }

    }

    /**
     * Turns the stored detection into the geometry the effects use: picks the face box, builds a
     * Face from the landmarks, copies the groups the chosen effect needs into makeUpView and
     * widens the face box. On success it initializes that effect's layer if needed and starts a
     * first pass with the current palette index and slider value.
     */
    private static class FaceDetectionTask extends AsyncTask<Void,Void,Boolean> {
        private WeakReference<BeautyFragment> weakReference;

        FaceDetectionTask(BeautyFragment btyFragment) {
            weakReference = new WeakReference<>(btyFragment);

        }

        protected void onPreExecute() {
            if (weakReference.get() != null) {
                weakReference.get().isFaceDetecting = true;
            }
        }

        protected Boolean doInBackground(Void... params) {
            try {
                if (weakReference.get() != null) {
                    weakReference.get().faceRect = new int[4];
                    int area = 0;
                    int i = 0;
                    // keep the detected face rectangle with the largest area
                    while (i < weakReference.get().faceRects.length / 4) {
                        // With the single box onCreateView allocates, the loop runs once: a box of
                        // 100,100,300,340 has area 200 x 240 = 48,000 > 0 and is copied clamped to
                        // the bitmap, while an all-zero box has area 0 and leaves faceRect at
                        // zeros.
                        int rectWidth=weakReference.get().faceRects[(i * 4) + 2] - weakReference.get().faceRects[i * 4];
                        int rectHeight=weakReference.get().faceRects[(i * 4) + 3] - weakReference.get().faceRects[(i * 4) + 1];
                        if (rectWidth * rectHeight > area) {
                            weakReference.get().faceRect[0] = Math.max(0, weakReference.get().faceRects[i * 4]);
                            weakReference.get().faceRect[1] = Math.max(0, weakReference.get().faceRects[(i * 4) + 1]);
                            weakReference.get().faceRect[2] = Math.min(weakReference.get().faceRects[(i * 4) + 2], weakReference.get().srcBitmap.getWidth());
                            weakReference.get().faceRect[3] = Math.min(weakReference.get().faceRects[(i * 4) + 3], weakReference.get().srcBitmap.getHeight());
                            area = rectWidth * rectHeight;
                        }
                        i++;
                    }
                    weakReference.get().makeUpView.face = new Face(weakReference.get().faceLandmarks, weakReference.get().faceRect);
                    // Lips and Foundation both need the outer and inner mouth outlines; only
                    // Foundation adds the eyes and only Blush adds the left and right slim groups.
                    switch (weakReference.get().bodyType) {
                        case "Lips":
                            weakReference.get().makeUpView.mouthOutLandmarks.addAll(weakReference.get().makeUpView.face.getOuterMouthLandmarks());
                            weakReference.get().makeUpView.mouthInLandmarks.addAll(weakReference.get().makeUpView.face.getInnerMouthLandmarks());
                            break;
                        case "Blush":
                            weakReference.get().makeUpView.slimLeftLandmarks.addAll(weakReference.get().makeUpView.face.getLeftSlimLandmarks());
                            weakReference.get().makeUpView.slimRightLandmarks.addAll(weakReference.get().makeUpView.face.getRightSlimLandmarks());
                            break;
                        case "Foundation":
                            weakReference.get().makeUpView.mouthOutLandmarks.addAll(weakReference.get().makeUpView.face.getOuterMouthLandmarks());
                            weakReference.get().makeUpView.mouthInLandmarks.addAll(weakReference.get().makeUpView.face.getInnerMouthLandmarks());
                            weakReference.get().makeUpView.eyeRightLandmarks.addAll(weakReference.get().makeUpView.face.getRightEyeLandmarks());
                            weakReference.get().makeUpView.eyeLeftLandmarks.addAll(weakReference.get().makeUpView.face.getLeftEyeLandmarks());
                            break;
                        default:
                            break;
                    }
                    // Widens the box left and right by an eighth, upward by half and downward by
                    // an eighth. Each line reads width or height after the earlier lines changed
                    // the box: for 100..300 by 100..340, left becomes 75 and top becomes 0, then
                    // width is 225 so right becomes 328, and height is 340 so bottom becomes 382,
                    // each capped by the bitmap size.
                    weakReference.get().makeUpView.faceRect = weakReference.get().makeUpView.face.getFaceRect();
                    weakReference.get().makeUpView.faceRect.left = Math.max(0, weakReference.get().makeUpView.faceRect.left - (weakReference.get().makeUpView.faceRect.width() / 8));
                    weakReference.get().makeUpView.faceRect.top = Math.max(0, weakReference.get().makeUpView.faceRect.top - (weakReference.get().makeUpView.faceRect.height() / 2));
                    weakReference.get().makeUpView.faceRect.right = Math.max(0, Math.min(weakReference.get().srcBitmap.getWidth(), weakReference.get().makeUpView.faceRect.right + (weakReference.get().makeUpView.faceRect.width() / 8)));
                    weakReference.get().makeUpView.faceRect.bottom = Math.max(0, Math.min(weakReference.get().srcBitmap.getHeight(), weakReference.get().makeUpView.faceRect.bottom + (weakReference.get().makeUpView.faceRect.height() / 8)));
                    return true;
                }
                return false;
            } catch (Exception e) {
              // Any exception in the block reports failure, which leads to the snackbar, instead
              // of ending the worker with an error.
              return false;
            }
        }

        /**
         * Each layer is initialized only while its isInit flag is false, and the first pass runs
         * on the serial executor like later taps, so it queues behind any task already waiting.
         */
        protected void onPostExecute(Boolean isSuccess) {
            if (weakReference.get() != null) {
                if (isSuccess) {
                    weakReference.get().isFaceDetected = true;
                    weakReference.get().isFaceDetecting = false;
                    weakReference.get().isMouthOpen = true;
                    switch (weakReference.get().bodyType) {
                        case "Lips":
                            if (!weakReference.get().makeUpView.isInitLip) {
                                weakReference.get().makeUpView.LipInit();
                            }
                            new LipColorAsyncTask(weakReference.get()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            break;
                        case "Blush":
                            if (!weakReference.get().makeUpView.isInitBlush) {
                                weakReference.get().makeUpView.BlushInit(1);
                            }
                            new BlushAsyncTask(weakReference.get()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            break;
                        case "Foundation":
                            if (!weakReference.get().makeUpView.isInitBase) {
                                weakReference.get().makeUpView.baseInit();
                            }
                            new BaseTask(weakReference.get()).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            break;
                    }

                    return;
                }
                // Reached when detection failed while the fragment is still shown.
                try {
                    // Reached when detection failed while the fragment is still shown; a failure
                    // to show the snackbar is only logged.
                    Snackbar.make(weakReference.get().rootLayout, "Could not detect face...", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
   /**
    * Writes filterBitmap at quality 100 under the tag for bodyType. Back on the main thread it
    * hides the spinner, frees the bitmaps, enables done again and either reports the path or
    * closes through the cancel path.
    */
   private static class SaveTask extends AsyncTask<Void, Void, String> {
        private WeakReference<BeautyFragment> weakReference;

        public SaveTask(BeautyFragment beautyFragment) {
            weakReference = new WeakReference<>(beautyFragment);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (weakReference.get() != null) {
                weakReference.get().showLoading();
            }
        }

        /**
         * Returns null for an unknown bodyType, a collected fragment or any exception, and
         * onPostExecute treats null as a failed save.
         */
        protected String doInBackground(Void... params) {
            try {

                if (weakReference.get() != null) {
                    switch (weakReference.get().bodyType) {
                        case "Lips":
                            return weakReference.get().saveImageToSdcard(weakReference.get().getActivity(),
                                    AppUtils.LIPS, 100, weakReference.get().makeUpView.filterBitmap);

                        case "Blush":
                            return weakReference.get().saveImageToSdcard(weakReference.get().getActivity(),
                                    AppUtils.BLUSH, 100, weakReference.get().makeUpView.filterBitmap);
                        case "Foundation":
                            return weakReference.get().saveImageToSdcard(weakReference.get().getActivity(),
                                    AppUtils.FOUNDATION, 100, weakReference.get().makeUpView.filterBitmap);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (weakReference.get() != null) {
                weakReference.get().hideLoading();
                try {
                    // The bitmaps are freed before the listener runs, whether the save succeeded
                    // or not.
                    weakReference.get().clearBitmaps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                weakReference.get().mbeautyDone.setEnabled(true);
                if (path != null) {
                    weakReference.get().setResult(path);
                } else {
                    weakReference.get().removeFragment();
                }
            }
        }


    }

    /**
     * Host callbacks: onEffectApplied gets the path of the saved image; onEffectCancel is called
     * on clear, Back, a failed save or a missing source image.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }
}
