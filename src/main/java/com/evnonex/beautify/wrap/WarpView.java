package com.evnonex.beautify.wrap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evnonex.beautify.util.BitmapScaler;

/**
 * Liquify view of the slim tool. The view takes the bitmap's size and draws it through a mesh;
 * dragging a finger pushes the mesh points under it along the drag (reshape: wide brush, refine:
 * narrow brush) or pulls them back towards their original place (restore).
 */
public class WarpView extends View {

    private static final int MODE_RESHAPE = 0;
    private static final int MODE_REFINE = 2;
    private static final int MODE_RESTORE = 3;

    private static final int MESH_WIDTH = 40;
    private static final int MESH_HEIGHT = 40;
    private static final int COUNT = (MESH_WIDTH + 1) * (MESH_HEIGHT + 1);

    private final float[] verts = new float[COUNT * 2];
    private final float[] orig = new float[COUNT * 2];
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int mode = MODE_REFINE;
    private boolean showOriginal;
    private float lastX, lastY;

    public WarpView(Context context) {
        super(context);
    }

    public WarpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WarpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows the bitmap unwarped and starts a new mesh over it.
     */
    public void setWarpBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        int index = 0;
        for (int y = 0; y <= MESH_HEIGHT; y++) {
            float fy = bitmap.getHeight() * y / (float) MESH_HEIGHT;
            for (int x = 0; x <= MESH_WIDTH; x++) {
                float fx = bitmap.getWidth() * x / (float) MESH_WIDTH;
                orig[index * 2] = verts[index * 2] = fx;
                orig[index * 2 + 1] = verts[index * 2 + 1] = fy;
                index++;
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * true shows the original bitmap, false the warped one again.
     */
    public void compareWarp(boolean showOriginal) {
        this.showOriginal = showOriginal;
        invalidate();
    }

    /**
     * Brush radius in bitmap pixels: a fifth of the shorter side to reshape, a tenth to refine
     * and restore.
     */
    private float radius() {
        float side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return mode == MODE_RESHAPE ? side / 5f : side / 10f;
    }

    /**
     * Moves the mesh points within the brush around (cx, cy): by (dx, dy) weighted by
     * (1 - d^2/r^2)^2, or, in restore mode, that share of the way back to their original place.
     */
    void warp(float cx, float cy, float dx, float dy) {
        float r = radius();
        float r2 = r * r;
        for (int i = 0; i < COUNT * 2; i += 2) {
            float ox = verts[i] - cx;
            float oy = verts[i + 1] - cy;
            float d2 = ox * ox + oy * oy;
            if (d2 >= r2) {
                continue;
            }
            float weight = 1 - d2 / r2;
            weight *= weight;
            if (mode == MODE_RESTORE) {
                verts[i] += (orig[i] - verts[i]) * weight;
                verts[i + 1] += (orig[i + 1] - verts[i + 1]) * weight;
            } else {
                verts[i] += dx * weight;
                verts[i + 1] += dy * weight;
            }
        }
    }

    private void updateMatrix() {
        matrix.reset();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        matrix.postScale(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.invert(inverse);
    }

    /**
     * Takes the bitmap's own size, scaled down to fit when larger, so the drawing cache holds the
     * photo alone, at its size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = BitmapScaler.fitSize(bitmap, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.concat(matrix);
        if (showOriginal) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            canvas.drawBitmapMesh(bitmap, MESH_WIDTH, MESH_HEIGHT, verts, 0, null, 0, paint);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        updateMatrix();
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_MOVE:
                warp(lastX, lastY, point[0] - lastX, point[1] - lastY);
                lastX = point[0];
                lastY = point[1];
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }
}
