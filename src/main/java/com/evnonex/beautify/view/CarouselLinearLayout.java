/*
 * Keeps a scale factor, set through setScaleBoth, and applies it only when the children are drawn,
 * about the view centre; measuring, layout and touch handling still see the unscaled size.
 */
package com.evnonex.beautify.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a carousel page: draws its content scaled by setScaleBoth about its centre.
 */
public class CarouselLinearLayout extends LinearLayout {

    private float scale = 1.0f;

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // With scale 0.8 on a 200 px wide page the pivot is x = 100, so a child edge at x = 0 is
        // drawn at x = 20.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
