// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    private float mIntensity;

    public GPUImageLookupFilter() {
        this(1.0f);
    }

    public GPUImageLookupFilter(final float intensity) {
        super(NO_FILTER_FRAGMENT_SHADER);
        mIntensity = intensity;
    }

    public void setIntensity(final float intensity) {
        mIntensity = intensity;
    }
}
