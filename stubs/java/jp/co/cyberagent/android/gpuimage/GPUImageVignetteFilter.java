// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private PointF mVignetteCenter;
    private float[] mVignetteColor;
    private float mVignetteStart;
    private float mVignetteEnd;

    public GPUImageVignetteFilter(final PointF vignetteCenter, final float[] vignetteColor,
                                  final float vignetteStart, final float vignetteEnd) {
        super();
        mVignetteCenter = vignetteCenter;
        mVignetteColor = vignetteColor;
        mVignetteStart = vignetteStart;
        mVignetteEnd = vignetteEnd;
    }

    public void setVignetteStart(final float vignetteStart) {
        mVignetteStart = vignetteStart;
    }
}
