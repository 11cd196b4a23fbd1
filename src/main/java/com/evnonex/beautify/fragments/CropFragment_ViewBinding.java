/*
 * Fills a CropFragment's view fields from an inflated layout and later clears them, with the held
 * target reference tying construction to a single allowed unbind.
 */
package com.evnonex.beautify.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.isseiaoki.simplecropview.CropImageView;
import com.evnonex.beautify.R;

public class CropFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled on the first unbind; null here marks the bindings as already
   * cleared.
   */
  private CropFragment target;

  public CropFragment_ViewBinding(CropFragment target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class; Utils throws
    // IllegalStateException naming the quoted field if the id is absent or of another type, so all
    // twelve ids must be in the layout.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.txtCropOriginal = Utils.findRequiredViewAsType(source, R.id.text_crop_original, "field 'txtCropOriginal'", TextView.class);
    target.txtCrop1_1 = Utils.findRequiredViewAsType(source, R.id.text_crop_1_1, "field 'txtCrop1_1'", TextView.class);
    target.txtCrop2_1 = Utils.findRequiredViewAsType(source, R.id.text_crop_2_1, "field 'txtCrop2_1'", TextView.class);
    target.txtCrop2_3 = Utils.findRequiredViewAsType(source, R.id.text_crop_2_3, "field 'txtCrop2_3'", TextView.class);
    target.txtCrop4_3 = Utils.findRequiredViewAsType(source, R.id.text_crop_4_3, "field 'txtCrop4_3'", TextView.class);
    target.txtCrop4_5 = Utils.findRequiredViewAsType(source, R.id.text_crop_4_5, "field 'txtCrop4_5'", TextView.class);
    target.txtCrop16_9 = Utils.findRequiredViewAsType(source, R.id.text_crop_16_9, "field 'txtCrop16_9'", TextView.class);
    target.txtCrop9_16 = Utils.findRequiredViewAsType(source, R.id.text_crop_9_16, "field 'txtCrop9_16'", TextView.class);
    target.txtCrop3_4 = Utils.findRequiredViewAsType(source, R.id.text_crop_3_4, "field 'txtCrop3_4'", TextView.class);
    target.saveCrop = Utils.findRequiredViewAsType(source, R.id.img_crop_done, "field 'saveCrop'", ImageView.class);
    target.cancelCrop = Utils.findRequiredViewAsType(source, R.id.img_crop_clear, "field 'cancelCrop'", ImageView.class);
  }

  @Override
  public void unbind() {
    CropFragment target = this.target;
    // A second unbind reaches this check because the field was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point fragment code reading these fields gets null, so none of it may run once
    // unbind has returned.
    target.mCropView = null;
    target.txtCropOriginal = null;
    target.txtCrop1_1 = null;
    target.txtCrop2_1 = null;
    target.txtCrop2_3 = null;
    target.txtCrop4_3 = null;
    target.txtCrop4_5 = null;
    target.txtCrop16_9 = null;
    target.txtCrop9_16 = null;
    target.txtCrop3_4 = null;
    target.saveCrop = null;
    target.cancelCrop = null;
  }
}
