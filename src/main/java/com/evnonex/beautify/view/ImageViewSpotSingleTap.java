package com.evnonex.beautify.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evnonex.beautify.util.BitmapScaler;

import java.util.ArrayList;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Zoomable photo for spot removal: a single tap reports the tapped point in bitmap pixels, and
 * each removed spot's disc is filled with the colour of the skin around it.
 */
public class ImageViewSpotSingleTap extends ImageViewTouch {

    public interface OnTapListener {
        void onTap(float[] point, float scale);
    }

    private OnTapListener tapListener;
    private int brushSize = 10;
    private Bitmap original;
    private Bitmap result;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private ArrayList<Point> lastPoints = new ArrayList<>();
    private ArrayList<Bitmap> lastSpots = new ArrayList<>();
    private ArrayList<Integer> lastSizes = new ArrayList<>();

    public ImageViewSpotSingleTap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSpotSingleTap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    /**
     * The view shows an editable copy of the bitmap; the bitmap itself stays as the original.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        result = bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        super.setImageBitmap(result);
        requestLayout();
    }

    /**
     * Takes the photo's own size, scaled down to fit when larger, so a capture of its container
     * holds the photo alone, at its size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = BitmapScaler.fitSize(original, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (tapListener != null && result != null) {
            Matrix inverse = new Matrix();
            getImageViewMatrix().invert(inverse);
            float[] point = {e.getX(), e.getY()};
            inverse.mapPoints(point);
            tapListener.onTap(point, getScale());
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Redraws the photo from the original with every spot disc filled from its surroundings.
     * isDone marks the last render before the result is captured; it draws the same.
     */
    public void removeBlemish(boolean isDone, ArrayList<Path> paths, ArrayList<Point> points,
                              ArrayList<Bitmap> spots, ArrayList<Integer> sizes) {
        lastPoints = points;
        lastSpots = spots;
        lastSizes = sizes;
        render(false);
    }

    /**
     * While showOriginal is true the untouched photo is shown.
     */
    public void isBeforeAndAfter(boolean showOriginal, Bitmap bitmap) {
        render(showOriginal);
    }

    /**
     * Mean colour of the skin just outside the spot's square: a 2 px ring around it.
     */
    private int around(int left, int top, int size) {
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = top - 2; y < top + size + 2; y++) {
            for (int x = left - 2; x < left + size + 2; x++) {
                boolean inside = x >= left && x < left + size && y >= top && y < top + size;
                if (inside || x < 0 || y < 0 || x >= result.getWidth() || y >= result.getHeight()) {
                    continue;
                }
                int c = result.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        return n == 0 ? Color.TRANSPARENT : Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    private void render(boolean showOriginal) {
        if (result == null || original == null || original.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(original, 0, 0, null);
        if (!showOriginal) {
            for (int i = 0; i < lastSpots.size(); i++) {
                Point point = lastPoints.get(i);
                int size = lastSizes.get(i);
                paint.setColorFilter(new PorterDuffColorFilter(around(point.x, point.y, size), PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(lastSpots.get(i), point.x, point.y, paint);
            }
            paint.setColorFilter(null);
        }
        invalidate();
    }
}
