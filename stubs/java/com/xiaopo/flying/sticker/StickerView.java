// Stand-in for com.xiaopo.flying.sticker.StickerView (wuapnjie StickerView, the app's modified copy) with its
// OnStickerOperationListener. Small working replacement: a FrameLayout that draws its
// added stickers over its children, lets the user drag the current sticker with one finger and scale/rotate
// it with two, and tells its listener (added, clicked, double-tapped, deleted, drag/zoom finished).
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches the library in list order, hit testing and the one- and two-finger gestures, but its
 * corner handles are only painted circles that take no touch of their own, whereas the library's
 * corner icons delete, zoom or flip the current sticker.
 */
public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        /**
         * Never called in this stub, which has no flip action; the library calls it when a sticker
         * is flipped, for example from its flip icon.
         */
        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    private static final int MODE_CLICK = 3;
    private static final float ICON_RADIUS = 30f;
    private static final int MIN_CLICK_DELAY_TIME = 200;

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private final int touchSlop;

    private Sticker handlingSticker;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private boolean constrained;
    private boolean showIcons;
    private boolean showBorder;
    private boolean showSelection = true;
    private int currentMode = MODE_NONE;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private float midX;
    private float midY;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setAlpha(200);
        borderPaint.setStrokeWidth(2f);
        iconPaint.setColor(Color.rgb(33, 150, 243));
        setWillNotDraw(false);
    }

    /** A locked view ignores touches. */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    /** A constrained sticker keeps its centre inside the view. */
    public StickerView setConstrained(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    /** Whether the current sticker shows its corner handles and its border while selected. */
    public void setShowIconsAndBorder(boolean showIcons, boolean showBorder) {
        this.showIcons = showIcons;
        this.showBorder = showBorder;
        invalidate();
    }

    /** Shows (true) or hides (false) the current sticker's selection (border and handles). */
    public void setShowSelection(boolean show) {
        this.showSelection = show;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
        return this;
    }

    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    /** Adds the sticker at its gravity, scaled to half the view, and makes it current. */
    public StickerView addSticker(final Sticker sticker) {
        if (isLaidOut()) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
        return this;
    }

    private void addStickerImmediately(Sticker sticker) {
        int gravity = sticker instanceof DrawableSticker ? ((DrawableSticker) sticker).getGravity() : Gravity.CENTER;
        Rect place = new Rect();
        Gravity.apply(gravity, sticker.getWidth(), sticker.getHeight(), new Rect(0, 0, getWidth(), getHeight()), place);
        Matrix matrix = new Matrix();
        matrix.postTranslate(place.left, place.top);
        float scaleFactor = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight());
        matrix.postScale(scaleFactor / 2, scaleFactor / 2, place.exactCenterX(), place.exactCenterY());
        sticker.setMatrix(matrix);
        handlingSticker = sticker;
        stickers.add(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the sticker in the current sticker's place, keeping its position, size and angle. */
    public boolean replace(Sticker sticker) {
        if (handlingSticker == null || sticker == null) {
            return false;
        }
        sticker.setMatrix(handlingSticker.getMatrix());
        stickers.set(stickers.indexOf(handlingSticker), sticker);
        handlingSticker = sticker;
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (!stickers.contains(sticker)) {
            return false;
        }
        stickers.remove(sticker);
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(sticker);
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        return true;
    }

    public void removeAllStickers() {
        stickers.clear();
        handlingSticker = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handlingSticker != null && showSelection && !locked) {
            float[] p = handlingSticker.getMappedBoundPoints();
            if (showBorder) {
                canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
                canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
                canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
                canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
            }
            // Four plain circles, one per corner, with no delete, zoom or flip action behind them
            // as the library's icons have.
            if (showIcons) {
                for (int i = 0; i < 8; i += 2) {
                    canvas.drawCircle(p[i], p[i + 1], ICON_RADIUS, iconPaint);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onInterceptTouchEvent(ev);
        }
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && findHandlingSticker(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentMode = MODE_DRAG;
                downX = event.getX();
                downY = event.getY();
                handlingSticker = findHandlingSticker(downX, downY);
                invalidate();
                if (handlingSticker == null) {
                    return false;
                }
                downMatrix.set(handlingSticker.getMatrix());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handlingSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == MODE_ZOOM && handlingSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                }
                currentMode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void onTouchUp(MotionEvent event) {
        long currentTime = event.getEventTime();
        if (currentMode == MODE_DRAG && handlingSticker != null
                && Math.abs(event.getX() - downX) < touchSlop
                && Math.abs(event.getY() - downY) < touchSlop) {
            currentMode = MODE_CLICK;
            if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerClicked(handlingSticker);
                if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                    onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                }
            }
            lastClickTime = currentTime;
        }
        if (currentMode == MODE_DRAG && handlingSticker != null && onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDragFinished(handlingSticker);
        }
        currentMode = MODE_NONE;
    }

    private void handleCurrentMode(MotionEvent event) {
        if (handlingSticker == null) {
            return;
        }
        if (currentMode == MODE_DRAG) {
            moveMatrix.set(downMatrix);
            moveMatrix.postTranslate(event.getX() - downX, event.getY() - downY);
            handlingSticker.setMatrix(moveMatrix);
            if (constrained) {
                constrainSticker(handlingSticker);
            }
        } else if (currentMode == MODE_ZOOM && event.getPointerCount() >= 2 && oldDistance > 0) {
            moveMatrix.set(downMatrix);
            float scale = distance(event) / oldDistance;
            moveMatrix.postScale(scale, scale, midX, midY);
            moveMatrix.postRotate(rotation(event) - oldRotation, midX, midY);
            handlingSticker.setMatrix(moveMatrix);
        }
    }

    private void constrainSticker(Sticker sticker) {
        float[] center = sticker.getMappedCenterPoint();
        float moveX = 0;
        float moveY = 0;
        if (center[0] < 0) moveX = -center[0];
        if (center[0] > getWidth()) moveX = getWidth() - center[0];
        if (center[1] < 0) moveY = -center[1];
        if (center[1] > getHeight()) moveY = getHeight() - center[1];
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    /** The topmost sticker under the point, or null. */
    private Sticker findHandlingSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float rotation(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
