// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast;

    public GPUImageContrastFilter(final float contrast) {
        super();
        mContrast = contrast;
    }

    public void setContrast(final float contrast) {
        mContrast = contrast;
    }
}
