// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Stores each channel's control points without building a curve, unlike the library, which turns
 * them into a spline lookup.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] mRedControlPoints;
    private PointF[] mGreenControlPoints;
    private PointF[] mBlueControlPoints;

    public GPUImageToneCurveFilter() {
        super();
        PointF[] defaultCurvePoints = new PointF[] {new PointF(0.0f, 0.0f), new PointF(0.5f, 0.5f), new PointF(1.0f, 1.0f)};
        mRedControlPoints = defaultCurvePoints;
        mGreenControlPoints = defaultCurvePoints;
        mBlueControlPoints = defaultCurvePoints;
    }

    public void setRedControlPoints(PointF[] points) {
        mRedControlPoints = points;
    }

    public void setGreenControlPoints(PointF[] points) {
        mGreenControlPoints = points;
    }

    public void setBlueControlPoints(PointF[] points) {
        mBlueControlPoints = points;
    }
}
