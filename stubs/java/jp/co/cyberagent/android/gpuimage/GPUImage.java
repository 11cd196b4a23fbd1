// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImage (android-gpuimage 1.x), the off-screen GL renderer.
// Plain stand-in: it holds the filter and the image; no GL runs here, so an image passes through unfiltered
// (getBitmapWithFilterApplied returns a copy of it).
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImage {
    private final Context mContext;
    private GPUImageFilter mFilter;
    private Bitmap mCurrentBitmap;

    public GPUImage(final Context context) {
        mContext = context;
        mFilter = new GPUImageFilter();
    }

    public void setFilter(final GPUImageFilter filter) {
        mFilter = filter;
    }

    public void setImage(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
    }

    /** Decodes the image at the Uri (file or content) and sets it; null when it can't be read. */
    public void setImage(final Uri uri) {
        setImage(loadBitmap(uri));
    }

    /** The current image with the filter applied: here an unfiltered copy, or null without an image. */
    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    /** The given image with the filter applied: here an unfiltered copy, or null for null. */
    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    private Bitmap loadBitmap(final Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = uri.getScheme() == null || "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : mContext.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
