/*
 * Links BlurFragment's view fields to the views with matching ids in its inflated layout and sets
 * those fields back to null on unbind.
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
import com.evnonex.beautify.view.SquareImageView;
import com.evnonex.beautify.view.SquareRelativeLayout;

public class BlurFragment_ViewBinding implements Unbinder {
  private BlurFragment target;

  public BlurFragment_ViewBinding(BlurFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    // The quoted field name appears in that error.
    target.photo = Utils.findRequiredViewAsType(source, R.id.blur_photo, "field 'photo'", SquareImageView.class);
    target.squareLayout = Utils.findRequiredViewAsType(source, R.id.blur_layout_photo, "field 'squareLayout'", SquareRelativeLayout.class);
    target.blurIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.blur_intensity_seekbar, "field 'blurIntensitySeekBar'", AppCompatSeekBar.class);
    target.circularBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_round, "field 'circularBlur'", TextView.class);
    target.linearBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_linear, "field 'linearBlur'", TextView.class);
    target.blurLayout = Utils.findRequiredViewAsType(source, R.id.layout_blur, "field 'blurLayout'", RelativeLayout.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.closeBlur = Utils.findRequiredViewAsType(source, R.id.img_blur_clear, "field 'closeBlur'", ImageView.class);
    target.saveBlur = Utils.findRequiredViewAsType(source, R.id.img_blur_done, "field 'saveBlur'", ImageView.class);
  }

  @Override
  public void unbind() {
    BlurFragment target = this.target;
    // A second unbind is an error because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy.
    target.photo = null;
    target.squareLayout = null;
    target.blurIntensitySeekBar = null;
    target.circularBlur = null;
    target.linearBlur = null;
    target.blurLayout = null;
    target.adjustLayout = null;
    target.closeBlur = null;
    target.saveBlur = null;
  }
}
