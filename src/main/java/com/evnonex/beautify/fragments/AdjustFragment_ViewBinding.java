/*
 * Binds the fifteen views AdjustFragment reads. The constructor looks up each id under the
 * inflated root and stores the cast view in the matching package-visible field, and unbind clears
 * the same fields. ButterKnife.bind in AdjustFragment locates this class by its name and creates
 * it.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AdjustFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which lets a second unbind be detected.
   */
  private AdjustFragment target;

  public AdjustFragment_ViewBinding(AdjustFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when an id is missing from the
    // layout or has the wrong view type.
    target.adjustSeekBar = Utils.findRequiredViewAsType(source, R.id.adjust_seekbar, "field 'adjustSeekBar'", AppCompatSeekBar.class);
    target.txtBrightness = Utils.findRequiredViewAsType(source, R.id.text_brightness, "field 'txtBrightness'", TextView.class);
    target.txtContrast = Utils.findRequiredViewAsType(source, R.id.text_contrast, "field 'txtContrast'", TextView.class);
    target.txtSaturation = Utils.findRequiredViewAsType(source, R.id.text_saturation, "field 'txtSaturation'", TextView.class);
    target.txtHue = Utils.findRequiredViewAsType(source, R.id.text_hue, "field 'txtHue'", TextView.class);
    target.txtSharpen = Utils.findRequiredViewAsType(source, R.id.text_sharpen, "field 'txtSharpen'", TextView.class);
    target.txtHighlights = Utils.findRequiredViewAsType(source, R.id.text_highlights, "field 'txtHighlights'", TextView.class);
    target.txtShadows = Utils.findRequiredViewAsType(source, R.id.text_shadows, "field 'txtShadows'", TextView.class);
    target.txtVignette = Utils.findRequiredViewAsType(source, R.id.text_vignette, "field 'txtVignette'", TextView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.imgAdjustDone = Utils.findRequiredViewAsType(source, R.id.img_adjust_done, "field 'imgAdjustDone'", ImageView.class);
    target.imgAdjustClear = Utils.findRequiredViewAsType(source, R.id.img_adjust_clear, "field 'imgAdjustClear'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
  }

  @Override
  public void unbind() {
    AdjustFragment target = this.target;
    // A second unbind throws instead of clearing fields silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.adjustSeekBar = null;
    target.txtBrightness = null;
    target.txtContrast = null;
    target.txtSaturation = null;
    target.txtHue = null;
    target.txtSharpen = null;
    target.txtHighlights = null;
    target.txtShadows = null;
    target.txtVignette = null;
    target.imgDone = null;
    target.imgClear = null;
    target.imgAdjustDone = null;
    target.imgAdjustClear = null;
    target.adjustLayout = null;
    target.mGPUImageView = null;
  }
}
