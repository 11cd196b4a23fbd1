/*
 * Lets the user brush a color-blended version of a photo, loaded from the srcPath argument, onto
 * chosen areas and returns the saved result through EffectsClickListner. Two stacked
 * ImageViewTouchAndDraw views do the work: the back one shows the colorized copy (or the original
 * in erase mode), and the front one shows a working bitmap in which strokes punch transparent
 * holes. A separate mask bitmap records every painted area, so a change of mode or color can
 * rebuild the front layer. Touches are mapped from view to bitmap coordinates and drawn as
 * smoothed segments on both the front layer and the mask, while a brush ring follows the finger.
 * Done flattens back and front and saves them on an AsyncTask; cancel, back and failed loads or
 * saves notify the listener and remove the fragment.
 */
package com.evnonex.beautify.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.CircularImageView1;
import com.evnonex.beautify.util.CircularImageView2;
import com.evnonex.beautify.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import yuku.ambilwarna.AmbilWarnaDialog;

public class SkinColorFragment extends FileFragment implements View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener {

    public static final int LAYOUT_ID = R.layout.fragment_skincolor;

    /**
     * Filled with the chosen color by toColor just before the GPUImage filter is built. It is
     * static, so every instance of this fragment shares it and it outlives the fragment.
     */
    public static Bitmap colorBitmap;
    private ImageView skincolor_done, skincolor_cancel;
    ImageView fingerPaint;
    private TextView skincolor_draw, skincolor_erase;
    ImageViewTouchAndDraw skinColorImgBack, skinColorImgFront, skinColorImgCompare;
    private View skinColorView, skinColorGalView;
    private CircularImageView1 skinColorGalImg;
    private CircularImageView2 skinColorSelected;
    private RelativeLayout skinColorScrollParent;
    AppCompatSeekBar mBrushSizeSeekBar;
    private LinearLayout skinColorGallery;
    private Paint mPaint, dummyLayerPaint;
    private float mX, mY;
    private float startX, startY;
    /**
     * Starting stroke width for both paints. touch_start resets the paints to it, but touch_move
     * switches them to brushSize before drawing any segment, so visible strokes use the seek bar
     * size.
     */
    private static int brushwidth = 30;
    /**
     * Minimum movement in bitmap-space pixels, on either axis, before touch_move adds a segment.
     */
    private final float TOUCH_TOLERANCE = 1;
    /**
     * drawModeBitmap is scratch space for settingsForEraseMode, myCombinedBitmap holds the
     * flattened layers from combinedTopImage, and dummyLayerBmp is the mask of painted areas,
     * which starts fully transparent.
     */
    private Bitmap drawModeBitmap, myCombinedBitmap, dummyLayerBmp;
    private Canvas dummyLayerCanvas;
    private Canvas pcanvas, myDrawModeCanavs, myCombineCanvas = null;
    private Path tmpPath;
    private ImageView imgeColorPick;
    /**
     * ARGB color ints, one per gallery swatch. A swatch's view id is its index in this array, so
     * reordering it changes which color each swatch applies; index 0 colors the image on first
     * display.
     */
    private int[] skinColor = {-3082, -274484, -1261154, -2177866, -3103333,
            -1988751, -1144447, -2384766,
            -6791885, -4491697, -8169654,
            -10211050, -10535896, -12838650, -1988737};
    /**
     * Set from topImage's size, not the view's; every layer is created at this size so all of them
     * line up when drawn at the origin.
     */
    private int imageViewHeight = 0;
    private int imageViewWidth = 0;
    private String srcPath;
    /**
     * srcBitmap stays untouched for the compare view, topImage is the base every rebuild starts
     * from, Colorized is the blended copy, and bitmap is the front layer that strokes cut into.
     */
    private Bitmap srcBitmap, Colorized, bitmap, topImage;
    /**
     * isZoomRequired is false unless changed elsewhere, so touches go to drawing.
     * isFirstTimeLaunch is set by initFunction and consumed by the first drawMode call.
     */
    private boolean isZoomRequired, isFirstTimeLaunch = false;
    /**
     * Current stroke width and brush-ring size, kept as 30 plus the seek bar progress.
     */
    private int brushSize = 30;
    private EffectsClickListner listner;
    private KProgressHUD progressHUD;

    public SkinColorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        skinColorView = inflater.inflate(LAYOUT_ID, container, false);
        initViews();
        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        Bundle bundle = getArguments();

        srcPath = bundle.getString("srcPath");
        if (srcPath == null) {
            removeFragment();
        }
        // A null path or a failed load leaves srcBitmap null, and the else branch below then
        // removes the fragment.
        try {
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        if (srcBitmap != null) {

            // Mutable ARGB_8888 copy, so the layers built from it never touch srcBitmap, which the
            // compare button shows as the original.
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);
            skinColorImgBack.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgFront.setScaleType(ImageView.ScaleType.MATRIX);
            skinColorImgCompare.setScaleType(ImageView.ScaleType.MATRIX);
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();
            skinColorImgFront.setOnTouchListener(this);
            skinColorImgCompare.setVisibility(View.INVISIBLE);
            // Brush ring at the current size, for example 30 by 30 with radius 15.
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
            // Colorized must exist before initFunction, because its drawMode(0, 1) call shows it
            // on the back view.
            Colorized = toColor(topImage, skinColor[0]);
            initFunction();
            // setSkinColor must run before setOnclickOfSkinColor, because the latter looks up
            // swatches by the ids the former assigns.
            setSkinColor();
            setOnclickOfSkinColor();
        } else {
            removeFragment();
        }

        // Both tabs are dimmed first, then the draw tab is highlighted, matching the draw mode the
        // layers start in.
        deSelectAll();
        activeDraw();
        return skinColorView;
    }

    private void initViews() {
        skinColorImgBack = (ImageViewTouchAndDraw) skinColorView
                .findViewById(R.id.skincolor_imageview_background);
        skinColorImgFront = (ImageViewTouchAndDraw) skinColorView
                .findViewById(R.id.skincolor_imageview_foreground);
        skincolor_draw = (TextView) skinColorView
                .findViewById(R.id.text_skin_color_draw);
        skincolor_erase = (TextView) skinColorView
                .findViewById(R.id.text_skin_color_erase);
        skincolor_cancel = (ImageView) skinColorView
                .findViewById(R.id.img_skincolor_clear);
        skincolor_done = (ImageView) skinColorView
                .findViewById(R.id.img_skincolor_done);
        skinColorScrollParent = (RelativeLayout) skinColorView
                .findViewById(R.id.skin_color_scroll_parent);
        skinColorGallery = (LinearLayout) skinColorView
                .findViewById(R.id.skin_color_gallery);

        mBrushSizeSeekBar = (AppCompatSeekBar) skinColorView
                .findViewById(R.id.skincolor_brushsize_seekbar);
        skinColorImgCompare = (ImageViewTouchAndDraw) skinColorView
                .findViewById(R.id.skincolor_imageview_compare);
        skinColorScrollParent = (RelativeLayout) skinColorView
                .findViewById(R.id.skin_color_scroll_parent);
        imgeColorPick = (ImageView) skinColorView
                .findViewById(R.id.img_color_pick);
        imgeColorPick.setOnClickListener(this);

        // Shows the original image while the compare button is held down
        skinColorView.findViewById(R.id.comapre_skin_color)
                .setOnTouchListener((view, motionEvent) -> {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            skinColorImgCompare
                                    .setVisibility(View.VISIBLE);
                            skinColorImgCompare.setImageBitmap(srcBitmap);
                            break;
                        case MotionEvent.ACTION_UP:
                            skinColorImgCompare
                                    .setVisibility(View.INVISIBLE);
                            break;
                    }
                    return true;
                });
        fingerPaint = (ImageView) skinColorView
                .findViewById(R.id.skincolor_fingerpoint);
        skincolor_draw.setOnClickListener(this);
        skincolor_erase.setOnClickListener(this);
        skincolor_cancel.setOnClickListener(this);
        skincolor_done.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    // Color swatches carry ids 0..n-1, their selection ticks ids 100..100+n-1
    private void setOnclickOfSkinColor() {

        for (int i = 0; i < skinColor.length; i++) {
            final ImageView imageView = (ImageView) skinColorView
                    .findViewById(i);

            imageView.setOnClickListener(new View.OnClickListener() {
                // Captured when the listener is created, so each listener keeps its own swatch
                // index, which is also the index into skinColor.
                int id = imageView.getId();

                @Override
                public void onClick(View v) {
                    disableOtherImageView();
                    for (int i = 0; i < skinColor.length; i++) {
                        ImageView imageView = (ImageView) skinColorView.findViewById(i);

                    }
                    // Blending always starts from topImage, so picking a new color replaces the
                    // previous colorization instead of stacking on it.
                    Colorized = toColor(topImage, skinColor[id]);
                    if (Colorized != null && !Colorized.isRecycled()) {
                        skinColorImgBack.setImageBitmap(Colorized);
                    }
                    // Rebuilds the front layer from topImage with holes wherever the mask is
                    // painted, so areas already brushed show the new color at once.
                    settingsForDrawMode();
                    // Restores normal drawing on the mask, which erase mode had set to CLEAR.
                    dummyLayerPaint.setXfermode(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        skinColorImgFront.setImageBitmap(bitmap);
                    }
                    skinColorImgFront.setOnTouchListener(SkinColorFragment.this);
                    if (Colorized != null && !Colorized.isRecycled()) {
                        skinColorImgBack.setImageBitmapReset(Colorized, true);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        skinColorImgFront.setImageBitmapReset(bitmap, true);
                    }
                    // The tick for swatch i has id i + 100, shown after disableOtherImageView hid
                    // every tick.
                    View tick = skinColorView.findViewById(id + 100);
                    tick.setVisibility(View.VISIBLE);
                    System.gc();
                    activeDraw();

                }
            });

        }

    }

    private void disableOtherImageView() {
        for (int i = 0; i < skinColor.length; i++) {
            View v = skinColorView.findViewById(i + 100);
            v.setVisibility(View.INVISIBLE);
        }
    }

    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(Colorized);
        recycleBitmap(bitmap);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(drawModeBitmap);
        recycleBitmap(dummyLayerBmp);
    }

    private void setSkinColor() {
        // Swatches are a tenth of the inherited width and ticks 10 pixels larger; for example,
        // width 1080 gives 108-pixel swatches and 118-pixel ticks.
        int size = width / 10;
        for (int i = 0; i < skinColor.length; i++) {
            skinColorGalView = getLayoutInflater().inflate(
                    R.layout.skincolor_gal_lay, null);
            skinColorGalImg = (CircularImageView1) skinColorGalView
                    .findViewById(R.id.skincolor_img);

            skinColorSelected = (CircularImageView2) skinColorGalView
                    .findViewById(R.id.skincolor_tick);
            skinColorGalImg.setId(i);
            skinColorSelected.setId(i + 100);
            skinColorGalImg.setImageBitmap(createColorBtimap(skinColor[i]));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    size, size);
            skinColorGalImg.setLayoutParams(layoutParams);
            skinColorGalImg.setBorderWidth(3);
            FrameLayout.LayoutParams tickLayoutParams = new FrameLayout.LayoutParams(
                    size + 10, size + 10);
            skinColorSelected.setLayoutParams(tickLayoutParams);

            skinColorGallery.addView(skinColorGalView);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                size, size);
        imgeColorPick.setLayoutParams(layoutParams);
    }

    /**
     * Returns an 80 by 80 bitmap filled with one color, which the circular swatch view then
     * displays.
     */
    private Bitmap createColorBtimap(int color) {
        Bitmap bitmapImg = Bitmap.createBitmap(80,
                80,
                Bitmap.Config.ARGB_8888);
        bitmapImg.eraseColor(color);
        return bitmapImg;
    }

    /**
     * Sets up the two stroke paints, the mask bitmap and the front layer, then shows the first
     * state through drawMode. Needs topImage, Colorized and the image size to be set first.
     */
    public void initFunction() {

        // The mask paint's color only matters for its alpha, which decides where the XOR passes in
        // settingsForDrawMode and settingsForEraseMode cut holes.
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // A blur of radius 15 softens stroke edges, so both the holes and the mask fade out
        // instead of ending sharply.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        // Under DST_IN the destination keeps only as much alpha as the source has. A fully covered
        // pixel becomes transparent and a blurred edge pixel partly transparent, revealing the
        // back view beneath.
        mPaint.setAlpha(0x00);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        tmpPath = new Path();

        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        // The front layer starts as a full copy of topImage, so it covers the colorized back until
        // the user paints.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        // The flag sends drawMode into its first-launch branch, which also resets the views' zoom.
        isFirstTimeLaunch = true;
        drawMode(0, 1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only the front view registers this listener, so the cast holds here.
        ImageViewTouchAndDraw imageView = (ImageViewTouchAndDraw) view;
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isZoomRequired) {
            // Map view coordinates onto the bitmap using the inverse of the image matrix
            Matrix drawMatrix = new Matrix();
            Matrix imageMatrix = new Matrix(imageView.getImageMatrix());
            drawMatrix.reset();
            float[] imageMatrixValues = getMatrixValues(imageMatrix);
            imageMatrix.invert(imageMatrix);
            float[] invertedMatrixValues = getMatrixValues(imageMatrix);
            // With image scale 2 and translation 100, a touch at x 300 maps to (300 - 100) * 0.5 =
            // 100 in the bitmap. Only the scale and translation entries are used.
            drawMatrix.postTranslate(-imageMatrixValues[Matrix.MTRANS_X], -imageMatrixValues[Matrix.MTRANS_Y]);
            drawMatrix.postScale(invertedMatrixValues[Matrix.MSCALE_X], invertedMatrixValues[Matrix.MSCALE_Y]);
            // Both canvases get the same matrix, so the hole in the front layer and the mask
            // stroke land on the same bitmap pixels.
            pcanvas.setMatrix(drawMatrix);
            dummyLayerCanvas.setMatrix(drawMatrix);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = event.getX();
                    startY = event.getY();
                    touch_start(startX, startY);
                    // Centers the ring on the finger; with brushSize 40, a touch at x 200 gives a
                    // left margin of 180.
                    params.leftMargin = (int) (startX - (brushSize / 2));
                    params.topMargin = (int) (startY - (brushSize / 2));
                    fingerPaint.setLayoutParams(params);
                    // The color gallery is hidden while a stroke is in progress and shown again
                    // when the finger lifts.
                    skinColorScrollParent.setVisibility(View.INVISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    skinColorScrollParent.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    startX = event.getX();
                    startY = event.getY();
                    touch_move(startX, startY);
                    params.leftMargin = (int) (startX - (brushSize / 2));
                    params.topMargin = (int) (startY - (brushSize / 2));
                    fingerPaint.setLayoutParams(params);
                    break;
            }
            // Re-sets the same bitmap after each event so the view picks up the pixels just drawn.
            imageView.setImageBitmap(bitmap);

        } else {
            // When zooming, both views switch to image mode and get the same event, so back and
            // front pan and scale together.
            try {
                skinColorImgBack
                        .setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                skinColorImgFront
                        .setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                skinColorImgBack.onTouchEvent(event);
                return imageView.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
        return true;

    }

    /**
     * Copies the nine matrix entries in row-major order; indices such as Matrix.MTRANS_X select
     * from them.
     */
    public static float[] getMatrixValues(Matrix m) {
        float[] matrixValues = new float[9];
        m.getValues(matrixValues);
        return matrixValues;
    }

    /**
     * Starts a stroke without drawing anything; mX and mY hold the last accepted point for
     * touch_move.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeWidth(brushwidth);
    }

    /**
     * Smooths the stroke with a quadratic curve through midpoints. For a previous point (10, 10)
     * and a new point (20, 14), the curve uses (10, 10) as control and ends at (15, 12), and the
     * next segment starts from there.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            dummyLayerPaint.setStrokeWidth(brushSize);
            mPaint.setStrokeWidth(brushSize);
            // The same segment cuts the front layer and is recorded on the mask, keeping the two
            // in step.
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // The path then holds only the newest segment, so each draw covers just the new piece
            // of the stroke.
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Flattens back then front into myCombinedBitmap and makes it the new contents of the front
     * layer. Both inputs are drawn at the origin, so they must match the working size.
     */
    protected void combinedTopImage(Bitmap backBitmap, Bitmap frontBitmap) {

        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;

        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(backBitmap, 0, 0, null);
        myCombineCanvas.drawBitmap(frontBitmap, 0, 0, null);

        // The old front layer is recycled and replaced with an empty one of the same size, and
        // pcanvas is rebuilt to target the new bitmap.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            this.bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight,
                    Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(this.bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    /**
     * whichImage 1 puts Colorized behind the front layer and 2 puts topImage there; a nonzero flag
     * first flattens both views into the front layer. The first call after initFunction only
     * resets both views and returns.
     */
    public void drawMode(int flag, int whichImage) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (whichImage) {
                case 1:
                    if (Colorized != null && !Colorized.isRecycled()) {
                        skinColorImgBack.setImageBitmapReset(Colorized, true, null);
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    skinColorImgFront.setImageBitmapReset(bitmap, true, null);
                    break;
                case 2:
                    if (topImage != null && !topImage.isRecycled()) {
                        skinColorImgBack.setImageBitmapReset(topImage, true, null);
                    }
                    if (bitmap == null || bitmap.isRecycled()) {
                        return;
                    }
                    skinColorImgFront.setImageBitmapReset(bitmap, true, null);

                    break;
            }
            return;
        }
        // The casts require both views to hold BitmapDrawables.
        if (flag != 0) {
            combinedTopImage(((BitmapDrawable) skinColorImgBack.getDrawable()).getBitmap(),
                    ((BitmapDrawable) skinColorImgFront.getDrawable()).getBitmap());
        }

        switch (whichImage) {
            case 1:
                if (Colorized != null && !Colorized.isRecycled()) {
                    skinColorImgBack.setImageBitmap(Colorized);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                break;
            case 2:
                if (topImage != null && !topImage.isRecycled()) {
                    skinColorImgBack.setImageBitmap(topImage);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                break;
            // Any other whichImage returns before the touch listener is reattached.
            default:
                return;
        }

        skinColorImgFront.setOnTouchListener(this);

    }

    /**
     * Returns src blended by the filter from GPUImageFilterTools, or null on any exception or
     * out-of-memory error; every caller shown checks for null. The selected color is used here
     * only to fill the static colorBitmap, and the filter is created after that.
     */
    public Bitmap toColor(Bitmap src, int selectedColor) {
        Bitmap colorizedBitmap;
        int width, height;

        height = src.getHeight();
        width = src.getWidth();
        try {
            colorBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            colorBitmap.eraseColor(selectedColor);
            GPUImageFilterTools filterTools = new GPUImageFilterTools();

            GPUImage gpuImage = new GPUImage(
                    getActivity());

            gpuImage.setFilter(filterTools.ApplySkinColorBlending(getActivity()));
            gpuImage.setImage(src);
            colorizedBitmap = gpuImage.getBitmapWithFilterApplied(src);

        } catch (Exception | OutOfMemoryError e) {
            colorizedBitmap = null;
        }

        return colorizedBitmap;

    }

    private Bitmap createbrush(int drawableSize, int radius, Paint.Style style) {
        Bitmap bitmap = Bitmap.createBitmap(drawableSize, drawableSize,
                Bitmap.Config.ARGB_8888);
        Bitmap res = bitmap.copy(bitmap.getConfig(),
                true);
        Canvas canvas = new Canvas(res);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        // The stroke width is 2, so drawing at radius - 2 keeps the ring inside the bitmap. For
        // example, drawableSize = 30 and radius = 15 give a radius of 13 around (15, 15).
        canvas.drawCircle(drawableSize / 2, drawableSize / 2, radius - 2,
                paint);
        return res;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onClick(View v) {
        // Draw shows Colorized behind a front layer rebuilt from topImage, while erase shows
        // topImage behind a composite of the colorized and original pixels. In both modes strokes
        // cut the front layer, so draw reveals color and erase reveals the original.
        switch (v.getId()) {
            case R.id.text_skin_color_draw:
                activeDraw();
                settingsForDrawMode();
                if (Colorized != null && !Colorized.isRecycled()) {
                    skinColorImgBack.setImageBitmap(Colorized);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                skinColorImgFront.setOnTouchListener(this);
                dummyLayerPaint.setXfermode(null);
                break;
            case R.id.text_skin_color_erase:
                activeErase();
                settingsForEraseMode();
                if (topImage != null && !topImage.isRecycled()) {
                    skinColorImgBack.setImageBitmap(topImage);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                skinColorImgFront.setOnTouchListener(this);
                // CLEAR makes erase strokes remove mask pixels, so those areas stay uncolored when
                // the front layer is rebuilt in draw mode.
                dummyLayerPaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.CLEAR));
                break;
            case R.id.img_skincolor_clear:
                removeFragment();
                break;
            case R.id.img_color_pick:
                colorPicker();
                break;
            case R.id.img_skincolor_done:
                // Disabled so repeated taps cannot start a second save; SaveTask's onPostExecute
                // enables it again.
                skincolor_done.setEnabled(false);
                setResult();
                break;
        }

    }

    /**
     * Builds the flattened image on the main thread and saves it in the background; if building
     * fails, the effect is cancelled.
     */
    private void setResult() {
        try {
            Bitmap bitmap = createFinalBmp();
            new SaveTask(bitmap).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * Reports the saved path, then removes the fragment. commit can throw once the activity's
     * state has been saved, so commitAllowingStateLoss is the fallback.
     */
    private void setResult(String path) {
        if (listner != null)
            listner.onEffectApplied(path);
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

    }

    /**
     * Frees the working bitmaps first, then reports a cancel and removes the fragment with the
     * same commit fallback as setResult.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null)
            listner.onEffectCancel();
        try {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Draws the back then the front at the origin, so the front's transparent holes show the
     * colorized pixels. The views keep showing their bitmaps while SaveTask runs, so those are
     * recycled only in onDestroy.
     */
    private Bitmap createFinalBmp() {

        Bitmap backImageBmp = ((BitmapDrawable) skinColorImgBack.getDrawable())
                .getBitmap();
        Bitmap frontImageBmp = ((BitmapDrawable) skinColorImgFront.getDrawable())
                .getBitmap();
        Bitmap resBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas();
        c.setBitmap(resBmp);
        c.drawBitmap(backImageBmp, 0, 0, null);
        c.drawBitmap(frontImageBmp, 0, 0, null);
        Bitmap toSave = resBmp.copy(Bitmap.Config.ARGB_8888, true);
        recycleBitmap(resBmp);
        return toSave;
    }

    /**
     * The draw tab's highlight is the only mode indicator; activeDraw and activeErase each
     * highlight one tab and dim the other.
     */
    private void deSelectAll() {
        setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeDraw() {
        setCompoundDrawableColor(skincolor_draw, activeColor, activeColor);
        setCompoundDrawableColor(skincolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeErase() {
        setCompoundDrawableColor(skincolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(skincolor_erase, activeColor, activeColor);
    }

    private void setCompoundDrawableColor(TextView tv, int textColor,
                                          int drawableColor) {

        tv.setTextColor(textColor);
        // getCompoundDrawables returns four slots with null for empty sides; SRC_IN keeps each
        // drawable's shape and replaces its color.
        for (Drawable drawable : tv.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
            }
        }

    }

    /**
     * Rebuilds the front layer as topImage with the mask XORed over it. Where the mask is opaque
     * both are opaque and the result is transparent, so Colorized shows through; where the mask is
     * empty topImage is unchanged; blurred mask edges give partial holes.
     */
    protected void settingsForDrawMode() {
        PorterDuffXfermode pdX = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        Paint paint = new Paint();
        paint.setXfermode(pdX);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);

        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, paint);
    }

    /**
     * Builds the original-with-holes image as draw mode does, then places it over Colorized in a
     * fresh front layer. The front then shows the current result, and erase strokes cut into it to
     * reveal topImage on the back view.
     */
    protected void settingsForEraseMode() {
        if (drawModeBitmap != null) {
            drawModeBitmap.recycle();
            drawModeBitmap = null;

        }
        PorterDuffXfermode pdX = new PorterDuffXfermode(PorterDuff.Mode.XOR);
        final Paint paint = new Paint();
        paint.setXfermode(pdX);

        drawModeBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myDrawModeCanavs = new Canvas();
        myDrawModeCanavs.setBitmap(drawModeBitmap);
        myDrawModeCanavs.drawBitmap(topImage, 0, 0, null);
        myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0, 0, paint);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        if (Colorized != null && !Colorized.isRecycled()) {
            pcanvas.drawBitmap(Colorized, 0, 0, null);
        }
        pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The size never drops below 30; progress 20 gives 50, and a new 50-pixel brush ring of
        // radius 25 replaces the old one.
        brushSize = 30 + progress;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2,
                Paint.Style.STROKE));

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

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Opens a color dialog that starts at green. Confirming applies the chosen color the same way
     * a swatch does, but leaves every tick hidden because no swatch matches; cancelling changes
     * nothing.
     */
    private void colorPicker() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(
                getActivity(), Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {


                disableOtherImageView();
                // Blends from topImage, as a swatch click does, so the new color replaces the
                // previous one instead of stacking on it.
                Colorized = toColor(topImage, color);
                if (Colorized != null && !Colorized.isRecycled()) {
                    skinColorImgBack.setImageBitmap(Colorized);
                }
                // The new color shows at once in every area already brushed, and the mask returns
                // to normal drawing in case erase mode had left it set to CLEAR.
                settingsForDrawMode();
                dummyLayerPaint.setXfermode(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmap(bitmap);
                }
                skinColorImgFront.setOnTouchListener(SkinColorFragment.this);
                if (Colorized != null && !Colorized.isRecycled()) {
                    skinColorImgBack.setImageBitmapReset(Colorized, true);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    skinColorImgFront.setImageBitmapReset(bitmap, true);
                }
                System.gc();
                activeDraw();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }

        });
        dialog.show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable in touch mode and focused, or it never receives the back
        // key.
        View view = getView();
        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Acts only on release, reporting a cancel and removing the fragment; other keys
                // and the press itself return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (listner != null)
                        listner.onEffectCancel();
                    try {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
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

    private void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Shows a spinner that cannot be dismissed, so the user waits for the save to finish.
     */
    private void showLoading() {
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();

    }

    /**
     * The host gets the saved file's path on success, or a cancel on back, cancel, a failed load
     * or a failed save.
     */
    public interface EffectsClickListner {

        void onEffectApplied(String path);

        void onEffectCancel();

    }

    /**
     * Writes the flattened image off the main thread, with the spinner shown from onPreExecute
     * until onPostExecute.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {
        private Bitmap resultBitmap;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String savedPath = null;
                // A null bitmap or any exception yields a null path, which onPostExecute treats as
                // a cancel.
                if (resultBitmap != null) {
                    savedPath = saveImageToSdcard(getActivity(), AppUtils.SKINCOLOR,
                            100, resultBitmap);

                }
                return savedPath;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String savedPath) {
            super.onPostExecute(savedPath);
            hideLoading();
            skincolor_done.setEnabled(true);
            // A path means success and is passed to the listener; null removes the fragment, which
            // also frees the working bitmaps.
            if (savedPath != null) {
                setResult(savedPath);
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
