// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float mSaturation;

    public GPUImageSaturationFilter(final float saturation) {
        super();
        mSaturation = saturation;
    }

    public void setSaturation(final float saturation) {
        mSaturation = saturation;
    }
}
