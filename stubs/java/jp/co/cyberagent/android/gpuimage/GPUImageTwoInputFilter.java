// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {
    private Bitmap mBitmap;

    /** The second input (the blend layer). */
    public void setBitmap(final Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
