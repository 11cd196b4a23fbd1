/*
 * Butter Knife view binding for MuscleFragment: the constructor fills each @BindView field from
 * the inflated layout, and unbind clears them again. findRequiredViewAsType throws when a view
 * with the id is missing or has another type, naming the field in the message.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MuscleFragment_ViewBinding implements Unbinder {
  private MuscleFragment target;

  /**
   * Called through ButterKnife.bind in onCreateView, before any of these fields are read.
   */
  public MuscleFragment_ViewBinding(MuscleFragment target, View source) {
    this.target = target;

    target.muscleSeekBar = Utils.findRequiredViewAsType(source, R.id.muscle_seekbar, "field 'muscleSeekBar'", AppCompatSeekBar.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.imgmuscleDone = Utils.findRequiredViewAsType(source, R.id.img_muscle_done, "field 'imgmuscleDone'", ImageView.class);
    target.imgmuscleClear = Utils.findRequiredViewAsType(source, R.id.img_muscle_clear, "field 'imgmuscleClear'", ImageView.class);
    target.muscleLayout = Utils.findRequiredViewAsType(source, R.id.muscleLayout, "field 'muscleLayout'", RelativeLayout.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
  }

  @Override
  public void unbind() {
    MuscleFragment target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means a repeated call always takes the throw above.
    this.target = null;

    target.muscleSeekBar = null;
    target.imgDone = null;
    target.imgClear = null;
    target.imgmuscleDone = null;
    target.imgmuscleClear = null;
    target.muscleLayout = null;
    target.mGPUImageView = null;
  }
}
