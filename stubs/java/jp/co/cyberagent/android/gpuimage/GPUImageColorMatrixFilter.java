// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private float mIntensity;
    private float[] mColorMatrix;

    public GPUImageColorMatrixFilter() {
        this(1.0f, new float[] {
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        });
    }

    public GPUImageColorMatrixFilter(final float intensity, final float[] colorMatrix) {
        super();
        mIntensity = intensity;
        mColorMatrix = colorMatrix;
    }

    public void setIntensity(final float intensity) {
        mIntensity = intensity;
    }

    public void setColorMatrix(final float[] colorMatrix) {
        mColorMatrix = colorMatrix;
    }
}
