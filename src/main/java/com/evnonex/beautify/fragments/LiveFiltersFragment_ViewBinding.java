/*
 * Binds and unbinds the views that LiveFiltersFragment declares with @BindView. ButterKnife.bind
 * in onCreateView creates it, and it looks up four views by id in the inflated layout and assigns
 * them to the fragment's fields. unbind sets those fields back to null.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LiveFiltersFragment_ViewBinding implements Unbinder {
    private LiveFiltersFragment target;

    public LiveFiltersFragment_ViewBinding(LiveFiltersFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when an id is missing from
        // the layout or has the wrong view type.
        target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpu_livefilter, "field 'mGPUImageView'", GPUImageView.class);
        target.filterCancelBtn = Utils.findRequiredViewAsType(source, R.id.img_livefilters_clear, "field 'filterCancelBtn'", ImageView.class);
        target.filterDoneBtn = Utils.findRequiredViewAsType(source, R.id.img_livefilters_done, "field 'filterDoneBtn'", ImageView.class);
        target.filtersList = Utils.findRequiredViewAsType(source, R.id.live_filters_gallery, "field 'filtersList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LiveFiltersFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGPUImageView = null;
        target.filterCancelBtn = null;
        target.filterDoneBtn = null;
        target.filtersList = null;
    }
}
