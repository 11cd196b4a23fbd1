// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float mBrightness;

    public GPUImageBrightnessFilter(final float brightness) {
        super();
        mBrightness = brightness;
    }

    public void setBrightness(final float brightness) {
        mBrightness = brightness;
    }
}
