// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float mShadows;
    private float mHighlights;

    public GPUImageHighlightShadowFilter(final float shadows, final float highlights) {
        super();
        mShadows = shadows;
        mHighlights = highlights;
    }

    public void setShadows(final float shadows) {
        mShadows = shadows;
    }

    public void setHighlights(final float highlights) {
        mHighlights = highlights;
    }
}
