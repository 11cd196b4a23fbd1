/*
 * Lets the user smooth a photo either over the whole image or only where they paint with a finger,
 * then saves the result. On creation the source bitmap is loaded and copied into topImage, and
 * SmoothTask convolves it into smoothedImage off the main thread before initFunction builds the
 * paint layers. In manual mode the lower view shows the smoothed image and the upper view shows a
 * copy of the original. Strokes erase that copy so the smoothed pixels show through, while the
 * same strokes are recorded in red on a separate layer. Saving flattens the two views, or takes
 * the fully smoothed copy in auto mode, and SaveTask passes it to saveImageToSdcard and reports
 * the returned path through EffectsClickListner.
 */
package com.evnonex.beautify.fragments;

import static android.graphics.Paint.Style.STROKE;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.ConvolutionMatrix;

/**
 * Handles its own button clicks, the drawing touches on the upper view and the brush-size seek bar
 * changes.
 */
public class SmoothFragment extends FileFragment implements OnClickListener, OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public static final int LAYOUT_ID = R.layout.fragment_smooth;
    /**
     * Stroke width set when the paints are created and at the start of each stroke; the segments
     * themselves use brushSize, which touch_move applies before each draw.
     */
    private static int brushwidth = 30;
    /**
     * Minimum movement in pixels along either axis before touch_move adds a segment; smaller moves
     * are ignored and the last point is kept.
     */
    private final float TOUCH_TOLERANCE = 1;
    @BindView(R.id.text_smooth_auto)
    TextView textAutoSmooth;
    @BindView(R.id.text_smooth_manual)
    TextView textManualSmooth;

    @BindView(R.id.img_smooth_close)
    ImageView closesmooth;
    @BindView(R.id.img_smooth_done)
    ImageView savesmooth;

    @BindView(R.id.directcompare)
    ImageView compareSmooth;
    @BindView(R.id.finger_paint)
    ImageView fingerPaint;
    /**
     * Lower layer: shows the smoothed image in manual mode, so it appears wherever the upper layer
     * has been erased.
     */
    @BindView(R.id.directbeautyView)
    ImageViewTouchAndDraw beautyImg;
    /**
     * Upper layer: shows the paint bitmap and is the only view that receives drawing touches.
     */
    @BindView(R.id.session2imgView)
    ImageViewTouchAndDraw beautyImg1;
    /**
     * Overlay that shows the full smoothed result in auto mode and the source image while the
     * compare button is held.
     */
    @BindView(R.id.comparecrop)
    ImageViewTouch compareView;

    @BindView(R.id.img_smooth_clear)
    ImageView imgClear;

    @BindView(R.id.brush_size_seek)
    AppCompatSeekBar mBrushSizeSeekBar;

    private KProgressHUD progressHUD;
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    /**
     * Paint layer that pcanvas draws into: it starts as a copy of topImage and loses pixels under
     * each stroke.
     */
    private Bitmap bitmap;
    private Bitmap smoothedImage;
    /**
     * srcBitmap is the loaded source, topImage its editable copy that createFinalBmp later
     * replaces with the flattened result, and smoothBitmap a separate copy of the smoothed image
     * used for auto saves.
     */
    private Bitmap srcBitmap, smoothBitmap, topImage;
    private Bitmap myCombinedBitmap;
    private Paint mPaint;
    private Path tmpPath;
    private float mX, mY;
    private float startX, startY;
    private Canvas pcanvas;
    private Paint dummyLayerPaint;
    /**
     * Records every stroke in red at the same positions as the erasing, so settingsForDrawMode can
     * rebuild the erased areas from it.
     */
    private Bitmap dummyLayerBmp;
    private Canvas dummyLayerCanvas;
    private boolean isAutoSelected;
    private boolean isManualSelected;
    private EffectsClickListner listner;
    /**
     * Set by initFunction so that its own drawMode call takes the first-launch branch exactly
     * once.
     */
    private boolean isFirstTimeLaunch = false;
    private Canvas myCombineCanvas = null;
    private int brushSize = 30;

    /**
     * Returns the nine entries in the order Matrix.getValues uses, so they can be indexed with
     * constants such as Matrix.MTRANS_X.
     */
    public static float[] getMatrixValues(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LAYOUT_ID, container, false);
        ButterKnife.bind(this, view);
        // The HUD is built once here and reused by both tasks through showLoading and hideLoading.
        progressHUD = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setAnimationSpeed(2)
                .setDimAmount(0.5f);

        try {
            // width comes from the parent class and is passed along with the path; any exception
            // here leaves srcBitmap null.
            srcBitmap = getScaledBitamp(getArguments().getString("srcPath"), width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }
        // Without a source there is nothing to edit, so the fragment is removed at once.
        if (srcBitmap == null) {
            removeFragment();
        }

        textAutoSmooth.setOnClickListener(this);
        textManualSmooth.setOnClickListener(this);
        closesmooth.setOnClickListener(this);
        savesmooth.setOnClickListener(this);
        imgClear.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
        // Holding the compare button shows the source over everything; releasing it shows the
        // smoothed image again in auto mode, or hides the overlay in manual mode.
        compareSmooth.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    compareView.setVisibility(View.VISIBLE);
                    compareView.setImageBitmap(srcBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                    if (isAutoSelected) {
                        compareView.setVisibility(View.VISIBLE);
                        compareView.setImageBitmap(smoothBitmap);
                    } else {
                        compareView.setVisibility(View.INVISIBLE);
                    }
                    break;

            }
            // Returning true keeps the rest of the gesture coming to this listener, so ACTION_UP
            // arrives here.
            return true;
        });
        if (srcBitmap != null) {
            // A mutable ARGB_8888 copy; its size fixes the size of every working bitmap created
            // later.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            // MATRIX scale type lets the views keep their own image matrix, which onTouch inverts
            // to map touches onto the bitmap.
            beautyImg.setScaleType(ScaleType.MATRIX);
            beautyImg1.setScaleType(ScaleType.MATRIX);
            compareView.setScaleType(ScaleType.MATRIX);
            compareView.setImageBitmap(srcBitmap);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            // Drawing touches are attached only once manual mode is chosen.
            beautyImg1.setOnTouchListener(null);
            fingerPaint.setImageBitmap(createbrush(brushSize,brushSize/2, Paint.Style.STROKE));

            fingerPaint.setVisibility(View.GONE);
            // initFunction runs only in onPostExecute, so the paints and layers exist only after
            // the smoothing has finished.
            new SmoothTask().execute();
        } else {
            removeFragment();
        }

        return view;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_smooth_auto: {
                try {
                    mBrushSizeSeekBar.setVisibility(View.INVISIBLE);
                    setAutoSmooth();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case R.id.text_smooth_manual: {
                try {
                    // Manual mode puts the smoothed image under a rebuilt paint layer and hands
                    // the upper view's touches to onTouch.
                    isAutoSelected = false;
                    isManualSelected = true;
                    activeManualSmooth();
                    fingerPaint.setVisibility(View.VISIBLE);
                    compareView.setVisibility(View.INVISIBLE);
                    mBrushSizeSeekBar.setVisibility(View.VISIBLE);

                    // Rebuilds the paint layer from topImage with the recorded strokes cut out
                    // again, so switching from auto back to manual keeps earlier edits.
                    settingsForDrawMode();

                    if ((smoothedImage != null) && !smoothedImage.isRecycled()) {
                        beautyImg.setImageBitmap(smoothedImage);
                    }
                    if ((bitmap != null) && !bitmap.isRecycled()) {
                        beautyImg1.setImageBitmap(bitmap);
                    }
                    beautyImg1.setOnTouchListener(this);
                    dummyLayerPaint.setXfermode(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.img_smooth_done: {
                // Disabled so a second tap can't start another save; SaveTask's onPostExecute
                // enables it again.
                savesmooth.setEnabled(false);
                try {
                    deactiveAll();
                    setResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            }
            // The clear button drops all edits and closes the fragment, reporting a cancel.
            case R.id.img_smooth_clear: {
                deactiveAll();
                removeFragment();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Called once smoothedImage exists; builds both paints and both layers at topImage's size,
     * then shows the two layers through drawMode's first-launch branch.
     */
    public void initFunction() {
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Join.ROUND);
        dummyLayerPaint.setStrokeCap(Cap.ROUND);
        // The blur softens the stroke edges, so the erased border fades instead of cutting
        // sharply.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);
        mPaint = new Paint();
        // An alpha of 0 with DST_IN makes pixels under the stroke transparent in the paint layer,
        // acting as an eraser that reveals the lower view.
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Join.ROUND);
        mPaint.setStrokeCap(Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);
        tmpPath = new Path();
        // Both layers match topImage's size so they line up pixel for pixel with each other and
        // with smoothedImage.
        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        // Mode 1 puts smoothedImage below and the paint layer above.
        drawMode(0, 1);
    }

    /**
     * Flattens two layers, with the front one on top, into the paint canvas's bitmap. Any
     * earlier combined bitmap is recycled first.
     */
    protected void combinedTopImage(Bitmap backBitmap, Bitmap frontBitmap) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(backBitmap, 0, 0, null);
        myCombineCanvas.drawBitmap(frontBitmap, 0, 0, null);
        // The old paint layer is recycled and replaced with a blank bitmap before the combined
        // image is drawn into it.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        // The flattened result becomes the new paint layer, so later strokes erase through to
        // whatever the lower view shows.
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    protected void settingsForDrawMode() {
        Paint paint = new Paint();
        // XOR over an opaque image leaves alpha 1 − Sa, so each recorded stroke cuts the same hole
        // again: a full stroke pixel becomes transparent, a feathered one with alpha 0.5 half
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(Mode.XOR));
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        // Starts from the unedited topImage so the holes come only from the recorded strokes.
        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, paint);
    }

    /**
     * flag chooses whether the shown layers are merged first; mode 1 puts smoothedImage below,
     * mode 2 topImage, and any other mode returns without attaching touches.
     */
    public void drawMode(int flag, int mode) {
        // The first call after initFunction sets the images through setImageBitmapReset and
        // returns before the touch listener is attached.
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (mode) {
                case 1:
                    if ((smoothedImage != null) && !smoothedImage.isRecycled()) {
                        beautyImg.setImageBitmapReset(smoothedImage, true, null);
                    }

                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    beautyImg1.setImageBitmapReset(bitmap, true, null);

                    break;
                case 2:

                    if ((topImage != null) && !topImage.isRecycled()) {
                        beautyImg.setImageBitmapReset(topImage, true, null);
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    beautyImg1.setImageBitmapReset(bitmap, true, null);
                    break;
            }
            return;
        }
        // a non-zero flag first merges both displayed layers into the paint canvas
        if (flag != 0) {
            Bitmap backBitmap = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
            Bitmap frontBitmap = ((BitmapDrawable) beautyImg1.getDrawable()).getBitmap();
            combinedTopImage(backBitmap, frontBitmap);
        }
        switch (mode) {
            case 1:
                if ((smoothedImage != null) && !smoothedImage.isRecycled()) {
                    beautyImg.setImageBitmap(smoothedImage);
                }
                if ((bitmap != null) && !bitmap.isRecycled()) {
                    beautyImg1.setImageBitmap(bitmap);
                }
                break;
            case 2:

                if ((topImage != null) && !topImage.isRecycled()) {
                    beautyImg.setImageBitmap(topImage);
                }
                if ((bitmap != null) && !bitmap.isRecycled()) {
                    beautyImg1.setImageBitmap(bitmap);
                }
                break;
            default:
                return;
        }
        // Touches are attached only after a later call with mode 1 or 2.
        beautyImg1.setOnTouchListener(this);
    }

    private void touch_start(float x, float y) {
        // Each stroke starts a fresh path at the touch point; nothing is drawn until the finger
        // moves.
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        // Only the width in force until the first segment; touch_move sets brushSize before
        // drawing.
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);

    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves to the midpoint with the last point as control, which rounds the corners
            // between samples. Example: last point (100, 100) and a touch at (110, 104) draw a
            // curve ending at (105, 102).
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);
            // The same path goes to both canvases, so the red record matches the erased area.
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // Each segment is drawn at once, so the path restarts at the midpoint and only ever
            // holds one curve.
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // Segments are already drawn in touch_move, so lifting the finger only clears the path.
        tmpPath.reset();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only beautyImg1 gets this listener, so the cast holds.
        ImageViewTouchAndDraw viewImageViewTouch = (ImageViewTouchAndDraw) v;
        LayoutParams brushRel = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // drawMatrix maps view coordinates to bitmap coordinates by undoing the view's translation
        // and then its scale. Example: scale 2 and translation (40, 60) take a touch at (240, 260)
        // to (200, 200) and then to (100, 100).
        Matrix drawMatrix = new Matrix();
        Matrix canvasMatrix = new Matrix(viewImageViewTouch.getImageMatrix());
        drawMatrix.reset();
        float[] values = getMatrixValues(canvasMatrix);
        canvasMatrix.invert(canvasMatrix);
        float[] invertedValues = getMatrixValues(canvasMatrix);
        drawMatrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
        drawMatrix.postScale(invertedValues[Matrix.MSCALE_X], invertedValues[Matrix.MSCALE_Y]);
        // Both canvases get the same matrix so a stroke lands on the same bitmap pixels in each
        // layer.
        pcanvas.setMatrix(drawMatrix);
        dummyLayerCanvas.setMatrix(drawMatrix);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();
                touch_start(startX, startY);
                // The preview, brushSize px wide, is centred on the touch. Example: with brushSize
                // 30 a touch at (200, 300) places it at margins (185, 285).
                brushRel.leftMargin = (int) (startX - brushSize / 2);
                brushRel.topMargin = (int) (startY - brushSize / 2);
                fingerPaint.setLayoutParams(brushRel);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                startX = event.getX();
                startY = event.getY();
                touch_move(startX, startY);
                // The preview keeps following the finger, centred the same way as on the first
                // touch.
                brushRel.leftMargin = (int) (startX - brushSize / 2);
                brushRel.topMargin = (int) (startY - brushSize / 2);
                fingerPaint.setLayoutParams(brushRel);
                break;
            }
            case MotionEvent.ACTION_UP: {
                touch_up();
                break;
            }
        }

        // Sets the paint layer again after every event so the view shows the latest strokes.
        viewImageViewTouch.setImageBitmap(bitmap);
        // Returning true consumes every event, so the view's own touch handling doesn't run while
        // drawing.
        return true;
    }

    /**
     * Auto mode shows the whole smoothed copy on the overlay and leaves the paint layer untouched,
     * so manual edits survive a switch.
     */
    private void setAutoSmooth() {
        isAutoSelected = true;
        isManualSelected = false;
        activeAutoSmooth();
        fingerPaint.setVisibility(View.GONE);
        compareView.setVisibility(View.VISIBLE);
        compareView.setImageBitmap(smoothBitmap);
    }

    private void activeAutoSmooth() {
        // The chosen option takes activeColor for its text and icons; the other takes the inactive
        // colours.
        setCompoundDrawableColor(textAutoSmooth, activeColor, activeColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeManualSmooth() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, activeColor, activeColor);
    }

    private void deactiveAll() {
        setCompoundDrawableColor(textAutoSmooth, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(textManualSmooth, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * SRC_IN tints each compound drawable: its shape is kept and filled with drawablecolor. Empty
     * sides are null and skipped.
     */
    private void setCompoundDrawableColor(TextView tv, int textColor, int drawablecolor) {
        tv.setTextColor(textColor);
        for (Drawable drawable : tv.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawablecolor, Mode.SRC_IN));
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SmoothTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A result from an earlier run is freed before being replaced.
            if (smoothedImage != null) {
                smoothedImage.recycle();
                smoothedImage = null;
            }

            // The convolution runs here, off the main thread. smoothedImage must exist before
            // onPostExecute calls initFunction.
            smoothedImage = smooth(topImage, 5.0);

            // smoothBitmap is a separate copy, so it stays usable for saving after smoothedImage is
            // recycled by clearBitmaps.
            smoothBitmap = smoothedImage.copy(Bitmap.Config.ARGB_8888, true);
            // Results travel through fields, so null is returned and onPostExecute ignores its
            // argument.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            hideLoading();
            activeAutoSmooth();


            initFunction();
            // Auto mode is shown first, so the smoothed overlay appears as soon as processing
            // ends.
            setAutoSmooth();
        }
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveTask extends AsyncTask<Void, Void, String> {
        /**
         * The bitmap handed in at creation; the save uses this reference, not the fragment's
         * fields.
         */
        private Bitmap bitmap;

        public SaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @Override
        protected String doInBackground(Void... params) {
            try {
                if (bitmap != null) {
                    // Quality 100; the returned path, or null when the bitmap is null or an
                    // exception is thrown, becomes the task's result.
                    return saveImageToSdcard(getActivity(), AppUtils.SMOOTH, 100, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            deactiveAll();
            showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideLoading();
            // The working bitmaps are recycled in onDestroy, once the fragment is gone. A null
            // path is handled like a cancel.
            savesmooth.setEnabled(true);
            if (result != null) {
                setResult(result);
            } else {
                removeFragment();
            }
        }
    }

    /**
     * Cancel path: frees the working bitmaps, tells the listener, then removes the fragment.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null) {
            listner.onEffectCancel();
        }

        try {
            // commit throws once the activity's state has been saved; the retry with
            // commitAllowingStateLoss still removes the fragment.
            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commitAllowingStateLoss();
        }
    }

    /**
     * Success path: reports the saved path, then removes the fragment; unlike removeFragment it
     * doesn't call clearBitmaps.
     */
    private void setResult(String path) {
        if (listner != null) {
            listner.onEffectApplied(path);
        }
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commitAllowingStateLoss();
        }
    }

    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(smoothedImage);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(dummyLayerBmp);
    }


    /**
     * Auto saves the smoothed copy as it is; manual saves topImage, which createFinalBmp has just
     * replaced with the flattened layers. With neither mode chosen nothing is saved and the done
     * button stays disabled.
     */
    private void setResult() {
        try {
            createFinalBmp();
            if (isAutoSelected) {
                new SaveTask(smoothBitmap).execute();
            } else if (isManualSelected) {
                new SaveTask(topImage).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while flattening ends as a cancel.
            removeFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view takes focus so it receives key events; a released back key cancels like
        // the clear button, but doesn't clear the bitmaps here.
        final View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_UP of the back key is handled; every other key or action returns
                // false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (listner != null) {
                            listner.onEffectCancel();
                        }
                        try {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                            getActivity().getSupportFragmentManager().beginTransaction().remove(SmoothFragment.this).commitAllowingStateLoss();
                        }
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            });

        }
    }

    private void showLoading() {
        // Not cancellable, so the user can't dismiss it while a task is running.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    private void hideLoading() {
        progressHUD.dismiss();
    }

    public interface EffectsClickListner {
        void onEffectApplied(String resultPath);

        void onEffectCancel();
    }

    private Bitmap smooth(Bitmap src, double value) {
        // 3x3 smoothing kernel
        ConvolutionMatrix convMatrix = new ConvolutionMatrix(3);
        // The weights sum to 8 × 1 + 5 = 13, the same as Factor, with the centre pixel weighted
        // five times each neighbour.
        convMatrix.applyConfig(new double[][]{{1, 1, 1}, {1, 5, 1}, {1, 1, 1}});
        convMatrix.Factor = 13;
        convMatrix.Offset = 1;
        return ConvolutionMatrix.computeConvolution3x3(src, convMatrix);
    }

    private Bitmap createbrush(int width,int radius,Paint.Style style) {
        int inset = 2;
        Bitmap bitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        bitmap = bitmap.copy(bitmap.getConfig(),true);
        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint();
        p.setAntiAlias(true);

        p.setColor(Color.WHITE);
        p.setStyle(style);
        p.setStrokeWidth(inset);

        // With width 30 and radius 15, as onCreateView passes, the circle is centred at (15, 15)
        // with radius 13; its 2-pixel stroke spans 12 to 14 from the centre, inside the bitmap.
        canvas.drawCircle(width / 2, width / 2, radius-inset, p);

        return bitmap;
    }

    /**
     * This flattens the lower view's bitmap with the upper view's bitmap drawn on top of it, into
     * a new topImage. The views keep showing both bitmaps while saving runs; they are recycled in
     * onDestroy, once the fragment is removed.
     */
    private void createFinalBmp() {
        // After initFunction the lower view holds smoothedImage and the upper one the paint layer,
        // so the overlay is smoothed where strokes erased and original elsewhere.
        Bitmap backBitmap = ((BitmapDrawable) beautyImg.getDrawable()).getBitmap();
        Bitmap frontBitmap = ((BitmapDrawable) beautyImg1.getDrawable()).getBitmap();


        Bitmap bmOverlay = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmOverlay);

        canvas.drawBitmap(backBitmap, 0, 0, null);
        canvas.drawBitmap(frontBitmap, 0, 0, null);

        // topImage now points at a mutable copy, which setResult saves in manual mode; the
        // intermediate overlay is freed.
        topImage = bmOverlay.copy(Bitmap.Config.ARGB_8888, true);


        recycleBitmap(bmOverlay);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The offset of 30 keeps the smallest brush at 30 px: progress 0 gives 30, progress 20
        // gives 50.
        brushSize = progress + 30;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        // The preview circle is rebuilt at the new size so it matches the stroke width.
        fingerPaint.setImageBitmap(createbrush(brushSize,brushSize/2,STROKE));
    }

    /**
     * The working bitmaps are freed only here: until the fragment is removed its views still show
     * them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBitmaps();
    }

    /**
     * Only progress changes matter; the start and end of tracking need no action.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
