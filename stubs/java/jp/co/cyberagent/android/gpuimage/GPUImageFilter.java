// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilter (android-gpuimage 1.x), the base of every
// GL filter. Plain stand-in: there is no GL renderer here, so a filter only holds its values; images pass
// through unfiltered.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
