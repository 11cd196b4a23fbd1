/*
 * An ImageView subclass whose onDraw draws only a blue stroked circle and never calls
 * super.onDraw, so an image set on it is not drawn.
 */
package com.evnonex.beautify.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView2 extends ImageView {

    private Paint paint;
    private Bitmap image;
    private int borderWidth = 4;
    private int viewWidth;
    private int viewHeight;

    // constructors

    public CircularImageView2(Context context)
    {
        super(context);
        setup();
    }

    public CircularImageView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setup();
    }

    public CircularImageView2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup()
    {
        paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.STROKE);
        // Half of this 5 px stroke lies outside the radius, which the offsets in onDraw leave room
        // for.
        paint.setStrokeWidth(5);
    }

    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas)
    {


        // The radius is derived only from the view width.
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();

        int centerWidth = viewWidth / 2;
        int centerHeight = viewHeight / 2;



        // For a 100x100 view the centre is (45, 45) and the radius 42, so the circle runs from 3
        // to 87 on each axis; in a view shorter than it is wide, the top and bottom are clipped.
        canvas.drawCircle(centerWidth - 5, centerHeight - 5,
                centerWidth -8, paint);
    }

    /**
     * Sizing is left entirely to ImageView.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
