/*
 * Lets the user tint hair in a loaded photo by painting over it with a finger. The image is loaded
 * and a fully tinted copy is made with a GPUImage blending filter. That copy sits in a back view,
 * behind a front view that starts as the plain image. Strokes clear front pixels to reveal the
 * tint, or in erase mode clear tinted front pixels to reveal the plain image. A separate mask
 * bitmap records the painted area, so changing colour or mode rebuilds the front from the plain
 * image and the mask. Done flattens both layers and saves them on an AsyncTask, then reports the
 * saved path or a cancel through EffectsClickListner.
 */
package com.evnonex.beautify.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.glowlabels.android.ImageViewTouchAndDraw;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.evnonex.beautify.R;
import com.evnonex.beautify.util.AppUtils;
import com.evnonex.beautify.util.CircularImageView1;
import com.evnonex.beautify.util.CircularImageView2;
import com.evnonex.beautify.util.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Silences the lint check for touch listeners that never call performClick; onTouch and the
 * compare-button listener both consume their events directly.
 */
@SuppressLint("ClickableViewAccessibility")
public class HairColorFragment extends FileFragment implements OnClickListener, OnTouchListener, SeekBar.OnSeekBarChangeListener {
    public final static int LAYOUT_ID = R.layout.fragment_haircolor;
    /**
     * A solid fill of the last requested colour, at the source image's size, replaced by every
     * toColor call; being static, it is shared by all instances and other classes can reach it.
     */
    public static Bitmap colorBitmap;
    AppCompatSeekBar mBrushSizeSeekBar;
    ImageView fingerPaint;
    private LinearLayout hairColorGallery;
    /**
     * The last accepted point of the current stroke, in view coordinates; set by touch_start and
     * advanced by touch_move.
     */
    private float mX, mY;
    private ImageView imgeColorPick;
    private float startX, startY;
    /**
     * The smallest move, in pixels on either axis, that touch_move turns into a segment; smaller
     * moves leave mX and mY unchanged, so they add up until they pass the limit.
     */
    private final float TOUCH_TOLERANCE = 1;
    /**
     * When true, onTouch passes gestures to both views for panning and zooming instead of
     * painting.
     */
    private boolean isZoomRequired;
    private EffectsClickListner listner;
    private View hairColorView;
    private View hairColorGalView;
    /**
     * topImage tinted with the current colour. The back view shows it in draw mode, and erase mode
     * paints it under the front. It is null when toColor failed.
     */
    private Bitmap Colorized;
    private CircularImageView1 hairColorGalImg;
    private CircularImageView2 hairColorSelected;
    /**
     * Canvas onto the current bitmap; it is recreated wherever bitmap is replaced, since a canvas
     * keeps drawing into the bitmap it was given.
     */
    private Canvas pcanvas;
    private Paint dummyLayerPaint;
    /**
     * Used only as the starting stroke width in touch_start and initFunction; touch_move switches
     * both paints to brushSize before anything is drawn.
     */
    private int brushwidth = 30;
    /**
     * Holds at most one quadratic segment, since touch_move draws and resets it after each one.
     */
    private Path tmpPath;
    private Canvas dummyLayerCanvas;
    /**
     * Mask of the painted area, the size of the image. Draw mode strokes it opaque red and erase
     * mode clears it. It is never shown, but the settings methods XOR it over topImage to rebuild
     * the front.
     */
    private Bitmap dummyLayerBmp;
    /**
     * Paint whose strokes clear front pixels; set up in initFunction.
     */
    private Paint mPaint;
    /**
     * Scratch layer for settingsForEraseMode: topImage with the painted area cut out.
     */
    private Bitmap drawModeBitmap;
    private Canvas myDrawModeCanavs;
    /**
     * Flattened back and front layers made by combinedTopImage before they are copied into bitmap.
     */
    private Bitmap myCombinedBitmap;
    private Canvas myCombineCanvas = null;
    /**
     * Front working layer shown by hairColorImgFront and painted through pcanvas.
     */
    private Bitmap bitmap;
    private RelativeLayout hairColorScrollParent;
    /**
     * Back and front views are stacked, so transparent front pixels show the back bitmap.
     */
    ImageViewTouchAndDraw hairColorImgBack;
    ImageViewTouchAndDraw hairColorImgFront;
    private ImageViewTouch hairColorImgCompare;
    /**
     * Mutable copy of srcBitmap that every tint and rebuild starts from; srcBitmap itself is kept
     * for the compare view.
     */
    private Bitmap topImage;
    private TextView haircolor_draw, haircolor_erase;
    private ImageView haircolor_cancel, haircolor_done;
    private String srcPath;
    private Bitmap srcBitmap;
    /**
     * Swatch colours in gallery order; a colour's index is also its swatch view id, and index plus
     * 100 is its tick id, so the two id ranges stay apart while there are fewer than 100 colours.
     */
    private String[] hairColor = new String[]{"#4254b9", "#3b91c3", "#0180ba", "#018ece", "#019db1", "#23818e", "#014448", "#9c507c",
            "#d25967", "#870116", "#7c1711", "#b34a20", "#c14016", "#854158", "#4b4aa4", "#751b82", "#8e3089", "#4c2f73",
            "#87638d", "#015d62", "#077c11", "#01984e", "#59a970", "#457d10", "#85bb00", "#7b7b2c", "#887711", "#c8961f",
            "#cd8d14", "#ca8630", "#6e6773", "#648290", "#3b5562", "#597281", "#50614f", "#606556", "#352a2a"};
    private KProgressHUD progressHUD;
    /**
     * Size of topImage, given to every layer so all of them line up when drawn at 0,0; both stay 0
     * until onCreateView reads them.
     */
    private int imageViewHeight = 0, imageViewWidth = 0;
    /**
     * Set by initFunction just before its drawMode call, and cleared by the first drawMode call.
     */
    private boolean isFirstTimeLaunch = false;
    /**
     * Current stroke and brush-preview size: seek bar progress plus 30.
     */
    private int brushSize = 30;

    public HairColorFragment() {
    }

    /**
     * Highlights the draw label and greys out the erase label, using colour fields inherited from
     * the base class.
     */
    private void activeDraw() {
        setCompoundDrawableColor(haircolor_draw, activeColor, activeColor);
        setCompoundDrawableColor(haircolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    private void activeErase() {
        setCompoundDrawableColor(haircolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(haircolor_erase, activeColor, activeColor);
    }

    /**
     * This is reached from removeFragment and onDestroy, so the same bitmaps can pass through it
     * more than once. Bitmap.recycle does nothing on a bitmap that is already recycled.
     */
    private void clearBitmaps() {
        recycleBitmap(srcBitmap);
        recycleBitmap(topImage);
        recycleBitmap(bitmap);
        recycleBitmap(Colorized);
        recycleBitmap(myCombinedBitmap);
        recycleBitmap(drawModeBitmap);
        recycleBitmap(dummyLayerBmp);
    }

    /**
     * The dialog opens on green. Its OK path matches a swatch click, except that every tick is
     * hidden and none is shown, since a picked colour has no swatch. Cancel changes nothing.
     */
    private void colorPicker() {
        AmbilWarnaDialog colorPicker = new AmbilWarnaDialog(getActivity(), Color.GREEN, new AmbilWarnaDialog.OnAmbilWarnaListener() {

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {

                disableOtherImageView();

                // toColor returns null on failure; the back view then keeps whatever it showed
                // before.
                Colorized = toColor(topImage, color);
                if (Colorized != null && !Colorized.isRecycled()) {
                    hairColorImgBack.setImageBitmap(Colorized);
                }
                // Rebuilds the front from topImage and the mask, so strokes made earlier show the
                // new tint, and puts the mask paint back into draw mode.
                settingsForDrawMode();
                dummyLayerPaint.setXfermode(null);

                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmap(bitmap);
                }

                hairColorImgFront.setOnTouchListener(HairColorFragment.this);

                if (Colorized != null && !Colorized.isRecycled()) {
                    hairColorImgBack.setImageBitmapReset(Colorized, true);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmapReset(bitmap, true);
                }

                activeDraw();
                System.gc();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }
        });
        colorPicker.show();
    }

    /**
     * Solid 80 by 80 swatch of the given colour; its shown size comes from the layout params set
     * in setHairColor.
     */
    private Bitmap createColorBtimap(int value) {
        Bitmap localBitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        localBitmap.eraseColor(value);

        return localBitmap;
    }

    private Bitmap createFinalBmp() {
        // Both casts assume the views hold BitmapDrawables, which every setImageBitmap call here
        // gives them.
        Bitmap backBitmap = ((BitmapDrawable) hairColorImgBack.getDrawable()).getBitmap();
        Bitmap frontBitmap = ((BitmapDrawable) hairColorImgFront.getDrawable()).getBitmap();

        Bitmap combinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);

        Canvas combineCanvas = new Canvas();

        combineCanvas.setBitmap(combinedBitmap);
        // Back first and front second, so the transparent holes in the front let the tinted back
        // pixels through. Both bitmaps are image-sized, which makes the views' zoom irrelevant
        // here.
        combineCanvas.drawBitmap(backBitmap, 0, 0, null);
        combineCanvas.drawBitmap(frontBitmap, 0, 0, null);

        // A copy is returned because combinedBitmap is recycled below. The view bitmaps stay until
        // onDestroy, as the views show them while SaveTask runs.
        Bitmap finalBitmap = combinedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        recycleBitmap(combinedBitmap);

        return finalBitmap;
    }

    /**
     * Makes the ring shown as the brush preview. For drawableSize 30 and radius 15 it makes a 30
     * by 30 bitmap with a white 2 px ring centred at 15,15, radius 13.
     */
    private Bitmap createbrush(final int drawableSize, final int radius, final Paint.Style style) {
        Bitmap b = Bitmap.createBitmap(drawableSize, drawableSize, Bitmap.Config.ARGB_8888);

        Bitmap newBitmap = b.copy(b.getConfig(), true);

        Canvas c = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(style);
        paint.setStrokeWidth(2);
        // The 2 px inset keeps the ring's stroke inside the bitmap's edges.
        c.drawCircle(drawableSize / 2, drawableSize / 2, radius - 2, paint);
        return newBitmap;
    }

    private void deSelectAll() {
        setCompoundDrawableColor(haircolor_draw, textDeactiveColor, drawableDeactiveColor);
        setCompoundDrawableColor(haircolor_erase, textDeactiveColor, drawableDeactiveColor);
    }

    /**
     * Hides every tick by looking up ids 100 and up; each one must exist, so setHairColor has to
     * have run first.
     */
    private void disableOtherImageView() {
        for (int i = 0; i < hairColor.length; i++) {
            CircularImageView2 otherImageView = (CircularImageView2) hairColorView
                    .findViewById(i + 100);
            otherImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the nine matrix entries in the order that the Matrix index constants such as
     * MTRANS_X address.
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
     * Binds every view field and listener; every other method here assumes these fields are set,
     * so this runs first in onCreateView.
     */
    private void initViews() {

        hairColorImgBack = (ImageViewTouchAndDraw) hairColorView.findViewById(R.id.haircolor_imageview_background);
        hairColorImgFront = (ImageViewTouchAndDraw) hairColorView.findViewById(R.id.haircolor_imageview_foreground);
        haircolor_draw = (TextView) hairColorView.findViewById(R.id.text_hair_draw);
        haircolor_erase = (TextView) hairColorView.findViewById(R.id.text_hair_erase);

        haircolor_cancel = (ImageView) hairColorView.findViewById(R.id.img_haircolor_clear);
        haircolor_done = (ImageView) hairColorView.findViewById(R.id.img_haircolor_done);

        hairColorScrollParent = (RelativeLayout) hairColorView.findViewById(R.id.hair_color_scroll_parent);

        hairColorGallery = (LinearLayout) hairColorView.findViewById(R.id.hair_color_gallery);

        mBrushSizeSeekBar = (AppCompatSeekBar) hairColorView.findViewById(R.id.haircolor_brushsize_seekbar);
        fingerPaint = (ImageView) hairColorView.findViewById(R.id.haircolor_fingerpoint);
        hairColorImgCompare = (ImageViewTouch) hairColorView.findViewById(R.id.haircolor_imageview_compare);

        hairColorScrollParent = (RelativeLayout) hairColorView.findViewById(R.id.hair_color_scroll_parent);

        imgeColorPick = (ImageView) hairColorView.findViewById(R.id.img_color_pick);
        imgeColorPick.setOnClickListener(this);

        // While the button is held, the unedited srcBitmap covers the edit. Returning true keeps
        // the gesture with this listener, so its ACTION_UP arrives here.
        hairColorView.findViewById(R.id.comapre_hair_color).setOnTouchListener((v, event) -> {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    hairColorImgCompare.setVisibility(View.VISIBLE);
                    hairColorImgCompare.setImageBitmap(srcBitmap);
                    break;
                case MotionEvent.ACTION_UP:
                    hairColorImgCompare.setVisibility(View.INVISIBLE);
                    break;
            }
            return true;
        });
        haircolor_draw.setOnClickListener(this);
        haircolor_erase.setOnClickListener(this);
        haircolor_cancel.setOnClickListener(this);
        haircolor_done.setOnClickListener(this);
        mBrushSizeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Frees the working bitmaps, reports a cancel and removes the fragment.
     */
    private void removeFragment() {
        clearBitmaps();
        if (listner != null)
            listner.onEffectCancel();

        try {
            // commit throws IllegalStateException once the activity has saved its state; the
            // fallback removes the fragment anyway and accepts that the change may be lost.
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }

    }

    /**
     * SRC_IN keeps each drawable's shape but replaces its colour; empty slots in the four-element
     * compound drawable array are skipped.
     */
    private void setCompoundDrawableColor(TextView textView, int textColor, int drawableColor) {
        textView.setTextColor(textColor);

        Drawable[] drawables = textView.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null)
                drawable.setColorFilter(new PorterDuffColorFilter(drawableColor, PorterDuff.Mode.SRC_IN));
        }
    }

    private void setHairColor() {

        // Swatch size is a tenth of the inherited width field; for a width of 1080 that is 108 px,
        // with a 118 px tick.
        int dimension = width / 10;

        for (int i = 0; i < hairColor.length; i++) {
            // Inflated with no parent, so the layout params below are set explicitly.
            hairColorGalView = getLayoutInflater().inflate(R.layout.haircolor_gal_lay, null);
            hairColorGalImg = (CircularImageView1) hairColorGalView.findViewById(R.id.haircolor_img);
            hairColorSelected = (CircularImageView2) hairColorGalView.findViewById(R.id.haircolor_tick);

            // swatch views use the colour index as id, their tick views the index plus 100
            hairColorGalImg.setId(i);
            hairColorSelected.setId(i + 100);
            hairColorGalImg.setImageBitmap(createColorBtimap(Color.parseColor(hairColor[i])));

            hairColorGalImg.setLayoutParams(new FrameLayout.LayoutParams(dimension, dimension));

            hairColorGalImg.setBorderWidth(3);

            hairColorSelected.setLayoutParams(new FrameLayout.LayoutParams(dimension + 10, dimension + 10));

            hairColorGallery.addView(hairColorGalView);
        }

        imgeColorPick.setLayoutParams(new LinearLayout.LayoutParams(dimension, dimension));
    }

    /**
     * Looks swatches up by their index id, so it must run after setHairColor has added them.
     */
    private void setOnclickOfHairColor() {
        for (int i = 0; i < hairColor.length; i++) {
            final ImageView imageView = (ImageView) hairColorView.findViewById(i);

            imageView.setOnClickListener(new OnClickListener() {
                // Each listener keeps its own swatch id, which equals the loop index, for the
                // colour lookup and the tick id.
                int id = imageView.getId();

                @Override
                public void onClick(View v) {

                    disableOtherImageView();
                    for (int i = 0; i < hairColor.length; i++) {
                        ImageView otherImageView = (ImageView) hairColorView
                                .findViewById(i);

                    }
                    // Tints from topImage, never from the last tint, so colours don't stack.
                    Colorized = toColor(topImage, Color.parseColor(hairColor[id]));
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmap(Colorized);
                    }

                      settingsForDrawMode();
                      dummyLayerPaint.setXfermode(null);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmap(bitmap);
                    }

                    hairColorImgFront.setOnTouchListener(HairColorFragment.this);

                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmapReset(Colorized, true);
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmapReset(bitmap, true);
                    }

                    // Shows only the clicked swatch's tick, after disableOtherImageView has hidden
                    // them all.
                    CircularImageView2 completeTick = (CircularImageView2) hairColorView
                            .findViewById(id + 100);
                    completeTick.setVisibility(View.VISIBLE);

                    activeDraw();
                    System.gc();
                }
            });
        }
    }

    /**
     * If flattening throws, the edit closes as a cancel. The done button stays disabled, but the
     * fragment is being removed anyway.
     */
    private void setResult() {
        try {
            Bitmap bmp = createFinalBmp();
            new SaveTask(bmp).execute();
        } catch (Exception e) {
            e.printStackTrace();
            removeFragment();
        }
    }

    /**
     * The saved path goes to the listener before the fragment is removed, using the same commit
     * fallback as removeFragment.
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

    private void showLoading() {
        // Not cancellable, so the HUD stays up until SaveTask's onPostExecute dismisses it.
        progressHUD.setCancellable(false);
        progressHUD.setLabel("Please wait...");
        progressHUD.setDetailsLabel("");
        progressHUD.show();
    }

    /**
     * Draws a curve from the last point towards the midpoint of the move. With mX,mY at 10,10 and
     * a move to 20,14, it draws a quad from 10,10 to 15,12 with 10,10 as control. The path then
     * restarts at 15,12 and mX,mY become 20,14.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

            mPaint.setStrokeWidth(brushSize);
            dummyLayerPaint.setStrokeWidth(brushSize);

            // The same segment clears the front and marks or clears the mask, keeping the two in
            // step.
            pcanvas.drawPath(tmpPath, mPaint);
            dummyLayerCanvas.drawPath(tmpPath, dummyLayerPaint);
            // Each segment is drawn once and dropped, so the blurred strokes are not redrawn over
            // their own earlier parts.
            tmpPath.reset();

            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Only sets the start point; nothing is drawn until touch_move passes TOUCH_TOLERANCE, so a
     * tap alone paints nothing.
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
     * The last half segment, from the final midpoint to the lift point, is not drawn.
     */
    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Flattens srcTop under srcDraw into myCombinedBitmap, then copies that into a fresh front
     * bitmap and points pcanvas at it. The back view keeps its own bitmap.
     */
    protected void combinedTopImage(Bitmap srcTop, Bitmap srcDraw) {
        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }
        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(srcTop, 0, 0, null);
        myCombineCanvas.drawBitmap(srcDraw, 0, 0, null);


        // bitmap is replaced only when it already exists.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);
    }

    /**
     * Mode 1 puts the tinted image behind the front and mode 2 puts the plain image there. Any
     * other mode returns before the touch listener is set. A non-zero flag first flattens the
     * current views through combinedTopImage. The first call after initFunction ignores flag, only
     * installs the images and clears isFirstTimeLaunch.
     */
    public void drawMode(int flag, int mode) {

        // This branch never sets the touch listener; onCreateView has set it on the front view
        // before initFunction runs.
        if (isFirstTimeLaunch) {

            isFirstTimeLaunch = false;

            switch (mode) {
                case 1:
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmapReset(Colorized, true, null);
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmapReset(bitmap, true, null);
                    } else {
                        return;
                    }

                    break;

                case 2:
                    if (topImage != null && !topImage.isRecycled()) {
                        hairColorImgBack.setImageBitmapReset(topImage, true, null);
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmapReset(bitmap, true, null);
                    } else {
                        return;
                    }

                    break;
            }

        }

        else {
            // The views' current bitmaps are flattened only when asked, which makes the visible
            // result the new front.
            if (flag != 0) {
                Bitmap backBitmap = ((BitmapDrawable) hairColorImgBack.getDrawable()).getBitmap();
                Bitmap frontBitmap = ((BitmapDrawable) hairColorImgFront.getDrawable()).getBitmap();

                combinedTopImage(backBitmap, frontBitmap);
            }

            switch (mode) {
                case 1:
                    if (Colorized != null && !Colorized.isRecycled()) {
                        hairColorImgBack.setImageBitmap(Colorized);
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmap(bitmap);
                    }

                    break;

                case 2:
                    if (topImage != null && !topImage.isRecycled()) {
                        hairColorImgBack.setImageBitmap(topImage);
                    }

                    if (bitmap != null && !bitmap.isRecycled()) {
                        hairColorImgFront.setImageBitmap(bitmap);
                    }

                    break;

                default:
                    return;
            }
            hairColorImgFront.setOnTouchListener(HairColorFragment.this);
        }
    }

    /**
     * Requires topImage and the image size to be set, since every layer is allocated at that size.
     * It is called from onCreateView after both.
     */
    public void initFunction() {
        dummyLayerPaint = new Paint();
        dummyLayerPaint.setColor(Color.RED);
        dummyLayerPaint.setAntiAlias(true);
        dummyLayerPaint.setStyle(Paint.Style.STROKE);
        dummyLayerPaint.setStrokeWidth(brushwidth);
        dummyLayerPaint.setStrokeJoin(Paint.Join.ROUND);
        dummyLayerPaint.setStrokeCap(Paint.Cap.ROUND);
        // Red blurred stroke with round ends; its shape matches mPaint's, so the mask covers
        // exactly what the front lost.
        dummyLayerPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        dummyLayerPaint.setFilterBitmap(false);

        mPaint = new Paint();
        mPaint.setAlpha(0);
        // DST_IN keeps the destination scaled by the source alpha. With alpha 0, front pixels
        // under the stroke are cleared, with soft edges from the blur.
        mPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);

        tmpPath = new Path();

        dummyLayerBmp = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        dummyLayerCanvas = new Canvas();
        dummyLayerCanvas.setBitmap(dummyLayerBmp);

        // The front starts as a plain copy of topImage, and the mask starts empty.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);

        isFirstTimeLaunch = true;
        // With isFirstTimeLaunch set, this only installs Colorized and bitmap in the views.
        drawMode(0, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_haircolor_clear:
                removeFragment();
                break;
            case R.id.img_haircolor_done:
                // Blocks a second save until SaveTask re-enables the button.
                haircolor_done.setEnabled(false);
                setResult();
                break;

            // The back shows the plain image and the front is rebuilt as tint over painted areas.
            // Clearing front pixels then restores the original there, while CLEAR removes the same
            // stroke from the mask.
            case R.id.text_hair_erase:
                activeErase();

                settingsForEraseMode();

                if (topImage != null && !topImage.isRecycled()) {
                    hairColorImgBack.setImageBitmap(topImage);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmap(bitmap);
                }

                hairColorImgFront.setOnTouchListener(HairColorFragment.this);


                dummyLayerPaint.setXfermode(new PorterDuffXfermode(Mode.CLEAR));
                break;

            // The front is rebuilt from topImage minus the mask, the back shows the tint, and the
            // mask paint goes back to drawing.
            case R.id.text_hair_draw:

                settingsForDrawMode();

                activeDraw();

                if (Colorized != null && !Colorized.isRecycled()) {
                    hairColorImgBack.setImageBitmap(Colorized);
                }

                if (bitmap != null && !bitmap.isRecycled()) {
                    hairColorImgFront.setImageBitmap(bitmap);
                }

                hairColorImgFront.setOnTouchListener(HairColorFragment.this);

                dummyLayerPaint.setXfermode(null);
                break;
            case R.id.img_color_pick:
                colorPicker();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        hairColorView = inflater.inflate(LAYOUT_ID, container, false);
        initViews();

        progressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Assumes the fragment was created with an arguments bundle.
        srcPath = getArguments().getString("srcPath");

        // Removal is only queued here, so the method carries on; a failed load below also removes
        // the fragment.
        if (srcPath == null) {
            removeFragment();
        }

        try {
            // Loads the image scaled against the inherited width field; any exception is treated
            // like a missing image.
            srcBitmap = getScaledBitamp(srcPath, width);
        } catch (Exception e) {
            e.printStackTrace();
            srcBitmap = null;
        }

        if (srcBitmap != null) {
            topImage = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

            hairColorImgBack.setScaleType(ScaleType.MATRIX);
            hairColorImgFront.setScaleType(ScaleType.MATRIX);
            hairColorImgCompare.setScaleType(ScaleType.MATRIX);

            // Must come before initFunction, which allocates every layer at this size.
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();

            hairColorImgFront.setOnTouchListener(this);

            hairColorImgCompare.setVisibility(View.INVISIBLE);

            // Shows the preview ring at the default size before the seek bar moves.
            fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));

            // Colour index 0 is the starting tint, made before initFunction shows it; no tick is
            // shown for it.
            Colorized = toColor(topImage, Color.parseColor(hairColor[0]));

            initFunction();

            setHairColor();

            setOnclickOfHairColor();
        } else {
            removeFragment();
        }

       // Runs on both the success and failure paths, leaving draw as the highlighted mode.
       deSelectAll();
       activeDraw();

        return hairColorView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // For progress 20, brushSize becomes 50; both paints and the preview ring follow at once.
        brushSize = progress + 30;
        dummyLayerPaint.setStrokeWidth(brushSize);
        mPaint.setStrokeWidth(brushSize);
        fingerPaint.setImageBitmap(createbrush(brushSize, brushSize / 2, Paint.Style.STROKE));
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();

        if (view != null) {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Back's key-down and all other keys return false, so they pass on unhandled.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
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
     * Paints on the front view's layers, unless isZoomRequired sends the gesture to both views for
     * zoom.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageViewTouchAndDraw front;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (isZoomRequired) {
            try {
                front = (ImageViewTouchAndDraw) v;
                hairColorImgBack.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                hairColorImgFront.setDrawMode(ImageViewTouchAndDraw.DrawMode.IMAGE);
                hairColorImgBack.onTouchEvent(event);


                return front.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                return false;
            }

        } else {
            // map view touch coordinates into bitmap coordinates for both drawing canvases
            Matrix drawMatrix = new Matrix();
            // Uses only translation and scale. With an image matrix of scale 2 and translation
            // 100,50, a touch at 300,250 is shifted to 200,200, then scaled by the inverse's 0.5
            // to 100,100 in the bitmap.
            front = (ImageViewTouchAndDraw) v;

            Matrix m = new Matrix(front.getImageMatrix());

            drawMatrix.reset();
            float[] drawMatrixValues = getMatrixValues(m);
            m.invert(m);
            float[] invertMatrixValues = getMatrixValues(m);
            drawMatrix.postTranslate(-drawMatrixValues[Matrix.MTRANS_X], -drawMatrixValues[Matrix.MTRANS_Y]);
            drawMatrix.postScale(invertMatrixValues[Matrix.MSCALE_X], invertMatrixValues[Matrix.MSCALE_Y]);

            // Both canvases get the same matrix, so the mask stays aligned with the front.
            pcanvas.setMatrix(drawMatrix);
            dummyLayerCanvas.setMatrix(drawMatrix);

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    startX = event.getX();
                    startY = event.getY();

                    touch_start(startX, startY);

                    // Centres the brush preview, brushSize px wide, on the touch point.
                    lp.leftMargin = (int) (startX - brushSize / 2);
                    lp.topMargin = (int) (startY - brushSize / 2);

                    fingerPaint.setLayoutParams(lp);

                    // The colour strip is hidden while a finger is down and comes back on
                    // ACTION_UP.
                    hairColorScrollParent.setVisibility(View.INVISIBLE);
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    touch_up();

                    hairColorScrollParent.setVisibility(View.VISIBLE);

                    break;
                }
                case MotionEvent.ACTION_MOVE: {

                    startX = event.getX();
                    startY = event.getY();
                    touch_move(startX, startY);
                    lp.leftMargin = (int) (startX - brushSize / 2);
                    lp.topMargin = (int) (startY - brushSize / 2);
                    fingerPaint.setLayoutParams(lp);
                    break;

                }
            }
            // Hands the front layer to the view again after each event, so the new strokes are
            // shown.
            front.setImageBitmap(bitmap);
            return true;
        }
    }

    public void setOnEfectClickListner(EffectsClickListner listner) {
        this.listner = listner;
    }

    /**
     * XOR over opaque image pixels leaves them transparent wherever the mask is painted, so the
     * new front shows the back through every earlier stroke.
     */
    protected void settingsForDrawMode() {
        Paint tmpDummyPaint = new Paint();
        tmpDummyPaint.setXfermode(new PorterDuffXfermode(Mode.XOR));

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        pcanvas.drawBitmap(dummyLayerBmp, 0, 0, tmpDummyPaint);

    }

    /**
     * Builds the front as the tint with topImage-minus-mask over it. The result shows the tint
     * only where the mask is painted, and clearing it reveals the plain image behind.
     */
    protected void settingsForEraseMode() {
        if (drawModeBitmap != null) {
            drawModeBitmap.recycle();
            drawModeBitmap = null;
        }
        Paint tmpDummyPaint = new Paint();
        tmpDummyPaint.setXfermode(new PorterDuffXfermode(Mode.XOR));


        drawModeBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        myDrawModeCanavs = new Canvas();
        myDrawModeCanavs.setBitmap(drawModeBitmap);
        myDrawModeCanavs.drawBitmap(topImage, 0, 0, null);
        myDrawModeCanavs.drawBitmap(dummyLayerBmp, 0, 0, tmpDummyPaint);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        if (Colorized != null && !Colorized.isRecycled()) {
            pcanvas.drawBitmap(Colorized, 0, 0, null);
        }
        pcanvas.drawBitmap(drawModeBitmap, 0, 0, null);


    }

    /**
     * Returns a new bitmap with the hair-colour blend applied to src; src itself is not changed.
     */
    public Bitmap toColor(Bitmap src, int value) {
        int height = src.getHeight();
        int width = src.getWidth();
        try
        {

            // Filled with the requested colour before the filter is built, and left in the static
            // field afterwards.
            colorBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);

            colorBitmap.eraseColor(value);


            GPUImageFilterTools gpuImageFilterTools = new GPUImageFilterTools();
            GPUImage gpuImage = new GPUImage(getActivity());

            gpuImage.setFilter(gpuImageFilterTools.ApplyHairColorBlending(getActivity()));
            gpuImage.setImage(src);
            return gpuImage.getBitmapWithFilterApplied(src);

        }catch (Exception | OutOfMemoryError e){
            return null;
        }
    }

    /**
     * onEffectApplied receives the saved file's path. onEffectCancel follows a clear, back key,
     * failed load or failed save.
     */
    public interface EffectsClickListner {
        public void onEffectApplied(String path);

        public void onEffectCancel();
    }

    /**
     * Saves off the main thread. resultBitmap is a separate copy of the views' bitmaps, which are
     * freed in onDestroy once the fragment is gone. A null path means the save failed, and the
     * fragment then closes as a cancel.
     */
    private class SaveTask extends AsyncTask<Void, Void, String> {

        /**
         * Flattened copy from createFinalBmp; the task owns it.
         */
        private Bitmap resultBitmap;

        public SaveTask(Bitmap resultBitmap) {
            this.resultBitmap = resultBitmap;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                if (resultBitmap != null) {
                    // Gives null when there is no bitmap or the save throws, which onPostExecute
                    // treats as a failure.
                    return saveImageToSdcard(getActivity(), AppUtils.HAIRCOLOR, 100, resultBitmap);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);

            hideLoading();

            // Re-enabled on both outcomes, matching the disable in onClick.
            haircolor_done.setEnabled(true);

            if (path != null) {
                setResult(path);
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
