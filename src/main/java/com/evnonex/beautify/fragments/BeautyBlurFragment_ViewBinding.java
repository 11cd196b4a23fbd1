/*
 * Fills each bound view field of BeautyBlurFragment from the inflated layout and clears them on
 * unbind, following Butter Knife's Unbinder contract. The constructor looks up each id in source
 * and casts the view to the field's type; findRequiredViewAsType fails, quoting the field name,
 * when a view is missing or has another type. It can assign the fields directly because they are
 * package-private and this class shares their package. unbind drops the target reference first, so
 * a second call throws.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.glowlabels.android.ImageViewTouchAndDraw;
import com.evnonex.beautify.R;

public class BeautyBlurFragment_ViewBinding implements Unbinder {
    private BeautyBlurFragment target;

    /**
     * There is one lookup per bound field; a new field needs a matching line here and in unbind.
     */
    public BeautyBlurFragment_ViewBinding(BeautyBlurFragment target, View source) {
        this.target = target;

        target.seekbarLayout = Utils.findRequiredViewAsType(source, R.id.layout_seekbar, "field 'seekbarLayout'", LinearLayout.class);
        target.blurIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.blur_intensity_seekbar, "field 'blurIntensitySeekBar'", AppCompatSeekBar.class);
        target.brushSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.brush_size_seekbar, "field 'brushSizeSeekBar'", AppCompatSeekBar.class);
        target.whittenSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.whitten_size_seekbar, "field 'whittenSizeSeekBar'", AppCompatSeekBar.class);
        target.btnZoom = Utils.findRequiredViewAsType(source, R.id.text_blur_zoom, "field 'btnZoom'", TextView.class);
        target.btnBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_apply, "field 'btnBlur'", TextView.class);
        target.btnErase = Utils.findRequiredViewAsType(source, R.id.text_blur_erase, "field 'btnErase'", TextView.class);
        target.closeBlur = Utils.findRequiredViewAsType(source, R.id.img_blur_clear, "field 'closeBlur'", ImageView.class);
        target.saveBlur = Utils.findRequiredViewAsType(source, R.id.img_blur_done, "field 'saveBlur'", ImageView.class);
        target.blurImg = Utils.findRequiredViewAsType(source, R.id.blur_image, "field 'blurImg'", ImageViewTouchAndDraw.class);
        target.drawImg = Utils.findRequiredViewAsType(source, R.id.blur_image1, "field 'drawImg'", ImageViewTouchAndDraw.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.blur_adjust_text, "field 'titleText'", TextView.class);
    }

    @Override
    public void unbind() {
        BeautyBlurFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected while the fragment object lives on.
        target.seekbarLayout = null;
        target.blurIntensitySeekBar = null;
        target.brushSizeSeekBar = null;
        target.whittenSizeSeekBar = null;
        target.btnZoom = null;
        target.btnBlur = null;
        target.btnErase = null;
        target.closeBlur = null;
        target.saveBlur = null;
        target.blurImg = null;
        target.drawImg = null;
        target.titleText = null;
    }
}
