/*
 * Attaches the hair editing screen's views, including a sticker view, a zoomable image view and
 * two RecyclerViews, to a HairFragment from a given root view, and releases them through unbind.
 * The stored target links the two steps, so unbind is valid only after construction and only once.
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

/**
 * Binds HairFragment's fourteen view fields from source in the constructor and nulls them in the
 * same order in unbind.
 */
public class HairFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses that null to reject a second call.
   */
  private HairFragment target;

  public HairFragment_ViewBinding(HairFragment target, View source) {
    this.target = target;

    // Each call resolves an id under source and casts it; a missing id or a mismatched view class
    // makes Utils throw IllegalStateException quoting the field description, so the fragment never
    // receives a null view from this constructor.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.hair_root_layout, "field 'rootLayout'", RelativeLayout.class);
    // StickerView and ImageViewTouch come from third-party libraries, so the views at these ids
    // must be declared with those classes in the layout.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.hair_sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.hairContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.hair_frameImageview, "field 'mImageView'", ImageViewTouch.class);
    target.mHairClear = Utils.findRequiredViewAsType(source, R.id.img_hair_clear, "field 'mHairClear'", ImageView.class);
    target.mHairDone = Utils.findRequiredViewAsType(source, R.id.img_hair_done, "field 'mHairDone'", ImageView.class);
    target.clearFragment = Utils.findRequiredViewAsType(source, R.id.hair_img_clear, "field 'clearFragment'", ImageView.class);
    target.comparehair = Utils.findRequiredViewAsType(source, R.id.compare_hair, "field 'comparehair'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.hair_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.hairListView = Utils.findRequiredViewAsType(source, R.id.hair_recycler_view, "field 'hairListView'", RecyclerView.class);
    // hairCatTexts and hairListView are separate RecyclerViews at distinct ids; swapping the ids
    // would bind each field to the other list without any error, since both have the same class.
    target.hairCatTexts = Utils.findRequiredViewAsType(source, R.id.hair_category_recycler_view, "field 'hairCatTexts'", RecyclerView.class);
    target.stickerOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.hair_intensity_seekbar, "field 'stickerOpacitySeekbar'", AppCompatSeekBar.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.hair_title_text, "field 'titleText'", TextView.class);
    target.closeStcker = Utils.findRequiredViewAsType(source, R.id.close_sticker_view, "field 'closeStcker'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HairFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Taking the target into a local and nulling the field first is what makes the check above
    // throw on repeat calls.
    this.target = null;

    target.rootLayout = null;
    target.stickerView = null;
    target.stickerContainer = null;
    target.mImageView = null;
    target.mHairClear = null;
    target.mHairDone = null;
    target.clearFragment = null;
    target.comparehair = null;
    target.adjustLayout = null;
    target.hairListView = null;
    target.hairCatTexts = null;
    target.stickerOpacitySeekbar = null;
    target.titleText = null;
    target.closeStcker = null;
  }
}
