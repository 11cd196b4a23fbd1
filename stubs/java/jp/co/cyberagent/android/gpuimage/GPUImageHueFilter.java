// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageHueFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {
    private float mHue;

    public GPUImageHueFilter(final float hue) {
        super();
        mHue = hue;
    }

    public void setHue(final float hue) {
        mHue = hue;
    }
}
