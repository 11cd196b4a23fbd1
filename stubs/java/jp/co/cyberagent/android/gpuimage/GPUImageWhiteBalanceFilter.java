// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float mTemperature;
    private float mTint;

    public GPUImageWhiteBalanceFilter(final float temperature, final float tint) {
        super();
        mTemperature = temperature;
        mTint = tint;
    }

    public void setTemperature(final float temperature) {
        mTemperature = temperature;
    }
}
