package com.evnonex.beautify.beautylib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that paints a white rounded rectangle in onDraw before any other drawing.
 */
public class RectLayout extends LinearLayout {

    private Paint paint;
    private RectF rect;

    public RectLayout(Context context) {
        super(context);
        init();
    }

    public RectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rect = new RectF(0, 0, getWidth(), getHeight());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ffffff"));
        // A LinearLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is known only once laid out, so the rectangle takes it here.
        rect.set(0, 0, getWidth(), getHeight());
        // Corner radius is 30 pixels in both x and y.
        canvas.drawRoundRect(rect, 30, 30, paint);
    }
}
