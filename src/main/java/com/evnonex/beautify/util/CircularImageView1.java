/*
 * Draws a bitmap drawable as a disc: first a white disc of the full size, then the bitmap shader
 * as a smaller disc on top, so the white shows as a ring. Each constructor calls setup, which
 * builds the ring paint once. The shader and its matrix are rebuilt on every draw from the current
 * drawable and view size. A drawable that is not a bitmap is drawn by ImageView as usual.
 */
package com.evnonex.beautify.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Colour swatch: draws its bitmap clipped to a circle, inside a white ring of borderWidth px.
 */
public class CircularImageView1 extends ImageView {

    private Paint paintBorder;
    private int borderWidth = 4;

    // constructors

    public CircularImageView1(Context context)
    {
        super(context);
        setup();
    }

    public CircularImageView1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public CircularImageView1(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup()
    {
        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap image = ((BitmapDrawable) drawable).getBitmap();
        // The circle fits the shorter side and is anchored at the top-left, with its centre at
        // (size/2, size/2) rather than at the view's centre.
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        float radius = size / 2f;

        // The bitmap is scaled to fill the circle inside the border.
        int inner = Math.max(1, size - borderWidth * 2);
        BitmapShader shader = new BitmapShader(image, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so a non-square bitmap is stretched to inner by inner.
        // Example: size 100 and border 4 give inner 92, so a 46x23 bitmap scales by 2 and 4, and
        // the translate of 4 moves it inside the ring.
        matrix.setScale(inner / (float) image.getWidth(), inner / (float) image.getHeight());
        matrix.postTranslate(borderWidth, borderWidth);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);

        canvas.drawCircle(radius, radius, radius, paintBorder);
        // This disc is drawn second and borderWidth px smaller, so it covers the middle of the
        // white disc and leaves only the outer ring white.
        canvas.drawCircle(radius, radius, radius - borderWidth, paint);
    }
}
