// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float mSharpness;

    public GPUImageSharpenFilter() {
        this(0.0f);
    }

    public GPUImageSharpenFilter(final float sharpness) {
        super();
        mSharpness = sharpness;
    }

    public void setSharpness(final float sharpness) {
        mSharpness = sharpness;
    }
}
