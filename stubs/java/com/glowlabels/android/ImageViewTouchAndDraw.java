// Stand-in for com.glowlabels.android.ImageViewTouchAndDraw, a zoomable image view that also draws, with its
// DrawMode enum. Small working replacement on imagezoom's ImageViewTouch:
// in IMAGE mode touches pan and zoom the image; in DRAW mode a touch draws its path (a brush stroke) over the
// image. It shows bitmaps as BitmapDrawable (getDrawable() is one), keeps the zoom when the same bitmap is
// set again after drawing into it, and has the older setImageBitmapReset forms.
package com.glowlabels.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewTouchAndDraw extends ImageViewTouch {

    public enum DrawMode {
        IMAGE, DRAW
    }

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DrawMode mDrawMode = DrawMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setColor(Color.argb(160, 255, 64, 129));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(30f);
    }

    public void setDrawMode(DrawMode mode) {
        mDrawMode = mode;
    }

    /** Shows the bitmap; with reset the zoom goes back to the start, else it is kept. */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        setImageBitmapReset(bitmap, reset, null);
    }

    /** Shows the bitmap; with reset the display matrix becomes matrix (null: fit), else the zoom is kept. */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix matrix) {
        setImageBitmap(bitmap, reset ? matrix : getDisplayMatrix(), -1f, -1f);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) getDrawable()).getBitmap() == bitmap) {
            // the same bitmap drawn into again: show it as it is now, at the same zoom
            invalidate();
            return;
        }
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        mPath.reset();
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap), matrix, minZoom, maxZoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawMode != DrawMode.DRAW) {
            return super.onTouchEvent(event);
        }
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPath.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mPath.lineTo(point[0], point[1]);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPath.isEmpty()) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.concat(getImageMatrix());
            canvas.drawPath(mPath, mPaint);
            canvas.restore();
        }
    }
}
