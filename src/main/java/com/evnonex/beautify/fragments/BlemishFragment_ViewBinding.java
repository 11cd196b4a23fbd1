/*
 * Attaches the blemish screen's views, including the custom spot-removal view, to a
 * BlemishFragment's fields, and detaches them on unbind. Binding happens once, in the constructor,
 * against the root view passed in. unbind may follow at most once, after which the fragment's view
 * fields are null.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;
import com.evnonex.beautify.view.ImageViewSpotSingleTap;

public class BlemishFragment_ViewBinding implements Unbinder {
    /**
     * Held only for unbind; its being null is what marks the bindings as already cleared.
     */
    private BlemishFragment target;

    public BlemishFragment_ViewBinding(BlemishFragment target, View source) {
        this.target = target;

        // Each view must exist under source with the given id and be an instance of the given
        // class, or the lookup fails and names the quoted field in its error.
        target.blemishContainer = Utils.findRequiredViewAsType(source, R.id.blemish_container, "field 'blemishContainer'", RelativeLayout.class);
        target.closeblemish = Utils.findRequiredViewAsType(source, R.id.img_blemish_clear, "field 'closeblemish'", ImageView.class);
        target.saveblemish = Utils.findRequiredViewAsType(source, R.id.img_blemish_done, "field 'saveblemish'", ImageView.class);
        target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
        target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
        target.compareblemish = Utils.findRequiredViewAsType(source, R.id.compare_blemish, "field 'compareblemish'", ImageView.class);
        target.undoBlemish = Utils.findRequiredViewAsType(source, R.id.undo_blemish, "field 'undoBlemish'", ImageView.class);
        target.brushSizeSeekbar = Utils.findRequiredViewAsType(source, R.id.blemish_intensity_seekbar, "field 'brushSizeSeekbar'", AppCompatSeekBar.class);
        // The spot view is bound with its own class so the fragment can call its blemish, brush
        // and matrix methods directly.
        target.blemishClearView = Utils.findRequiredViewAsType(source, R.id.blemish_removal_view, "field 'blemishClearView'", ImageViewSpotSingleTap.class);
    }

    @Override
    public void unbind() {
        BlemishFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a second unbind hits the throw above
        // instead of releasing the fragment again.
        this.target = null;

        target.blemishContainer = null;
        target.closeblemish = null;
        target.saveblemish = null;
        target.imgDone = null;
        target.imgClear = null;
        target.compareblemish = null;
        target.undoBlemish = null;
        target.brushSizeSeekbar = null;
        target.blemishClearView = null;
    }
}
