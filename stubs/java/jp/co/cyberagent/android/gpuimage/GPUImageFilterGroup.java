// Stand-in for jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup (android-gpuimage 1.x). Plain stand-in: it holds its
// values (no GL renderer here, images pass through unfiltered).
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> mFilters;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        super();
        mFilters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
    }

    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        mFilters.add(aFilter);
    }

    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }
}
