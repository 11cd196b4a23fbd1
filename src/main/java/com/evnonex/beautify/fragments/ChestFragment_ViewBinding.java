/*
 * Binds each of the fourteen view fields of ChestFragment to its view by id and clears them all
 * again on unbind.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import com.evnonex.beautify.R;
import com.xiaopo.flying.sticker.StickerView;

public class ChestFragment_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null afterwards marks the binding as cleared.
   */
  private ChestFragment target;

  /**
   * Each lookup fails with an exception naming the field if its id is absent from source or its
   * view has another type, so the layout must contain all fourteen ids.
   */
  public ChestFragment_ViewBinding(ChestFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.beard_root_layout, "field 'rootLayout'", RelativeLayout.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.beard_sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.beardContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.beard_frameImageview, "field 'mImageView'", ImageViewTouch.class);
    target.mBeardClear = Utils.findRequiredViewAsType(source, R.id.img_beard_clear, "field 'mBeardClear'", ImageView.class);
    target.mBeardDone = Utils.findRequiredViewAsType(source, R.id.img_beard_done, "field 'mBeardDone'", ImageView.class);
    target.clearFragment = Utils.findRequiredViewAsType(source, R.id.beard_img_clear, "field 'clearFragment'", ImageView.class);
    target.comparebeard = Utils.findRequiredViewAsType(source, R.id.compare_beard, "field 'comparebeard'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.beard_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.beardListView = Utils.findRequiredViewAsType(source, R.id.beard_recycler_view, "field 'beardListView'", RecyclerView.class);
    target.beardCatTexts = Utils.findRequiredViewAsType(source, R.id.beard_category_recycler_view, "field 'beardCatTexts'", RecyclerView.class);
    target.stickerOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.beard_intensity_seekbar, "field 'stickerOpacitySeekbar'", AppCompatSeekBar.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.beard_title_text, "field 'titleText'", TextView.class);
    target.closeStcker = Utils.findRequiredViewAsType(source, R.id.close_sticker_view, "field 'closeStcker'", RelativeLayout.class);
  }

  /**
   * A second call throws because target was cleared by the first. The reference is dropped before
   * the fields are nulled, so the binder no longer holds the fragment.
   */
  @Override
  public void unbind() {
    ChestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.stickerView = null;
    target.stickerContainer = null;
    target.mImageView = null;
    target.mBeardClear = null;
    target.mBeardDone = null;
    target.clearFragment = null;
    target.comparebeard = null;
    target.adjustLayout = null;
    target.beardListView = null;
    target.beardCatTexts = null;
    target.stickerOpacitySeekbar = null;
    target.titleText = null;
    target.closeStcker = null;
  }
}
