/*
 * Shows an image from the "srcPath" argument in a MakeUpView and lets the user apply four eye
 * effects: color, enlarge, brighten and dark-circle removal. On view creation FaceLandmarksTask
 * runs dlib landmark detection, then chains FaceDetectionTask, which picks the face box, hands the
 * eye landmarks to the view and calls its per-effect init methods. Each option button opens the
 * adjust panel and starts one background task; every task repaints sessionCanvas from
 * savedSessionBitmap, paints its effect at the seekbar strength colorProgress, then calls
 * applyFilter and invalidate on the main thread. Option done makes the current result the new
 * savedSessionBitmap, so effects stack, while option clear repaints from it; the main done button
 * runs SaveTask, which writes filterBitmap and reports the path through EffectsClickListner. All
 * tasks hold the fragment through a WeakReference, and the effect tasks share one serial executor
 * because they draw on the same canvases.
 */
package com.evnonex.beautify.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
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
 * Clicks on every button come through onClick, and touches on the compare button come through
 * onTouch, which swaps the displayed image while the button is held.
 */
public class EyesFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener {
    public static final int LAYOUT_ID = R.layout.fragment_eyes;
    /**
     * These indexes double as numeric factors in the tasks below: INDEX_FX (2) doubles the
     * brighten strength, halves eyeRadius and halves the face height added above the face box, and
     * INDEX_COLOR (5) scales seekbar progress into paint alpha. INDEX_AUTO_FILTER and
     * INDEX_INVISIBLE_VIEW only seed the footer and save fields in onCreate.
     */
    int INDEX_AUTO_FILTER = 3;
    int INDEX_COLOR = 5;
    int INDEX_EDIT = 1;
    int INDEX_FX = 2;
    int INDEX_INVISIBLE_VIEW = 4;
    int FOOTER_MODE_PANEL;
    int FOOTER_MODE_PANEL_ACNE;
    int SAVE_FINISH;
    int SAVE_NORMAL;
    /**
     * Index into BeautyHelper.colorPaletteEyeColor used by EyeColorAsyncTask; a tap on a list item
     * sets it to that position, and opening the color option resets it to 5.
     */
    int colorindex = 0;

    @BindView(R.id.eye_intensity_seekbar)
    AppCompatSeekBar eyesAdjustSeekbar;
    @BindView(R.id.edit_bottom_beauty_layout)
    HorizontalScrollView eyeEditorLayout;
    @BindView(R.id.eye_color_recycler_view)
    RecyclerView eyesListView;
    @BindView(R.id.img_eyes_clear)
    ImageView mEyesClear;
    @BindView(R.id.img_eyes_done)
    ImageView mEyesDone;
    @BindView(R.id.compare_eyes)
    ImageView compareEyes;
    @BindView(R.id.beautyContainer)
    LinearLayout beautyLayout;
    @BindView(R.id.text_eye_enlarge)
    TextView btnEyeEnlarge;
    @BindView(R.id.text_eye_color)
    TextView btnEyeColor;
    @BindView(R.id.text_eye_brighten)
    TextView btnEyeBrighten;
    @BindView(R.id.text_eye_dark_circle)
    TextView btnEyeDarkCircle;
    @BindView(R.id.img_eye_option_clear)
    ImageView btnEyeOptionClose;
    @BindView(R.id.img_eye_option_done)
    ImageView btnEyeOptionDone;
    @BindView(R.id.eye_option_text)
    TextView txtEyeOption;
    @BindView(R.id.eyes_root_layout)
    RelativeLayout rootLayout;
    @BindView(R.id.adjustLayout)
    RelativeLayout adjustLayout;
    boolean isAnimShowed;
    boolean isBeautyDetecting;
    boolean isFaceDetected;
    boolean isFaceDetecting;
    boolean isSmoothDetecting;
    boolean savedCanvasChanged;
    private Context mContext;
    private Animation slide_up;
    private KProgressHUD progressHUD;
    private Bitmap srcBitmap;
    public MakeUpView makeUpView;
    public MakeUpView.BEAUTY_MODE beautyMode;
    public MakeUpView.BEAUTY_MODE beautyModePrev;
    String resultPath;
    int[] faceRect;
    private String datFilePath;
    int footerMode;
    /**
     * Eyes Beauty Alogorithm
     **/
    int eyeClick = 0;
    /**
     * The seekbar runs from 0 to MAX_PROGRESS, and colorProgress mirrors its value. It starts at
     * 23, and each option opens at 15, so with INDEX_COLOR the eye color alpha starts at 15 * 5 =
     * 75 and can reach 35 * 5 = 175 out of 255.
     */
    int MAX_PROGRESS = 35;
    int colorProgress = 23;
    private EffectsClickListner listner;
    private ColorAdapter mAdapter;
    private List<Landmark> faceLandmarks = new ArrayList<>();
    private int[] faceRects = null;
    private Rect rect = null;
    /**
     * Starts true and is cleared when landmark detection returns null, when FaceDetectionTask
     * fails, or when enlarging throws. Nothing shown here sets it back to true, so after one
     * failure every option tap shows the checkDetection message.
     */
    private boolean hasFaceFound = true;

    /**
     * Each of the four active* methods tints one option button in activeColor and dims the other
     * three with the deactive text and icon colors, so exactly one option looks selected.
     */
    private void activeEyeBrighten() {
        setCompoundDrawableColor(btnEyeColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeEnlarge, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeBrighten, activeColor, activeColor);
        setCompoundDrawableColor(btnEyeDarkCircle, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeEyeColor() {
        setCompoundDrawableColor(btnEyeColor, activeColor, activeColor);
        setCompoundDrawableColor(btnEyeEnlarge, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeBrighten, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeDarkCircle, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeEyeDarkCircle() {
        setCompoundDrawableColor(btnEyeColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeEnlarge, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeBrighten, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeDarkCircle, activeColor, activeColor);
    }

    private void activeEyeEnlarge() {
        setCompoundDrawableColor(btnEyeColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeEnlarge, activeColor, activeColor);
        setCompoundDrawableColor(btnEyeBrighten, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeDarkCircle, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Only warns: callers still open the adjust panel and start their task, which then works with
     * whatever eye data the view holds.
     */
    private void checkDetection(View view) {
        if (!hasFaceFound) {
            Snackbar.make(view, "Could not find eyes...", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs after a save, in SaveTask.onPostExecute, to release the source image and the view's
     * three working bitmaps. A failure is only logged, so the result is still reported afterwards.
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
     * Streams the raw model resource into datFilePath in 4 KB chunks. datFilePath must be set
     * before calling this. A failed copy deletes the partial file, so the next run copies again.
     */
    private void copyDatToSdcard() {
        InputStream is = getActivity().getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(datFilePath);
            byte[] buffer = new byte[4096];
            int bytesRead;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytesRead bytes actually filled.
            while ((bytesRead = is.read(buffer)) > 0) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(datFilePath).delete();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void deactiveAll() {
        setCompoundDrawableColor(btnEyeColor, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeEnlarge, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeBrighten, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnEyeDarkCircle, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Dismisses the HUD that showLoading opened; SaveTask pairs the two around its background
     * save.
     */
    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Tells the listener the edit was cancelled, then removes the fragment. commit throws
     * IllegalStateException once the activity has saved its state, so the catch retries with
     * commitAllowingStateLoss to make sure the fragment still goes away.
     */
    private void removeFragment() {
        if (listner != null) {
            listner.onEffectCancel();
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(EyesFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(EyesFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * SRC_IN keeps each icon's own alpha shape and replaces its colors with iconColor.
     * getCompoundDrawables returns four slots (start, top, end, bottom) and null slots are
     * skipped.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int iconColor) {
        textView.setTextColor(textColor);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Starts the background save. If starting it throws, the fragment is closed through
     * removeFragment, which reports a cancel instead of a result.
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
     * Hands the saved file path to the listener, then removes the fragment with the same
     * commitAllowingStateLoss fallback that removeFragment uses.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(EyesFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(EyesFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Not cancellable, so the user cannot dismiss it while SaveTask is still writing the file.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Option buttons set eyeClick (1 color, 2 enlarge, 3 brighten, 4 dark circle), which the
     * seekbar and the color list later use to choose which task to rerun; the panel buttons
     * confirm or drop the current option, and the footer buttons finish or close the fragment.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancelling an option repaints the session and the filter from the last confirmed
            // image and drops the preview.
            case R.id.img_eye_option_clear:
                adjustLayout.setVisibility(View.GONE);
                eyeEditorLayout.setVisibility(View.VISIBLE);
                eyeEditorLayout.startAnimation(slide_up);
                eyesAdjustSeekbar.setMax(MAX_PROGRESS);
                makeUpView.sessionCanvas.drawBitmap(makeUpView.savedSessionBitmap, 0, 0, null);
                makeUpView.filterCanvas.drawBitmap(makeUpView.savedSessionBitmap, 0, 0, null);
                makeUpView.invalidate();
                return;
            // Confirming stores the current result: the file written by makeUpView.saveBitmap is
            // decoded into a new savedSessionBitmap, so the next effect starts from this image. If
            // decoding fails, BitmapFactory returns null and savedSessionBitmap becomes null.
            case R.id.img_eye_option_done:
                adjustLayout.setVisibility(View.GONE);
                eyeEditorLayout.setVisibility(View.VISIBLE);
                eyeEditorLayout.startAnimation(slide_up);
                eyesAdjustSeekbar.setMax(MAX_PROGRESS);
                makeUpView.savedSessionBitmap = BitmapFactory.decodeFile(makeUpView.saveBitmap());
                return;
            case R.id.img_eyes_clear:
                // While an option's adjust panel is open, the footer clear and done buttons do
                // nothing; the option must first be confirmed or dropped.
                if (adjustLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                deactiveAll();
                removeFragment();
                return;
            case R.id.img_eyes_done:
                if (adjustLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                deactiveAll();
                eyeLashClick = false;
                eyesAdjustSeekbar.setMax(MAX_PROGRESS);
                // Disabled so a second tap cannot start another SaveTask; SaveTask.onPostExecute
                // enables it again.
                mEyesDone.setEnabled(false);
                // SaveTask writes filterBitmap on its own, so the reported file comes from that
                // bitmap, not from resultPath.
                resultPath = makeUpView.saveBitmap();
                setResult();
                return;
            case R.id.text_eye_brighten:
                checkDetection(view);
                activeEyeBrighten();
                txtEyeOption.setText(getActivity().getResources().getString(R.string.brighten));
                adjustLayout.setVisibility(View.VISIBLE);
                adjustLayout.startAnimation(slide_up);
                eyeEditorLayout.setVisibility(View.INVISIBLE);
                // setProgress calls the change listener when the value actually changes, so
                // colorProgress becomes 15 before the task below reads it.
                eyesAdjustSeekbar.setProgress(15);
                if (eyesListView.getVisibility() == View.VISIBLE) {
                    eyesListView.setVisibility(View.GONE);
                }
                if (eyesAdjustSeekbar.getVisibility() == View.INVISIBLE) {
                    eyesAdjustSeekbar.setVisibility(View.VISIBLE);
                }
                // Set before the task starts, so later seekbar releases rerun brighten rather than
                // the previous option.
                eyeClick = 3;
                new BrightenEyeAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;

            case R.id.text_eye_color:
                checkDetection(view);
                activeEyeColor();
                txtEyeOption.setText(getActivity().getResources().getString(R.string.color));
                adjustLayout.setVisibility(View.VISIBLE);
                adjustLayout.startAnimation(slide_up);
                eyeEditorLayout.setVisibility(View.INVISIBLE);
                eyesAdjustSeekbar.setProgress(15);
                // The color list is shown only for the color option; the other three options hide
                // it and show only the seekbar.
                if (eyesListView.getVisibility() == View.GONE || eyesListView.getVisibility() == View.INVISIBLE) {
                    eyesListView.setVisibility(View.VISIBLE);
                }
                // A new adapter is built on each opening, so the list is reset to the full eye
                // color palette.
                mAdapter = new ColorAdapter(mContext, BeautyHelper.colorPaletteEyeColor, false);
                eyesListView.setAdapter(mAdapter);
                eyesAdjustSeekbar.setVisibility(View.VISIBLE);
                beautyMode = MakeUpView.BEAUTY_MODE.APPLY;
                eyeClick = 1;
                // Each opening starts from palette entry 5, whatever color was picked before.
                colorindex = 5;
                // SERIAL_EXECUTOR makes this task wait for any earlier effect task, since all of
                // them redraw the same session canvases.
                new EyeColorAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;

            case R.id.text_eye_dark_circle:
                checkDetection(view);
                activeEyeDarkCircle();
                txtEyeOption.setText(getActivity().getResources().getString(R.string.dark_circle));
                adjustLayout.setVisibility(View.VISIBLE);
                adjustLayout.startAnimation(slide_up);
                eyeEditorLayout.setVisibility(View.INVISIBLE);
                eyesAdjustSeekbar.setProgress(15);
                eyeClick = 4;
                if (eyesListView.getVisibility() == View.VISIBLE) {
                    eyesListView.setVisibility(View.GONE);
                }
                if (eyesAdjustSeekbar.getVisibility() == View.INVISIBLE) {
                    eyesAdjustSeekbar.setVisibility(View.VISIBLE);
                }
                new DarkCircleTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;

            case R.id.text_eye_enlarge:
                checkDetection(view);
                activeEyeEnlarge();
                txtEyeOption.setText(getActivity().getResources().getString(R.string.enlarge));
                adjustLayout.setVisibility(View.VISIBLE);
                adjustLayout.startAnimation(slide_up);
                eyeEditorLayout.setVisibility(View.INVISIBLE);
                eyesAdjustSeekbar.setProgress(15);
                if (eyesListView.getVisibility() == View.VISIBLE) {
                    eyesListView.setVisibility(View.GONE);
                }
                if (eyesAdjustSeekbar.getVisibility() == View.INVISIBLE) {
                    eyesAdjustSeekbar.setVisibility(View.VISIBLE);
                }
                eyeClick = 2;
                new EnlargeEyeAsyncTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                return;
            default:
                return;
        }
    }

    /**
     * Sets the start flags. With the index values above, FOOTER_MODE_PANEL is 1,
     * FOOTER_MODE_PANEL_ACNE is 3, footerMode starts at 1, SAVE_NORMAL is 3 and SAVE_FINISH is 4.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        beautyMode = MakeUpView.BEAUTY_MODE.NONE;
        beautyModePrev = MakeUpView.BEAUTY_MODE.NONE;
        isFaceDetecting = true;
        isSmoothDetecting = false;
        isBeautyDetecting = false;
        isAnimShowed = false;
        isFaceDetected = true;
        savedCanvasChanged = false;
        FOOTER_MODE_PANEL = INDEX_EDIT;
        FOOTER_MODE_PANEL_ACNE = INDEX_AUTO_FILTER;
        footerMode = FOOTER_MODE_PANEL;
        SAVE_NORMAL = INDEX_AUTO_FILTER;
        SAVE_FINISH = INDEX_INVISIBLE_VIEW;
    }

    /**
     * Builds the screen in order: bind views, create the HUD, load and scale the source image,
     * create MakeUpView around it, wire the color list, start landmark detection, then attach the
     * click, touch and seekbar listeners.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(EyesFragment.this, rootView);
        mContext = getActivity();
        progressHUD = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2).setDimAmount(0.5f);
        String srcPath = getArguments().getString("srcPath");
        if (srcPath == null)
            removeFragment();
        try {
            // Scaled against the inherited width field. Any failure leaves srcBitmap null, which
            // the checks below treat like a missing image and answer by removing the fragment.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        faceLandmarks = new ArrayList<>();
        // Four slots hold a single face box as left, top, right and bottom, which
        // FaceLandmarksTask fills and FaceDetectionTask reads in groups of four.
        faceRects = new int[4];
        rect = new Rect();
        slide_up = AnimationUtils.loadAnimation(mContext, R.anim.slide_up);
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // The view is built only around a live bitmap, because every effect task reads and
            // draws on this view's canvases.
            makeUpView = new MakeUpView(mContext, srcBitmap);
            beautyLayout.addView(makeUpView);
        } else {
            removeFragment();
        }
        LinearLayoutManager horizontalLayout = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        eyesListView.setLayoutManager(horizontalLayout);
        mAdapter = new ColorAdapter(mContext, BeautyHelper.colorPaletteEyeColor, false);
        eyesListView.setAdapter(mAdapter);
        // A tap on a color stores its position, and it reruns the color task only while the color
        // option is active (eyeClick 1); in other options the tap only changes colorindex.
        eyesListView.addOnItemTouchListener(new RecyclerItemClickListener(mContext, new RecyclerItemClickListener.OnItemClickListener() {
            public void onItemClick(View view, int position) {
                colorindex = position;
                switch (eyeClick) {
                    case 1:
                        new EyeColorAsyncTask(EyesFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        return;
                    default:
                        break;
                }
            }
        }));
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            // Detection runs only with a live source bitmap. When it finishes, FaceLandmarksTask
            // starts FaceDetectionTask, which prepares the eye data that the effect tasks need.
            new FaceLandmarksTask(this).execute();
        } else {
            removeFragment();
        }
        // Holding the compare button shows the untouched source image, and releasing it brings the
        // edited one back (see onTouch).
        compareEyes.setOnTouchListener(this);
        mEyesDone.setOnClickListener(this);
        mEyesClear.setOnClickListener(this);
        btnEyeBrighten.setOnClickListener(this);
        btnEyeColor.setOnClickListener(this);
        btnEyeDarkCircle.setOnClickListener(this);
        btnEyeEnlarge.setOnClickListener(this);
        btnEyeOptionDone.setOnClickListener(this);
        btnEyeOptionClose.setOnClickListener(this);
        // The adjust panel stays hidden until an option button opens it.
        adjustLayout.setVisibility(View.GONE);
        // Effects are rerun only when a drag ends, so each drag starts one task instead of one per
        // step. The tasks share the session canvases, so they run one after another.
        eyesAdjustSeekbar.setMax(MAX_PROGRESS);
        // Starts at 23 before any option is chosen; every option then opens at 15.
        eyesAdjustSeekbar.setProgress(colorProgress);
        eyesAdjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only records the value, including changes made by setProgress; no effect is redrawn
            // until the drag ends.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                colorProgress = progress;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Reruns the task for the active option with the new colorProgress. Before any option
            // is chosen eyeClick is 0, so releasing the seekbar does nothing.
            public void onStopTrackingTouch(SeekBar seekBar) {
                switch (eyeClick) {
                    case 1:
                        new EyeColorAsyncTask(EyesFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        return;
                    case 2:
                        new EnlargeEyeAsyncTask(EyesFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        return;
                    case 3:
                        new BrightenEyeAsyncTask(EyesFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        return;
                    case 4:
                        new DarkCircleTask(EyesFragment.this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        return;
                    default:
                        return;
                }
            }
        });
        return rootView;
    }

    /**
     * The root view takes focus so its key listener receives the back key. The key is handled on
     * ACTION_UP and consumed by returning true, and it closes the fragment the same way
     * removeFragment does.
     */
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (listner != null) {
                            listner.onEffectCancel();
                        }
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(EyesFragment.this).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(EyesFragment.this).commitAllowingStateLoss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Down and move paint the original srcBitmap onto filterCanvas; up paints the edited
     * sessionBitmap back. Other actions, such as ACTION_CANCEL, are consumed without any redraw.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                makeUpView.filterCanvas.drawBitmap(srcBitmap, 0, 0, null);
                break;
            case MotionEvent.ACTION_UP:
                makeUpView.filterCanvas.drawBitmap(makeUpView.sessionBitmap, 0, 0, null);
                break;
            default:
                return true;
        }
        makeUpView.invalidate();
        return true;
    }

    /**
     * The host sets the listener here; a null listener means results and cancels are not reported,
     * though the fragment is still removed.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Reset to false when the main done button is pressed.
     */
    boolean eyeLashClick = false;

    /**
     * Brightens the area of each eye outline. The fragment is held weakly, so a running task does
     * not keep a closed fragment in memory, and every step checks for it again.
     */
    private static class BrightenEyeAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<EyesFragment> reference;

        BrightenEyeAsyncTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        protected Void doInBackground(Void... params) {
            try {
                if (reference.get() != null) {
                    // The strength passed to brightenEyes is INDEX_FX times progress: the opening
                    // value 15 gives 30, and the maximum 35 gives 70.
                    reference.get().makeUpView.progress = reference.get().colorProgress;
                    // Each run starts again from the confirmed image, so dragging the seekbar
                    // several times does not stack brightening.
                    reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                    if (reference.get().makeUpView.eyeLeftPath != null) {
                        // The eye outline path is built by EyeColorAsyncTask, so an eye whose path
                        // is still null is skipped and keeps the confirmed image.
                        BeautyHelper.brightenEyes(reference.get().makeUpView.sessionCanvas, reference.get().makeUpView.tmpCanvas, reference.get().makeUpView.savedSessionBitmap, reference.get().makeUpView.eyeLeftPath, reference.get().makeUpView.brightLeftRect, reference.get().makeUpView.BpaintPath, reference.get().makeUpView.BrectPaint, reference.get().makeUpView.paintBtm, reference.get().INDEX_FX * reference.get().makeUpView.progress);
                    }
                    if (reference.get().makeUpView.eyeRightPath != null) {
                        BeautyHelper.brightenEyes(reference.get().makeUpView.sessionCanvas, reference.get().makeUpView.tmpCanvas, reference.get().makeUpView.savedSessionBitmap, reference.get().makeUpView.eyeRightPath, reference.get().makeUpView.brightRightRect, reference.get().makeUpView.BpaintPath, reference.get().makeUpView.BrectPaint, reference.get().makeUpView.paintBtm, reference.get().INDEX_FX * reference.get().makeUpView.progress);
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the drawing finishes, pushing the session result to the
         * display.
         */
        protected void onPostExecute(Void aVoid) {
            if (reference.get() != null) {
                reference.get().makeUpView.applyFilter();
                reference.get().makeUpView.invalidate();
            }
        }
    }

    /**
     * Removes dark circles by drawing, for each eye, the bitmap returned by
     * BeautyHelper.removeDarkCircles at the top-left corner of that eye's bag rectangle. The
     * strength is colorProgress itself, between 0 and 35.
     */
    private static class DarkCircleTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<EyesFragment> reference;

        DarkCircleTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        protected Void doInBackground(Void... params) {
            try {
                if (reference.get() != null) {
                    reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                    Bitmap leftEyeBitmap = BeautyHelper.removeDarkCircles(reference.get().makeUpView.tmpCanvas, reference.get().makeUpView.leftEyeBag, reference.get().makeUpView.leftEyeBagPath, reference.get().makeUpView.BpaintPath, reference.get().makeUpView.BrectPaint, reference.get().colorProgress);
                    // If the left eye gives no usable bitmap, the right eye is not processed
                    // either, and the session keeps the confirmed image redrawn above.
                    if (leftEyeBitmap == null || leftEyeBitmap.isRecycled()) {
                    } else {
                        reference.get().makeUpView.sessionCanvas.drawBitmap(leftEyeBitmap, reference.get().makeUpView.leftRectBag.left, reference.get().makeUpView.leftRectBag.top, null);
                        Bitmap rightEyeBitmap = BeautyHelper.removeDarkCircles(reference.get().makeUpView.tmpCanvas, reference.get().makeUpView.rightEyeBag, reference.get().makeUpView.rightEyeBagPath, reference.get().makeUpView.BpaintPath, reference.get().makeUpView.BrectPaint, reference.get().colorProgress);
                        if (rightEyeBitmap == null || rightEyeBitmap.isRecycled()) {
                        } else {
                            reference.get().makeUpView.sessionCanvas.drawBitmap(rightEyeBitmap, reference.get().makeUpView.rightRectBag.left, reference.get().makeUpView.rightRectBag.top, null);
                            // The right-eye bitmap is only needed for this single draw, so it is
                            // recycled right after it.
                            rightEyeBitmap.recycle();
                            return null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            if (reference.get() != null) {
                reference.get().makeUpView.applyFilter();
                reference.get().makeUpView.invalidate();
            }
        }
    }

    /**
     * Enlarges each eye whose enlarge rectangle is non-empty; an eye with an empty rectangle is
     * left as in the confirmed image.
     */
    private static class EnlargeEyeAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<EyesFragment> reference;

        EnlargeEyeAsyncTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        protected Void doInBackground(Void... params) {
            try {
                if (reference.get() != null) {
                    reference.get().makeUpView.progress = reference.get().colorProgress;
                    reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                    if (!reference.get().makeUpView.enlargeLeftRect.isEmpty()) {
                        BeautyHelper.enlargeEyes(reference.get().makeUpView.sessionCanvas, reference.get().makeUpView.sessionBitmap, reference.get().makeUpView.eyeLeftLandmarks, reference.get().makeUpView.enlargeLeftRect, reference.get().makeUpView.progress, reference.get().makeUpView.paintBtm);
                    }
                    if (!reference.get().makeUpView.enlargeRightRect.isEmpty()) {
                        BeautyHelper.enlargeEyes(reference.get().makeUpView.sessionCanvas, reference.get().makeUpView.sessionBitmap, reference.get().makeUpView.eyeRightLandmarks, reference.get().makeUpView.enlargeRightRect, reference.get().makeUpView.progress, reference.get().makeUpView.paintBtm);
                    }
                }
            } catch (Exception e) {
                // Any failure while enlarging marks the eyes as not found, which makes
                // onPostExecute show the message.
                reference.get().hasFaceFound = false;
            }
            return null;
        }

        /**
         * The message is shown whenever hasFaceFound is false, including a failure left over from
         * detection, and the display is refreshed anyway.
         */
        protected void onPostExecute(Void aVoid) {
            if (reference.get() != null) {
                if (!reference.get().hasFaceFound) {
                    Snackbar.make(reference.get().rootLayout, "Could not detect eyes...", Snackbar.LENGTH_SHORT).show();
                }
                reference.get().makeUpView.applyFilter();
                reference.get().makeUpView.invalidate();
            }
        }
    }

    /**
     * Recolors the iris. The mask pixels are tinted with the chosen palette color and copied into
     * eyeLensMask, which is drawn onto eyeLens. For each eye, the part of the confirmed image
     * under its mask rectangle is copied, everything outside the eye outline is cleared, the lens
     * is drawn at the pupil, and the result is blended onto the session canvas. A null, recycled
     * or empty input ends the task early, leaving whatever was already drawn.
     */
    private static class EyeColorAsyncTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<EyesFragment> reference;

        EyeColorAsyncTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        protected Void doInBackground(Void... params) {
            try {
                if (reference.get() != null) {
                    reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                    if (reference.get().makeUpView.eyeLensMaskPix == null) {
                    } else {
                        // The palette color at colorindex is blended with eyeLensMaskPix. The
                        // array is then copied into eyeLensMask by setPixels, with a stride equal
                        // to the mask width so the rows are packed one after another.
                        BeautyHelper.eyeColorBlendMultiply(reference.get().makeUpView.eyeLensMaskPix, BeautyHelper.colorPaletteEyeColor[reference.get().colorindex]);
                        reference.get().makeUpView.eyeLensMask.setPixels(reference.get().makeUpView.eyeLensMaskPix, 0, reference.get().makeUpView.eyeLensMask.getWidth(), 0, 0, reference.get().makeUpView.eyeLensMask.getWidth(), reference.get().makeUpView.eyeLensMask.getHeight());
                        if (reference.get().makeUpView.eyeLens != null) {
                            if (reference.get().makeUpView.eyeLens.isRecycled()) {
                                return null;
                            }
                            reference.get().makeUpView.eyeLensCanvas = new Canvas(reference.get().makeUpView.eyeLens);
                            new Paint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                            if (reference.get().makeUpView.eyeLensMask != null) {
                                if (reference.get().makeUpView.eyeLensMask.isRecycled()) {
                                    return null;
                                }
                                reference.get().makeUpView.eyeLensCanvas.drawBitmap(reference.get().makeUpView.eyeLensMask, 0.0f, 0.0f, null);
                                if (reference.get().makeUpView.eyeColorLeftBp != null) {
                                    if (reference.get().makeUpView.eyeColorLeftBp.isRecycled()) {
                                        return null;
                                    }
                                    Canvas eyeColorLeftCanvas = new Canvas(reference.get().makeUpView.eyeColorLeftBp);
                                    // Copies the region under leftMaskRect 1:1 to the bitmap's
                                    // origin: for a rectangle (100,200)-(160,240), the 60 by 40
                                    // area lands at (0,0)-(60,40).
                                    eyeColorLeftCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, reference.get().makeUpView.leftMaskRect, new Rect(0, 0, reference.get().makeUpView.leftMaskRect.width(), reference.get().makeUpView.leftMaskRect.height()), null);
                                    if (reference.get().makeUpView.eyeLeftLandmarks != null) {
                                        if (reference.get().makeUpView.eyeLeftLandmarks.size() == 0) {
                                            return null;
                                        }
                                        // The outline is rebuilt from the landmarks on each run
                                        // and shifted into the eye bitmap's coordinates; a
                                        // landmark at (130,220) with the rectangle above ends up
                                        // at (30,20).
                                        reference.get().makeUpView.eyeLeftPath = BeautyHelper.drawPath(reference.get().makeUpView.eyeLeftLandmarks);
                                        reference.get().makeUpView.eyeLeftPath.offset(-reference.get().makeUpView.leftMaskRect.left, -reference.get().makeUpView.leftMaskRect.top);
                                        // An inverse fill covers everything outside the outline,
                                        // so drawing it with CLEAR makes all pixels outside the
                                        // eye transparent and keeps only the eye itself.
                                        reference.get().makeUpView.eyeLeftPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                        Paint clearPaint = new Paint();
                                        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                        eyeColorLeftCanvas.drawPath(reference.get().makeUpView.eyeLeftPath, clearPaint);
                                        Paint scPaint = new Paint();
                                        scPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                        if (reference.get().makeUpView.eyeLens == null || reference.get().makeUpView.eyeLens.isRecycled()) {
                                        } else {
                                            if (reference.get().makeUpView.pupilLeft == null) {
                                                return null;
                                            }
                                            // The lens is placed at the pupil minus half of
                                            // eyeRadius, in eye-bitmap coordinates: pupil x 130
                                            // and eyeRadius 20 give 130 - 10 - 100 = 20. SRC_IN
                                            // keeps lens pixels only where the eye bitmap still
                                            // has alpha, so the lens is cut to the eye outline.
                                            eyeColorLeftCanvas.drawBitmap(reference.get().makeUpView.eyeLens, reference.get().makeUpView.pupilLeft.x - reference.get().makeUpView.eyeRadius / reference.get().INDEX_FX - reference.get().makeUpView.leftMaskRect.left, reference.get().makeUpView.pupilLeft.y - reference.get().makeUpView.eyeRadius / reference.get().INDEX_FX - reference.get().makeUpView.leftMaskRect.top, scPaint);
                                            // The session canvas is reset to the confirmed image
                                            // once more, just before the colored eyes are blended
                                            // onto it.
                                            reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                                            Paint eyeColorPaint = new Paint();
                                            reference.get().makeUpView.progress = reference.get().colorProgress;
                                            // The colored eye is blended at alpha progress *
                                            // INDEX_COLOR: 15 gives 75 and the maximum 35 gives
                                            // 175.
                                            eyeColorPaint.setAlpha(reference.get().makeUpView.progress * reference.get().INDEX_COLOR);
                                            // A 2-pixel normal blur softens the edges where the
                                            // colored eye meets the skin.
                                            eyeColorPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                                            if (reference.get().makeUpView.eyeColorLeftBp != null) {
                                                if (reference.get().makeUpView.eyeColorLeftBp.isRecycled()) {
                                                    return null;
                                                }
                                                reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.eyeColorLeftBp, reference.get().makeUpView.leftMaskRect.left, reference.get().makeUpView.leftMaskRect.top, eyeColorPaint);
                                                if (reference.get().makeUpView.eyeColorRightBp != null) {
                                                    if (reference.get().makeUpView.eyeColorRightBp.isRecycled()) {
                                                        return null;
                                                    }
                                                    Canvas eyeColorRightCanvas = new Canvas(reference.get().makeUpView.eyeColorRightBp);
                                                    eyeColorRightCanvas.drawBitmap(reference.get().makeUpView.savedSessionBitmap, reference.get().makeUpView.rightMaskRect, new Rect(0, 0, reference.get().makeUpView.rightMaskRect.width(), reference.get().makeUpView.rightMaskRect.height()), null);
                                                    if (reference.get().makeUpView.eyeRightLandmarks != null) {
                                                        if (reference.get().makeUpView.eyeRightLandmarks.size() == 0) {
                                                            return null;
                                                        }
                                                        reference.get().makeUpView.eyeRightPath = BeautyHelper.drawPath(reference.get().makeUpView.eyeRightLandmarks);
                                                        reference.get().makeUpView.eyeRightPath.offset(-reference.get().makeUpView.rightMaskRect.left, -reference.get().makeUpView.rightMaskRect.top);
                                                        reference.get().makeUpView.eyeRightPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                                        // The right eye uses the same clear paint and the
                                                        // same steps as the left eye, with its own mask
                                                        // rectangle and pupil.
                                                        eyeColorRightCanvas.drawPath(reference.get().makeUpView.eyeRightPath, clearPaint);
                                                        if (reference.get().makeUpView.eyeLens == null || reference.get().makeUpView.eyeLens.isRecycled()) {
                                                        } else {
                                                            if (reference.get().makeUpView.pupilRight == null) {
                                                                return null;
                                                            }
                                                            eyeColorRightCanvas.drawBitmap(reference.get().makeUpView.eyeLens, reference.get().makeUpView.pupilRight.x - reference.get().makeUpView.eyeRadius / reference.get().INDEX_FX - reference.get().makeUpView.rightMaskRect.left, reference.get().makeUpView.pupilRight.y - reference.get().makeUpView.eyeRadius / reference.get().INDEX_FX - reference.get().makeUpView.rightMaskRect.top, scPaint);
                                                            if (reference.get().makeUpView.eyeColorRightBp != null) {
                                                                if (reference.get().makeUpView.eyeColorRightBp.isRecycled()) {
                                                                    return null;
                                                                }
                                                                reference.get().makeUpView.sessionCanvas.drawBitmap(reference.get().makeUpView.eyeColorRightBp, reference.get().makeUpView.rightMaskRect.left, reference.get().makeUpView.rightMaskRect.top, eyeColorPaint);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            if (reference.get() != null) {
                reference.get().makeUpView.applyFilter();
                reference.get().makeUpView.invalidate();
            }
        }
    }

    /**
     * Chooses the largest face box, clamps it to the image, builds a Face from the landmarks,
     * copies the eye landmarks into the view, and widens the view's face rectangle around the
     * face. Returns false on any exception, which onPostExecute reports.
     */
    private static class FaceDetectionTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<EyesFragment> reference;

        FaceDetectionTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        protected Boolean doInBackground(Void... params) {
            try {
                if (reference.get() == null) {
                    return false;
                }
                reference.get().faceRect = new int[4];
                int maxArea = 0;
                // The boxes are read in groups of four, and only a box whose area is above zero
                // replaces the choice. With the single four-slot box (50,60,250,300) the area is
                // 200 * 240 = 48000; a box with zero area leaves faceRect at all zeros.
                for (int i = 0;
                     i < reference.get().faceRects.length / 4;
                     i++) {
                    int width = reference.get().faceRects[(i * 4) + 2] - reference.get().faceRects[i * 4];
                    int height = reference.get().faceRects[(i * 4) + 3] - reference.get().faceRects[(i * 4) + 1];
                    int area = width * height;
                    if (area > maxArea) {
                        reference.get().faceRect[0] = Math.max(0, reference.get().faceRects[i * 4]);
                        reference.get().faceRect[1] = Math.max(0, reference.get().faceRects[(i * 4) + 1]);
                        reference.get().faceRect[2] = Math.min(reference.get().faceRects[(i * 4) + 2], reference.get().srcBitmap.getWidth());
                        reference.get().faceRect[3] = Math.min(reference.get().faceRects[(i * 4) + 3], reference.get().srcBitmap.getHeight());
                        maxArea = area;
                    }
                }
                reference.get().makeUpView.face = new Face(reference.get().faceLandmarks, reference.get().faceRect);
                // addAll appends to whatever the view's eye landmark lists already hold.
                reference.get().makeUpView.eyeLeftLandmarks.addAll(reference.get().makeUpView.face.getLeftEyeLandmarks());
                reference.get().makeUpView.eyeRightLandmarks.addAll(reference.get().makeUpView.face.getRightEyeLandmarks());
                reference.get().makeUpView.faceRect = reference.get().makeUpView.face.getFaceRect();
                // The widening steps run in order and each one reads the rectangle as already
                // changed. For (100,100)-(300,340): left becomes 100 - 200/8 = 75; top becomes
                // max(0, 100 - 240/2) = 0; right becomes 300 + 225/8 = 328; bottom becomes 340 +
                // 340/8 = 382. Right and bottom are then clamped to the bitmap size.
                reference.get().makeUpView.faceRect.left = Math.max(0, reference.get().makeUpView.faceRect.left - (reference.get().makeUpView.faceRect.width() / 8));
                reference.get().makeUpView.faceRect.top = Math.max(0, reference.get().makeUpView.faceRect.top - (reference.get().makeUpView.faceRect.height() / reference.get().INDEX_FX));
                reference.get().makeUpView.faceRect.right = Math.max(0, Math.min(reference.get().srcBitmap.getWidth(), reference.get().makeUpView.faceRect.right + (reference.get().makeUpView.faceRect.width() / 8)));
                reference.get().makeUpView.faceRect.bottom = Math.max(0, Math.min(reference.get().srcBitmap.getHeight(), reference.get().makeUpView.faceRect.bottom + (reference.get().makeUpView.faceRect.height() / 8)));
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * When detection returns false, the message is shown and no effect is prepared.
         */
        protected void onPostExecute(Boolean isDetected) {
            // On success, each view init runs only if its isInit flag is still false, so an effect
            // already prepared is not set up again.
            if (reference.get() != null) {
                if (!isDetected) {
                    try {
                        Snackbar.make(reference.get().rootLayout, "Could not detect eyes...", Snackbar.LENGTH_SHORT).show();
                        reference.get().hasFaceFound = false;
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    reference.get().isFaceDetected = true;
                    reference.get().isFaceDetecting = false;
                    if (!reference.get().makeUpView.isInitEyeColor) {
                        reference.get().makeUpView.EyeColorInit();
                    }
                    if (!reference.get().makeUpView.isInitEnlarge) {
                        reference.get().makeUpView.EnlargeEyesInit();
                    }
                    if (!reference.get().makeUpView.isInitBrighten) {
                        reference.get().makeUpView.BrightenEyesInit();
                    }
                    if (!reference.get().makeUpView.isInitDarkCircle) {
                        reference.get().makeUpView.DarkCirclesInit();
                        return;
                    }
                    return;
                }
            }
        }

        /**
         * Marks detection as running before the background work starts.
         */
        protected void onPreExecute() {
            if (reference.get() != null) {
                reference.get().isFaceDetecting = true;
            }
        }
    }

    /**
     * Runs dlib face detection on srcBitmap behind a non-cancellable dialog, converts the
     * detector's points into Landmark objects in faceLandmarks, and returns that list. If no face
     * is found, the list comes back empty rather than null, so FaceDetectionTask still runs; only
     * an exception returns null.
     */
    private static class FaceLandmarksTask extends AsyncTask<Void, Void, List<Landmark>> {
        private WeakReference<EyesFragment> reference;
        AlertDialog dialog;

        FaceLandmarksTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
            if (reference.get() != null) {
                // The dialog is built in the constructor, which onCreateView calls on the main
                // thread, and it needs the fragment's context, so it is only created while the
                // fragment is alive.
                dialog = new SpotsDialog(reference.get().getContext(), "Detecting Face...");
            }
        }

        protected List<Landmark> doInBackground(Void... params) {
            try {
                if (reference.get() == null) {
                    return null;
                }
                // The model file is kept in the app's files directory and copied from the raw
                // resource only when it is missing, so later runs reuse it.
                reference.get().datFilePath = new File(reference.get().getActivity().getFilesDir().getAbsolutePath() + "/shape_detector.dat").toString();
                if (!new File(reference.get().datFilePath).exists()) {
                    reference.get().copyDatToSdcard();
                }
                List<VisionDetRet> list = new FaceDet(reference.get().datFilePath).detect(reference.get().srcBitmap);
                if (list != null) {
                    // Every detected face writes the same four slots, so only the last face's box
                    // survives, and its landmarks replace those of the faces before it.
                    for (VisionDetRet detectedFace : list) {
                        reference.get().faceRects[0] = detectedFace.getLeft();
                        reference.get().faceRects[1] = detectedFace.getTop();
                        reference.get().faceRects[2] = detectedFace.getRight();
                        reference.get().faceRects[3] = detectedFace.getBottom();
                        reference.get().rect.left = reference.get().faceRects[0];
                        reference.get().rect.top = reference.get().faceRects[1];
                        reference.get().rect.right = reference.get().faceRects[2];
                        reference.get().rect.bottom = reference.get().faceRects[3];
                        ArrayList<Point> landmarks = detectedFace.getFaceLandmarks();
                        reference.get().faceLandmarks.clear();
                        for (int i = 0;
                             i != landmarks.size(); i++) {
                            PointF point = new PointF();
                            // Integer detector points become PointF, and each Landmark keeps its
                            // position i in the detector's output.
                            point.set(landmarks.get(i).x, landmarks.get(i).y);
                            reference.get().faceLandmarks.add(new Landmark(point, i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the message, clear hasFaceFound and skip
                // FaceDetectionTask.
                return null;
            }
            return reference.get().faceLandmarks;
        }

        /**
         * The dialog is dismissed before the result is checked, so it closes on success and on
         * failure alike.
         */
        protected void onPostExecute(List<Landmark> faceLandmarks) {
            super.onPostExecute(faceLandmarks);
            if (dialog != null) {
                dialog.dismiss();
            }
            if (reference.get() != null) {
                if (faceLandmarks == null) {
                    Snackbar.make(reference.get().rootLayout, "Could not detect eyes...", Snackbar.LENGTH_SHORT).show();
                    reference.get().hasFaceFound = false;
                    return;
                }
                // Face selection and effect setup run as a second task, only after landmarks are
                // available.
                new FaceDetectionTask(reference.get()).execute();
            }
        }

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
     * Saves filterBitmap through the inherited saveImageToSdcard under AppUtils.EYES, with the HUD
     * shown while it runs. Afterwards the bitmaps are freed, the done button is enabled again, and
     * either the path is reported or the fragment is closed as cancelled.
     */
    private static class SaveTask extends AsyncTask<Void, Void, String> {
        private WeakReference<EyesFragment> reference;

        SaveTask(EyesFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        protected String doInBackground(Void... params) {
            try {
                if (reference.get() != null) {
                    // Returns the saved path, or null when the fragment is gone or saving throws.
                    return reference.get().saveImageToSdcard(reference.get().getActivity(), AppUtils.EYES, 100, reference.get().makeUpView.filterBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Bitmaps are freed before the path is reported, so nothing should draw from the view
         * after a save.
         */
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if (reference.get() != null) {
                reference.get().hideLoading();
                try {
                    reference.get().clearBitmaps();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                reference.get().mEyesDone.setEnabled(true);
                if (path != null) {
                    reference.get().setResult(path);
                } else {
                    reference.get().removeFragment();
                }
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (reference.get() != null) {
                reference.get().showLoading();
            }
        }
    }

    /**
     * The host receives the saved file path on success; on close, back, or a failed save it gets
     * onEffectCancel.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String path);

        void onEffectCancel();
    }
}
