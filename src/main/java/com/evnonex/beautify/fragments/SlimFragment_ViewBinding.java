/*
 * Butter Knife view binding for SlimFragment: the constructor looks up each @BindView view by id
 * with a type check, and unbind sets the fields back to null. findRequiredViewAsType throws when a
 * view is missing or has another type, and the field name in its message shows which binding
 * failed. Both methods cover the same ten fields, so a field added to one needs adding to the
 * other.
 */
package com.evnonex.beautify.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;
import com.evnonex.beautify.wrap.WarpView;

public class SlimFragment_ViewBinding implements Unbinder {
  private SlimFragment target;

  /**
   * Runs from ButterKnife.bind in SlimFragment.onCreateView, before the fragment reads any bound
   * view or attaches listeners.
   */
  public SlimFragment_ViewBinding(SlimFragment target, View source) {
    this.target = target;

    target.textRefine = Utils.findRequiredViewAsType(source, R.id.text_slim_refine, "field 'textRefine'", TextView.class);
    target.textReshape = Utils.findRequiredViewAsType(source, R.id.text_slim_reshape, "field 'textReshape'", TextView.class);
    target.textRestore = Utils.findRequiredViewAsType(source, R.id.text_slim_restore, "field 'textRestore'", TextView.class);
    target.closeSlim = Utils.findRequiredViewAsType(source, R.id.img_slim_clear, "field 'closeSlim'", ImageView.class);
    target.saveSlim = Utils.findRequiredViewAsType(source, R.id.img_slim_done, "field 'saveSlim'", ImageView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.compareSlim = Utils.findRequiredViewAsType(source, R.id.compare_slim, "field 'compareSlim'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    // The warp view is bound under the signature_canvas id and cast to WarpView.
    target.warpView = Utils.findRequiredViewAsType(source, R.id.signature_canvas, "field 'warpView'", WarpView.class);
  }

  @Override
  public void unbind() {
    SlimFragment target = this.target;
    // A second unbind throws because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call reaches the throw above.
    this.target = null;

    target.textRefine = null;
    target.textReshape = null;
    target.textRestore = null;
    target.closeSlim = null;
    target.saveSlim = null;
    target.imgDone = null;
    target.imgClear = null;
    target.compareSlim = null;
    target.adjustLayout = null;
    target.warpView = null;
  }
}
