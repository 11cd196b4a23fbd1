// Stand-in for com.xiaopo.flying.sticker.DrawableSticker (wuapnjie StickerView, the app's modified copy with a
// (Drawable, gravity) constructor). Small working replacement: draws its drawable; the gravity places it when
// added to a StickerView.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private Drawable drawable;
    private final int gravity;

    public DrawableSticker(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        this.drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public DrawableSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.drawable.setBounds(0, 0, getWidth(), getHeight());
        return this;
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        drawable.setAlpha(alpha);
        return this;
    }

    @Override
    Drawable getDrawable() {
        return drawable;
    }

    int getGravity() {
        return gravity;
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.draw(canvas);
        canvas.restore();
    }
}
