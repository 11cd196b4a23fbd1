// Stand-in for agilie.RotatableAutofitEditText (the templates code's copy of Agilie's
// rotatable-autofit-edittext). Small working replacement: an EditText whose text size is the largest one, up to
// the set maximum, at which the text fits the view; with setShouldTranslate(true) a drag moves the view.
package agilie;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.EditText;

public class RotatableAutofitEditText extends EditText {
    private static final float MIN_TEXT_SIZE = 8f;

    private float maxTextSize;
    private boolean shouldTranslate;
    private boolean dragging;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;

    public RotatableAutofitEditText(Context context) {
        super(context);
    }

    /** The largest text size in pixels; the text shrinks from it until it fits. */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        adjustTextSize();
    }

    /** Whether a drag moves the view. */
    public void setShouldTranslate(boolean shouldTranslate) {
        this.shouldTranslate = shouldTranslate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize();
    }

    private void adjustTextSize() {
        if (maxTextSize <= 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        float size = maxTextSize;
        if (width > 0 && height > 0) {
            TextPaint paint = new TextPaint(getPaint());
            float low = Math.min(MIN_TEXT_SIZE, maxTextSize);
            float high = maxTextSize;
            paint.setTextSize(high);
            if (!fits(paint, width, height)) {
                size = low;
                while (high - low > 0.5f) {
                    float mid = (low + high) / 2;
                    paint.setTextSize(mid);
                    if (fits(paint, width, height)) {
                        low = mid;
                        size = mid;
                    } else {
                        high = mid;
                    }
                }
            }
        }
        if (getTextSize() != size) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(TextPaint paint, int width, int height) {
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        if (layout.getHeight() > height) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shouldTranslate) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    setX(startX + dx);
                    setY(startY + dy);
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return dragging || super.onTouchEvent(event);
        }
    }
}
