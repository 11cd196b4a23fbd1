// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {
    private PointF[] mRgbCompositeControlPoints;
    private PointF[] mRedControlPoints;
    private PointF[] mGreenControlPoints;
    private PointF[] mBlueControlPoints;
    private byte[] mCurveFile;

    public GPUImageToneCurveFilter() {
        super();
        PointF[] defaultCurvePoints = new PointF[] {new PointF(0.0f, 0.0f), new PointF(0.5f, 0.5f), new PointF(1.0f, 1.0f)};
        mRgbCompositeControlPoints = defaultCurvePoints;
        mRedControlPoints = defaultCurvePoints;
        mGreenControlPoints = defaultCurvePoints;
        mBlueControlPoints = defaultCurvePoints;
    }

    /** Reads a Photoshop .acv curve file; here its bytes are only kept. */
    public void setFromCurveFileInputStream(InputStream input) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            input.close();
            mCurveFile = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setRgbCompositeControlPoints(PointF[] points) {
        mRgbCompositeControlPoints = points;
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
