package com.evnonex.beautify.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The focus effect of the Focus tool: an overlay in blurLayout draws the blurred photo over the
 * sharp one and leaves a sharp circle (type 2) or horizontal band (type 1) that follows the
 * finger; type 0 shows no blur.
 */
public class BlurUtil {

    private final Fragment owner;
    private final RelativeLayout blurLayout;
    private FocusView focusView;
    private Bitmap circularBitmap;
    private Bitmap linearBitmap;
    private int blurType = 2;
    /**
     * Focus centre as a fraction of the view, and the sharp radius as a fraction of its width.
     */
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    private float focusRadius = 0.25f;

    public BlurUtil(Fragment owner, RelativeLayout blurLayout) {
        this.owner = owner;
        this.blurLayout = blurLayout;
    }

    /**
     * New blurred bitmaps; unless they come from a change of strength, the focus returns to the
     * centre.
     */
    public void setBitmaps(boolean progressChanged, Bitmap circular, Bitmap linear) {
        circularBitmap = circular;
        linearBitmap = linear;
        if (!progressChanged) {
            focusX = 0.5f;
            focusY = 0.5f;
        }
    }

    /**
     * Adds the overlay to blurLayout the first time, and redraws it.
     */
    public void initBlurUtil() {
        if (focusView == null) {
            Context context = owner.getActivity() != null ? owner.getActivity() : blurLayout.getContext();
            focusView = new FocusView(context);
            blurLayout.addView(focusView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        focusView.invalidate();
    }

    public void setBlurType(int type) {
        blurType = type;
        if (focusView != null) {
            focusView.setVisibility(type == 0 ? View.INVISIBLE : View.VISIBLE);
            focusView.invalidate();
        }
    }

    /**
     * Moves the sharp area to the touched point (coordinates of the photo view, which has the
     * overlay's size).
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if (focusView == null || focusView.getWidth() == 0 || focusView.getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                focusX = Math.max(0f, Math.min(1f, event.getX() / focusView.getWidth()));
                focusY = Math.max(0f, Math.min(1f, event.getY() / focusView.getHeight()));
                focusView.invalidate();
                return true;
            default:
                return true;
        }
    }

    private class FocusView extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        FocusView(Context context) {
            super(context);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap blurred = blurType == 1 ? linearBitmap : circularBitmap;
            if (blurType == 0 || blurred == null || blurred.isRecycled() || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Fit-centre, as the photo below is shown.
            float scale = Math.min((float) getWidth() / blurred.getWidth(), (float) getHeight() / blurred.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - blurred.getWidth() * scale) / 2f, (getHeight() - blurred.getHeight() * scale) / 2f);
            int layer = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null);
            canvas.drawBitmap(blurred, matrix, bitmapPaint);
            float cx = focusX * getWidth();
            float cy = focusY * getHeight();
            float radius = focusRadius * getWidth();
            int[] colors = {Color.BLACK, Color.BLACK, Color.TRANSPARENT};
            if (blurType == 2) {
                clearPaint.setShader(new RadialGradient(cx, cy, radius, colors, new float[]{0f, 0.7f, 1f}, Shader.TileMode.CLAMP));
                canvas.drawCircle(cx, cy, radius, clearPaint);
            } else {
                clearPaint.setShader(new LinearGradient(0, cy, 0, cy + radius, colors, new float[]{0f, 0.7f, 1f}, Shader.TileMode.MIRROR));
                canvas.drawRect(0, cy - radius, getWidth(), cy + radius, clearPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
