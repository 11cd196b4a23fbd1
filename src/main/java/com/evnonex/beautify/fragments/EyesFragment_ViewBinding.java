/*
 * Wires sixteen views of the eyes editing screen into an EyesFragment when constructed against its
 * root view, and detaches them again in unbind. Construction must come first; unbind then works
 * once, since it consumes the stored target, and a later call throws.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;

public class EyesFragment_ViewBinding implements Unbinder {
  /**
   * The binder's only state; it stays non-null until unbind, which is what lets unbind detect a
   * repeat.
   */
  private EyesFragment target;

  public EyesFragment_ViewBinding(EyesFragment target, View source) {
    this.target = target;

    // If source lacks any of these ids, or a view there is not of the named class, Utils throws
    // IllegalStateException with the quoted field name, so a layout change that drops or retypes
    // one of these views surfaces here.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.eyes_root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.mEyesClear = Utils.findRequiredViewAsType(source, R.id.img_eyes_clear, "field 'mEyesClear'", ImageView.class);
    target.mEyesDone = Utils.findRequiredViewAsType(source, R.id.img_eyes_done, "field 'mEyesDone'", ImageView.class);
    target.compareEyes = Utils.findRequiredViewAsType(source, R.id.compare_eyes, "field 'compareEyes'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.eyesListView = Utils.findRequiredViewAsType(source, R.id.eye_color_recycler_view, "field 'eyesListView'", RecyclerView.class);
    // The seek bar uses the support library AppCompatSeekBar, so the layout element at this id
    // must be that type or a subclass.
    target.eyesAdjustSeekbar = Utils.findRequiredViewAsType(source, R.id.eye_intensity_seekbar, "field 'eyesAdjustSeekbar'", AppCompatSeekBar.class);
    target.beautyLayout = Utils.findRequiredViewAsType(source, R.id.beautyContainer, "field 'beautyLayout'", LinearLayout.class);
    target.btnEyeColor = Utils.findRequiredViewAsType(source, R.id.text_eye_color, "field 'btnEyeColor'", TextView.class);
    target.btnEyeEnlarge = Utils.findRequiredViewAsType(source, R.id.text_eye_enlarge, "field 'btnEyeEnlarge'", TextView.class);
    target.btnEyeBrighten = Utils.findRequiredViewAsType(source, R.id.text_eye_brighten, "field 'btnEyeBrighten'", TextView.class);
    target.btnEyeDarkCircle = Utils.findRequiredViewAsType(source, R.id.text_eye_dark_circle, "field 'btnEyeDarkCircle'", TextView.class);
    target.txtEyeOption = Utils.findRequiredViewAsType(source, R.id.eye_option_text, "field 'txtEyeOption'", TextView.class);
    target.btnEyeOptionClose = Utils.findRequiredViewAsType(source, R.id.img_eye_option_clear, "field 'btnEyeOptionClose'", ImageView.class);
    target.btnEyeOptionDone = Utils.findRequiredViewAsType(source, R.id.img_eye_option_done, "field 'btnEyeOptionDone'", ImageView.class);
    // The id and field names differ here, as on several other lines; the id is what must match the
    // layout, while the field name only has to match EyesFragment.
    target.eyeEditorLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_beauty_layout, "field 'eyeEditorLayout'", HorizontalScrollView.class);
  }

  @Override
  public void unbind() {
    EyesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored target before the views makes the null check above fail on any repeated
    // call.
    this.target = null;

    target.rootLayout = null;
    target.mEyesClear = null;
    target.mEyesDone = null;
    target.compareEyes = null;
    target.adjustLayout = null;
    target.eyesListView = null;
    target.eyesAdjustSeekbar = null;
    target.beautyLayout = null;
    target.btnEyeColor = null;
    target.btnEyeEnlarge = null;
    target.btnEyeBrighten = null;
    target.btnEyeDarkCircle = null;
    target.txtEyeOption = null;
    target.btnEyeOptionClose = null;
    target.btnEyeOptionDone = null;
    target.eyeEditorLayout = null;
  }
}
