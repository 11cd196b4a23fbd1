/*
 * Lets the user paint a blur or colour-blend effect onto chosen parts of one image, then saves the
 * result. onCreateView loads the source through getScaledBitamp and builds the effect bitmap.
 * initFunction then copies the source into an editable bitmap, and drawMode places that bitmap
 * over either the effect layer or the plain source. onTouch either maps finger strokes to bitmap
 * pixels and erases along them through pcanvas, or passes events to both views so they pan and
 * zoom together. Switching tools first bakes the visible layers into the editable bitmap. Done
 * runs SaveTask, which stacks both layers on a worker thread, writes a file and reports its path
 * to the listener.
 */
package com.evnonex.beautify.fragments;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editing screen with two stacked touch views: blurImg shows the effect or the original, and
 * drawImg shows an editable copy of the source image on top. Strokes punch transparent holes in
 * that copy so the layer below shows through.
 */
public class BeautyBlurFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_beauty_blur;

    /**
     * Shown only for the blur option; for the other option whittenSizeSeekBar is shown instead,
     * and the code never shows both at once.
     */
    @BindView(R.id.layout_seekbar)
    LinearLayout seekbarLayout;
    @BindView(R.id.blur_intensity_seekbar)
    AppCompatSeekBar blurIntensitySeekBar;
    @BindView(R.id.brush_size_seekbar)
    AppCompatSeekBar brushSizeSeekBar;
    @BindView(R.id.whitten_size_seekbar)
    AppCompatSeekBar whittenSizeSeekBar;

    @BindView(R.id.text_blur_zoom)
    TextView btnZoom;
    @BindView(R.id.text_blur_apply)
    TextView btnBlur;
    @BindView(R.id.text_blur_erase)
    TextView btnErase;
    @BindView(R.id.img_blur_clear)
    ImageView closeBlur;
    @BindView(R.id.img_blur_done)
    ImageView saveBlur;
    /**
     * Bottom layer: shows colorized in mode 1 and topImage in mode 2.
     */
    @BindView(R.id.blur_image)
    ImageViewTouchAndDraw blurImg;
    /**
     * Top layer: shows bitmap, the editable copy that strokes cut into.
     */
    @BindView(R.id.blur_image1)
    ImageViewTouchAndDraw drawImg;
    @BindView(R.id.blur_adjust_text)
    TextView titleText;

    /**
     * Size of topImage in pixels, not of the view; each working bitmap is created at this size so
     * the layers line up at origin 0,0.
     */
    private int imageViewWidth = 0;
    private int imageViewHeight = 0;
    /**
     * When true, onTouch pans and zooms both views instead of drawing; the zoom tool sets it, and
     * apply and erase clear it.
     */
    boolean isZoomRequired = false;
    /**
     * Set by erase and cleared by apply, for the blur option only; while set, releasing the
     * intensity bar does not rebuild colorized.
     */
    boolean isEaraseClicked = false;

    private Bitmap bitmap = null;
    /**
     * Scratch result of combinedTopImage, replaced on every bake.
     */
    private Bitmap myCombinedBitmap = null;
    private Canvas myCombineCanvas = null;
    /**
     * Last intensity bar value; it is applied only when the bar is released, with 0 raised to 1.
     */
    private int blrValue = 0;
    /**
     * Stroke width shared by the brush and whitten bars; it is copied into mPaint when either bar
     * is released.
     */
    private int brushSize = 70;
    /**
     * The effect layer: a blur of topImage for the blur option, or the GPU colour-blended copy
     * otherwise.
     */
    private Bitmap colorized = null;
    /**
     * Makes the next drawMode reset both views instead of baking layers; only initFunction sets
     * it.
     */
    private boolean isFirstTimeLaunch = false;
    /**
     * Layer mode for the first drawMode; 1 puts colorized under the strokes, so painting reveals
     * the effect.
     */
    private int currentMode = 1;
    private EffectsClickListner listner;
    private KProgressHUD progressHUD;


    /**
     * Highlights the apply tool and dims zoom and erase; the erase and zoom variants below do the
     * same for their own tool.
     */
    private void activeBlurApply() {
        setCompoundDrawableColor(btnZoom, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnBlur, activeColor, activeColor);
        setCompoundDrawableColor(btnErase, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeBlurErase() {
        setCompoundDrawableColor(btnZoom, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnErase, activeColor, activeColor);
    }

    private void activeBlurZoom() {
        setCompoundDrawableColor(btnZoom, activeColor, activeColor);
        setCompoundDrawableColor(btnBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnErase, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Recycles the four working bitmaps, skipping any already null or recycled, so a second call
     * does nothing.
     */
    private void clearBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        if (myCombinedBitmap != null && !myCombinedBitmap.isRecycled()) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
            System.gc();
        }
        if (colorized != null && !colorized.isRecycled()) {
            colorized.recycle();
            colorized = null;
            System.gc();
        }
        if (topImage != null && !topImage.isRecycled()) {
            topImage.recycle();
            topImage = null;
            System.gc();
        }
    }

    /**
     * Flattens the result onto a new canvas the size of topImage. Runs on SaveTask's worker thread
     * and needs bitmap still to be live.
     */
    private Bitmap createFinalImage() {
        Bitmap combImg = Bitmap.createBitmap(topImage.getWidth(), topImage.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap bottomBitmap = ((BitmapDrawable) blurImg.getDrawable()).getBitmap();
        Canvas cv = new Canvas();
        cv.setBitmap(combImg);
        // Order matters: bitmap is drawn last so its holes let the bottom layer show through.
        cv.drawBitmap(bottomBitmap, 0, 0, null);
        cv.drawBitmap(bitmap, 0, 0, null);
        return combImg;
    }

    /**
     * Dims all three tool buttons, leaving no tool highlighted.
     */
    private void deactiveAll() {
        setCompoundDrawableColor(btnZoom, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnBlur, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(btnErase, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Copies the nine matrix entries; onTouch reads them through the Matrix index constants.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Tells the listener the edit was cancelled, then removes this fragment. commit throws once
     * the activity has saved its state, so the catch retries with commitAllowingStateLoss.
     */
    private void removeFragment() {
        if (listner != null)
            listner.onEffectCancel();
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Tints the text and every non-null compound drawable; SRC_IN keeps each drawable's shape from
     * its alpha but replaces its colour.
     */
    private void setCompoundDrawableColor(TextView view, int textColor, int drawableColor) {
        view.setTextColor(textColor);
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        }
    }

    /**
     * Starts the save; if the task cannot start, the edit is treated as a cancel.
     */
    private void setResult() {
        try {
            new SaveTask().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Reports the saved path to the listener, then removes this fragment with the same state-loss
     * fallback as removeFragment.
     */
    private void setResult(String srcPath) {
        if (listner != null)
            listner.onEffectApplied(srcPath);
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Blocks the screen with a spinner the user cannot dismiss while SaveTask runs.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Smooths the stroke with a quadratic curve from the last point to the midpoint toward the new
     * one, and draws each segment at once so the hole appears while the finger moves. For example,
     * a move from (10,10) to (14,10) curves to (12,10), and the next segment starts there. Moves
     * under TOUCH_TOLERANCE on both axes leave mX and mY unchanged, so they add up until one axis
     * reaches it.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            pcanvas.drawPath(tmpPath, mPaint);
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Starts a new stroke at the touch point; nothing is drawn until touch_move.
     */
    private void touch_start(float x, float y) {

        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Ends the stroke without drawing a last segment and shows again the bars that onTouch hid,
     * picking them by option the same way onClick does.
     */
    private void touch_up() {

        tmpPath.reset();
        if (!isWhittenSelected) {
            seekbarLayout.setVisibility(View.VISIBLE);
            whittenSizeSeekBar.setVisibility(View.INVISIBLE);
        } else {
            seekbarLayout.setVisibility(View.INVISIBLE);
            whittenSizeSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bakes what is currently visible into the top layer before the bottom layer changes. Callers
     * pass drawImg's bitmap as upperLayer, which is normally bitmap itself, so both draws must
     * finish before bitmap is recycled below.
     */
    protected void combinedTopImage(Bitmap lowerLayer, Bitmap upperLayer) {

        // Both layers are drawn at origin with no scaling, so they are expected to match
        // topImage's size.
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(lowerLayer, 0, 0, null);
        myCombineCanvas.drawBitmap(upperLayer, 0, 0, null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        // pcanvas is rebuilt on the new bitmap with an identity matrix; onTouch sets its mapping
        // again on the next event.
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    /**
     * Mode 1 puts colorized under the strokes and mode 2 puts topImage there, so strokes either
     * reveal the effect or restore the source image; any other mode returns without touching
     * drawImg. On first launch it resets both views. Later, a non-zero flag first bakes the
     * visible composite into bitmap, so holes already cut keep their look when the bottom layer
     * changes.
     */
    public void drawMode(int flag, int mode) {

        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;

            switch (mode) {
                case 1:
                    blurImg.setImageBitmapReset(colorized, true, null);
                    break;
                case 2:
                    blurImg.setImageBitmapReset(topImage, true, null);
                    break;
                default:
                    return;
            }
            drawImg.setImageBitmapReset(bitmap, true, null);
        } else {

            // Only initFunction passes 0, and it takes the first-launch branch; every other caller
            // passes 1.
            if (flag != 0)
                combinedTopImage(((BitmapDrawable) blurImg.getDrawable()).getBitmap(), ((BitmapDrawable) drawImg.getDrawable()).getBitmap());

            switch (mode) {
                case 1:
                    blurImg.setImageBitmap(colorized);
                    break;
                case 2:
                    blurImg.setImageBitmap(topImage);
                    break;
                default:
                    return;
            }
            drawImg.setImageBitmap(bitmap);
            drawImg.setOnTouchListener(this);
        }
    }

    /**
     * Saves off the UI thread: the spinner is shown before, the file is written in doInBackground,
     * and the screen is updated after.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(Void... params) {
            String srcPath = null;
            try {
                // Any exception while building or writing the image leaves srcPath null, and
                // onPostExecute turns that into a cancel.
                if (selectedOption.equals("blur"))
                    srcPath = saveImageToSdcard(getActivity(), AppUtils.BLUR, 100, createFinalImage());
                else
                    srcPath = saveImageToSdcard(getActivity(), AppUtils.WHITTEN, 100, createFinalImage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return srcPath;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            hideLoading();
            // Re-enables the done button that onClick disabled.
            saveBlur.setEnabled(true);
            if (filePath != null)
                setResult(filePath);
            else
                removeFragment();
        }
    }

    /**
     * Erasing paint built by initFunction; its stroke width follows the size bars.
     */
    private Paint mPaint;
    /**
     * Last accepted stroke point, in view coordinates.
     */
    private float mX;
    private float mY;
    /**
     * Minimum move in view pixels, on either axis, before touch_move draws.
     */
    private static final float TOUCH_TOLERANCE = 1;
    /**
     * Holds only the current curve segment; it is reset after each draw.
     */
    private Path tmpPath;
    /**
     * Draws into bitmap; onTouch sets its matrix on every event to map view coordinates to bitmap
     * pixels.
     */
    private Canvas pcanvas;
    private boolean isWhittenSelected;
    /**
     * The "option" argument: "blur" selects the blur effect, and any other value selects the
     * colour blend.
     */
    private String selectedOption;
    /**
     * Source image from getScaledBitamp; its size sets imageViewWidth and imageViewHeight.
     */
    private Bitmap topImage = null;

    /**
     * Receives the outcome: a saved file path, or a cancel from close, back or a failed save.
     */
    public interface EffectsClickListner {
        void onEffectApplied(String srcPath);

        void onEffectCancel();
    }

    /**
     * Runs only after topImage, the view size and colorized are set, since it copies topImage and
     * shows colorized at once.
     */
    public void initFunction() {

        // Alpha 0 with DST_IN sets each covered pixel's alpha to 0 and leaves the rest as they
        // were. The blur mask with radius 15 makes coverage fade at the edge, so strokes cut
        // soft-edged holes.
        mPaint = new Paint();
        mPaint.setAlpha(0x00);

        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        if (selectedOption.equals("blur")) {
            mPaint.setStrokeWidth(55);
        } else {
            mPaint.setStrokeWidth(55);
        }

        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        tmpPath = new Path();
        // A mutable ARGB_8888 copy of topImage, which is what the strokes change.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);

        isFirstTimeLaunch = true;
        drawMode(0, currentMode);
    }

    @Override
    public void onClick(View v) {
        // Erase and apply bake the current result and swap the bottom layer through drawMode. Zoom
        // only switches onTouch to pan and zoom. Close cancels, and done saves.
        switch (v.getId()) {
            case R.id.text_blur_erase:
                activeBlurErase();
                isZoomRequired = false;

                if (!isWhittenSelected) {
                    isEaraseClicked = true;
                    seekbarLayout.setVisibility(View.VISIBLE);
                    whittenSizeSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    whittenSizeSeekBar.setVisibility(View.VISIBLE);
                }
                drawMode(1, 2);
                break;
            case R.id.text_blur_apply:
                activeBlurApply();
                isZoomRequired = false;

                if (!isWhittenSelected) {
                    isEaraseClicked = false;
                    seekbarLayout.setVisibility(View.VISIBLE);
                    whittenSizeSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    whittenSizeSeekBar.setVisibility(View.VISIBLE);
                }

                drawMode(1, 1);
                break;
            case R.id.text_blur_zoom:
                activeBlurZoom();
                seekbarLayout.setVisibility(View.INVISIBLE);
                whittenSizeSeekBar.setVisibility(View.INVISIBLE);

                if (!isZoomRequired) {
                    isZoomRequired = true;
                }
                break;
            case R.id.img_blur_clear:
                deactiveAll();
                removeFragment();
                break;
            case R.id.img_blur_done:
                deactiveAll();
                // Disabled so that repeated taps cannot start a second SaveTask; onPostExecute
                // turns it back on.
                saveBlur.setEnabled(false);
                setResult();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        // Spinner built once here and shown by showLoading.
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // A missing arguments bundle or a failing load throws; in either case topImage ends up
        // null and the screen closes below.
        try {
            topImage = getScaledBitamp(getArguments().getString("srcPath"), width);
            selectedOption = getArguments().getString("option");
        } catch (Exception ex) {
            ex.printStackTrace();
            topImage = null;
        }
        if (topImage == null) {
            removeFragment();
            // Nothing to edit without a source image
            return view;
        }
        // The MATRIX scale type lets the image matrix, which onTouch reads, carry the pan and
        // zoom.
        blurImg.setScaleType(ImageView.ScaleType.MATRIX);
        drawImg.setScaleType(ImageView.ScaleType.MATRIX);
        imageViewWidth = topImage.getWidth();
        imageViewHeight = topImage.getHeight();

        btnZoom.setOnClickListener(this);
        btnBlur.setOnClickListener(this);
        btnErase.setOnClickListener(this);
        saveBlur.setOnClickListener(this);
        closeBlur.setOnClickListener(this);
        drawImg.setOnTouchListener(this);
        // Listeners are attached before setProgress, so these calls already reach
        // onProgressChanged: for the blur option blrValue becomes 1 and brushSize 55.
        // isWhittenSelected is still false at this point, so the whitten bar's value is ignored.
        // Each setMax comes after the progress it must hold, and 55 still fits a maximum of 55.
        blurIntensitySeekBar.setOnSeekBarChangeListener(this);
        blurIntensitySeekBar.setProgress(1);
        blurIntensitySeekBar.setMax(70);
        brushSizeSeekBar.setOnSeekBarChangeListener(this);
        brushSizeSeekBar.setProgress(55);
        brushSizeSeekBar.setMax(55);
        whittenSizeSeekBar.setOnSeekBarChangeListener(this);
        whittenSizeSeekBar.setProgress(55);
        whittenSizeSeekBar.setMax(55);
        // The bars stay hidden until a tool is picked.
        seekbarLayout.setVisibility(View.GONE);
        whittenSizeSeekBar.setVisibility(View.GONE);

        if (selectedOption.equals("blur")) {
            isWhittenSelected = false;
            titleText.setText("Blur");
            // The first effect layer is built with 70, the intensity bar's maximum, although the
            // bar starts at 1.
            colorized = fastblur(topImage, 70);
        } else {
            isWhittenSelected = true;
            titleText.setText("Whitten");
            btnBlur.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_action_beauty_whitten), null, null);
            btnBlur.setText("Whitten");
            colorized = toColor(topImage);
        }
        initFunction();
        deactiveAll();
        return view;
    }

    /**
     * The root view is made focusable and focused so that it receives the back key. When the key
     * is released, the screen cancels the same way close does, and returning true consumes the
     * key.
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
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (listner != null)
                            listner.onEffectCancel();
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(BeautyBlurFragment.this).commit();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(BeautyBlurFragment.this).commitAllowingStateLoss();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Only records values; they take effect in onStopTrackingTouch. A bar that does not belong to
     * the current option is ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.blur_intensity_seekbar:
                if (!selectedOption.equals("blur"))
                    return;
                blrValue = progress;
                break;
            case R.id.brush_size_seekbar:
                if (!selectedOption.equals("blur"))
                    return;
                brushSize = progress;
                break;
            case R.id.whitten_size_seekbar:
                if (!isWhittenSelected)
                    return;
                brushSize = progress;
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the intensity bar rebuilds colorized and bakes the current result before showing
     * it, unless erase is the active tool. Releasing a size bar sets the width of the next
     * strokes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.blur_intensity_seekbar:
                if (!selectedOption.equals("blur") || isEaraseClicked)
                    return;
                // A value of 0 is raised to 1, so the effect is rebuilt with at least 1.
                if (blrValue == 0)
                    blrValue = 1;
                colorized = fastblur(topImage, blrValue).copy(Bitmap.Config.ARGB_8888, true);
                drawMode(1, 1);
                break;
            case R.id.brush_size_seekbar:
                if (!selectedOption.equals("blur"))
                    return;
                mPaint.setStrokeWidth(brushSize);
                break;
            // There is no option check here because this bar is only made visible when
            // isWhittenSelected is true.
            case R.id.whitten_size_seekbar:
                mPaint.setStrokeWidth(brushSize);
                break;
        }
    }

    /**
     * In drawing mode the touch is mapped to bitmap pixels and erased; in zoom mode the same event
     * goes to both views so the layers move together. Both bar groups are hidden on every event,
     * and touch_up shows them again.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageViewTouchAndDraw sourceImage = (ImageViewTouchAndDraw) v;
        seekbarLayout.setVisibility(View.INVISIBLE);
        whittenSizeSeekBar.setVisibility(View.INVISIBLE);
        if (!isZoomRequired) {
            Matrix inverse = new Matrix();
            Matrix imageMatrix = new Matrix(sourceImage.getImageMatrix());

            // The inverse maps view points to bitmap pixels: subtract the image translation, then
            // scale by the inverted matrix's scale, which is 1/zoom for a scale-and-translate
            // matrix. With zoom 2 and translation 100, a touch at x 300 lands on pixel (300 - 100)
            // * 0.5 = 100.
            float translateX = getMatrixValues(imageMatrix)[Matrix.MTRANS_X];
            float translateY = getMatrixValues(imageMatrix)[Matrix.MTRANS_Y];
            imageMatrix.invert(imageMatrix);
            float scaleX = getMatrixValues(imageMatrix)[Matrix.MSCALE_X];
            float scaleY = getMatrixValues(imageMatrix)[Matrix.MSCALE_Y];
            inverse.postTranslate(-translateX, -translateY);
            inverse.postScale(scaleX, scaleY);
            pcanvas.setMatrix(inverse);
            // Only single-pointer down, move and up match a case; other actions just refresh the
            // view.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    break;
            }

            // Setting the bitmap again makes the view show the pixels just changed.
            sourceImage.setImageBitmap(bitmap);
            return true;
        } else {
            // Both views switch to image mode and receive the event; the top view's result is
            // returned. An IllegalArgumentException from gesture handling drops the event.
            sourceImage.setScaleType(ImageView.ScaleType.MATRIX);
            blurImg.setScaleType(ImageView.ScaleType.MATRIX);
            try {
                blurImg.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                drawImg.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                blurImg.onTouchEvent(event);
                return sourceImage.onTouchEvent(event);

            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    /**
     * The views show these bitmaps until they are gone, so they are recycled only now.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Failures while recycling are logged rather than rethrown, so teardown goes on.
            clearBitmaps();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With no listener set, results and cancels are not reported.
     */
    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * Runs the colour-blending filter from GPUImageFilterTools through GPUImage and returns the
     * filtered bitmap. Any exception or OutOfMemoryError is swallowed, and null is returned.
     */
    public Bitmap toColor(Bitmap source) {
        Bitmap bitmap = null;
        try {
            GPUImageFilterTools tools = new GPUImageFilterTools();
            GPUImage gpuImage = new GPUImage(getActivity());
            gpuImage.setFilter(tools.ApplyColorBlending(getActivity()));
            gpuImage.setImage(source);
            bitmap = gpuImage.getBitmapWithFilterApplied(source);
        } catch (Exception ex) {

        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }
}
