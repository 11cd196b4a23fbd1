// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBulgeDistortionFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageBulgeDistortionFilter extends GPUImageFilter {
    private float mRadius;
    private float mScale;
    private PointF mCenter;

    public GPUImageBulgeDistortionFilter() {
        this(0.25f, 0.5f, new PointF(0.5f, 0.5f));
    }

    public GPUImageBulgeDistortionFilter(float radius, float scale, PointF center) {
        super();
        mRadius = radius;
        mScale = scale;
        mCenter = center;
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public void setCenter(PointF center) {
        mCenter = center;
    }
}
