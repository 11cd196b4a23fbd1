/*
 * Binds the beauty screen's views onto a BeautyFragment. The constructor looks up each required
 * view by its layout id inside the given root view and stores it in the matching fragment field.
 * unbind later clears those same fields. The fragment's view fields are usable only between these
 * two calls, and unbind may run just once per binding.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;

public class BeautyFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the fragment. unbind sets it to null, which is how a second
     * call is detected.
     */
    private BeautyFragment target;

    public BeautyFragment_ViewBinding(BeautyFragment target, View source) {
        this.target = target;

        // Each lookup searches source's view tree for the id and casts the view to the given
        // class. A missing or differently typed view makes the lookup fail, and the quoted field
        // name goes into that error so the layout mismatch can be traced.
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.beauty_root_layout, "field 'rootLayout'", RelativeLayout.class);
        target.mbeautyClear = Utils.findRequiredViewAsType(source, R.id.img_beauty_clear, "field 'mbeautyClear'", ImageView.class);
        target.mbeautyDone = Utils.findRequiredViewAsType(source, R.id.img_beauty_done, "field 'mbeautyDone'", ImageView.class);
        target.clearFragment = Utils.findRequiredViewAsType(source, R.id.beauty_img_clear, "field 'clearFragment'", ImageView.class);
        target.comparebeauty = Utils.findRequiredViewAsType(source, R.id.compare_beauty, "field 'comparebeauty'", ImageView.class);
        target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.beauty_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
        target.beautyListView = Utils.findRequiredViewAsType(source, R.id.beauty_recycler_view, "field 'beautyListView'", RecyclerView.class);
        target.beautyAdjustSeekbar = Utils.findRequiredViewAsType(source, R.id.beauty_intensity_seekbar, "field 'beautyAdjustSeekbar'", AppCompatSeekBar.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.beauty_title_text, "field 'titleText'", TextView.class);
        target.beautyLayout = Utils.findRequiredViewAsType(source, R.id.beautyContainer, "field 'beautyLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BeautyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so a repeated call reaches the throw above
        // instead of nulling an already released fragment again.
        this.target = null;

        // Dropping every view reference lets the old view hierarchy be released while the fragment
        // object itself lives on.
        target.rootLayout = null;
        target.mbeautyClear = null;
        target.mbeautyDone = null;
        target.clearFragment = null;
        target.comparebeauty = null;
        target.adjustLayout = null;
        target.beautyListView = null;
        target.beautyAdjustSeekbar = null;
        target.titleText = null;
        target.beautyLayout = null;
    }
}
