// Stand-in for com.isseiaoki.simplecropview.CropImageView (SimpleCropView 1.1.x). Small working replacement:
// an ImageView that shows the loaded image with a drawn crop frame, centred, whose aspect follows the crop
// mode or custom ratio; crop(..) really decodes the source and cuts that frame out of it. Results reach the
// callbacks on the main thread, as in the library.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, CUSTOM
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropMode cropMode = CropMode.SQUARE;
    private int customRatioX = 1;
    private int customRatioY = 1;
    private boolean debug;
    private Uri sourceUri;
    private Bitmap bitmap;
    /** The crop frame in the loaded image's pixels. */
    private RectF frameRect;

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        overlayPaint.setColor(0xAA000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    /** Sets mode CUSTOM with the frame's aspect ratioX:ratioY. */
    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX == 0 || ratioY == 0) {
            return;
        }
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /**
     * Only stored; nothing here reads it, while the library draws debug info when it is on.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The crop frame in the source image's pixels, or null when no image is loaded. */
    public RectF getActualCropRect() {
        return frameRect == null ? null : new RectF(frameRect);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    /**
     * Runs on the calling thread and ignores useThumbnail, unlike the library, which decodes on a
     * background thread and can show a thumbnail first; only the callback is posted to the main
     * thread.
     */
    void loadAsync(Uri uri, boolean useThumbnail, RectF initialFrameRect, final LoadCallback callback) {
        sourceUri = uri;
        final Bitmap loaded;
        try {
            loaded = decode(uri);
        } catch (final Exception e) {
            postError(callback, e);
            return;
        }
        bitmap = loaded;
        setImageBitmap(loaded);
        resetFrame();
        if (initialFrameRect != null && initialFrameRect.width() > 0 && initialFrameRect.height() > 0
                && new RectF(0, 0, loaded.getWidth(), loaded.getHeight()).contains(initialFrameRect)) {
            frameRect = new RectF(initialFrameRect);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onSuccess();
            }
        });
    }

    /**
     * Also runs on the calling thread, where the library crops on a background thread.
     */
    void cropAsync(Uri uri, final CropCallback callback) {
        try {
            if (frameRect == null || bitmap == null) {
                throw new IllegalStateException("Image is not loaded.");
            }
            Bitmap source = uri == null ? bitmap : decode(uri);
            float scaleX = (float) source.getWidth() / bitmap.getWidth();
            float scaleY = (float) source.getHeight() / bitmap.getHeight();
            int left = Math.max(0, Math.round(frameRect.left * scaleX));
            int top = Math.max(0, Math.round(frameRect.top * scaleY));
            int width = Math.max(1, Math.min(source.getWidth() - left, Math.round(frameRect.width() * scaleX)));
            int height = Math.max(1, Math.min(source.getHeight() - top, Math.round(frameRect.height() * scaleY)));
            final Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onSuccess(cropped);
                }
            });
        } catch (final Exception e) {
            postError(callback, e);
        }
    }

    private void postError(final com.isseiaoki.simplecropview.callback.Callback callback, final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onError(e);
            }
        });
    }

    private Bitmap decode(Uri uri) throws IOException {
        if (uri == null) {
            throw new IllegalStateException("Source Uri must not be null.");
        }
        InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            // Decodes at full size with no EXIF rotation, where the library samples large images
            // down and applies the orientation.
            Bitmap decoded = BitmapFactory.decodeStream(in);
            if (decoded == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return decoded;
        } finally {
            in.close();
        }
    }

    /** The largest frame of the mode's aspect, centred in the image. */
    private void resetFrame() {
        if (bitmap == null) {
            return;
        }
        float imageW = bitmap.getWidth();
        float imageH = bitmap.getHeight();
        float ratio = ratioX() / ratioY();
        float frameW = imageW;
        float frameH = imageW / ratio;
        if (frameH > imageH) {
            frameH = imageH;
            frameW = imageH * ratio;
        }
        float left = (imageW - frameW) / 2;
        float top = (imageH - frameH) / 2;
        frameRect = new RectF(left, top, left + frameW, top + frameH);
        invalidate();
    }

    private float ratioX() {
        switch (cropMode) {
            case FIT_IMAGE: return bitmap.getWidth();
            case RATIO_4_3: return 4;
            case RATIO_3_4: return 3;
            case RATIO_16_9: return 16;
            case RATIO_9_16: return 9;
            case CUSTOM: return customRatioX;
            default: return 1;
        }
    }

    private float ratioY() {
        switch (cropMode) {
            case FIT_IMAGE: return bitmap.getHeight();
            case RATIO_4_3: return 3;
            case RATIO_3_4: return 4;
            case RATIO_16_9: return 9;
            case RATIO_9_16: return 16;
            case CUSTOM: return customRatioY;
            default: return 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameRect == null || bitmap == null || getDrawable() == null) {
            return;
        }
        RectF image = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF frame = new RectF(frameRect.left * image.width() / bitmap.getWidth(),
                frameRect.top * image.height() / bitmap.getHeight(),
                frameRect.right * image.width() / bitmap.getWidth(),
                frameRect.bottom * image.height() / bitmap.getHeight());
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(frame);
        image.offset(getPaddingLeft(), getPaddingTop());
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(image.left, image.top, image.right, frame.top, overlayPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, overlayPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, overlayPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, overlayPaint);
        canvas.drawRect(frame, framePaint);
    }
}
