/*
 * Binds the editor screen's views to fields of an EditorActivity and later releases them. A
 * constructor looks up each view by resource id under a root view, checks that it has the expected
 * class and stores it in the matching field of the target. unbind then sets each of those same
 * fields to null and drops the reference to the target. Because the lookups run at construction,
 * the binding must be created after the activity's layout is set, and unbind may be called only
 * once per binding.
 */
package com.evnonex.beautify.activities;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Implements Butterknife's Unbinder, so the activity can keep this one object and release every
 * view reference through a single call.
 */
public class EditorActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses the null value to tell that the
   * bindings were already cleared.
   */
  private EditorActivity target;

  public EditorActivity_ViewBinding(EditorActivity target) {
    // Searches from the window's decor view, so any view in the whole window can be found; the
    // content view must already be set, or the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  public EditorActivity_ViewBinding(EditorActivity target, View source) {
    // Stored before the lookups so that unbind can reach the same activity later.
    this.target = target;

    // Each call takes a resource id, a description used only in the error message, and the
    // expected class; a missing view or one of another class makes Butterknife throw an
    // IllegalStateException, so no field is ever left null after construction.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.stickerContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.edit_fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
    target.btnAbs = Utils.findRequiredViewAsType(source, R.id.text_abs, "field 'btnAbs'", TextView.class);
    target.btnTattoo = Utils.findRequiredViewAsType(source, R.id.text_tattoo, "field 'btnTattoo'", TextView.class);
    target.btnMuscles = Utils.findRequiredViewAsType(source, R.id.text_muscles, "field 'btnMuscles'", TextView.class);
    target.btnSlim = Utils.findRequiredViewAsType(source, R.id.text_slim, "field 'btnSlim'", TextView.class);
    target.btnScale = Utils.findRequiredViewAsType(source, R.id.text_scale, "field 'btnScale'", TextView.class);
    target.btnAdjust = Utils.findRequiredViewAsType(source, R.id.text_adjust, "field 'btnAdjust'", TextView.class);
    target.btnFocus = Utils.findRequiredViewAsType(source, R.id.text_focus, "field 'btnFocus'", TextView.class);
    target.btnCrop = Utils.findRequiredViewAsType(source, R.id.text_crop, "field 'btnCrop'", TextView.class);
    target.btnRotate = Utils.findRequiredViewAsType(source, R.id.text_rotate, "field 'btnRotate'", TextView.class);
    target.btnSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth, "field 'btnSmooth'", TextView.class);
    target.btnCleanser = Utils.findRequiredViewAsType(source, R.id.text_cleanser, "field 'btnCleanser'", TextView.class);
    target.btnColorLens = Utils.findRequiredViewAsType(source, R.id.text_color_lens, "field 'btnColorLens'", TextView.class);
    target.btnHair = Utils.findRequiredViewAsType(source, R.id.text_hair, "field 'btnHair'", TextView.class);
    target.btnHairColor = Utils.findRequiredViewAsType(source, R.id.text_hair_color, "field 'btnHairColor'", TextView.class);
    target.btnAccessories = Utils.findRequiredViewAsType(source, R.id.text_accessories, "field 'btnAccessories'", TextView.class);
    target.btnlips = Utils.findRequiredViewAsType(source, R.id.text_lips, "field 'btnlips'", TextView.class);
    target.btnBlush = Utils.findRequiredViewAsType(source, R.id.text_blush, "field 'btnBlush'", TextView.class);
    target.btnFoundation = Utils.findRequiredViewAsType(source, R.id.text_foundation, "field 'btnFoundation'", TextView.class);
    target.btnEyes = Utils.findRequiredViewAsType(source, R.id.text_eyes, "field 'btnEyes'", TextView.class);
    target.btnWhitten = Utils.findRequiredViewAsType(source, R.id.text_whitten, "field 'btnWhitten'", TextView.class);
    target.btnBlur = Utils.findRequiredViewAsType(source, R.id.text_blur, "field 'btnBlur'", TextView.class);
    target.btnSkinColor = Utils.findRequiredViewAsType(source, R.id.text_skin_color, "field 'btnSkinColor'", TextView.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.edit_imageview, "field 'imageContainer'", ImageView.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.categoryBeauty = Utils.findRequiredViewAsType(source, R.id.img_edit_category_beauty, "field 'categoryBeauty'", ImageView.class);
    target.categoryBody = Utils.findRequiredViewAsType(source, R.id.img_edit_category_body, "field 'categoryBody'", ImageView.class);
    target.categoryStickers = Utils.findRequiredViewAsType(source, R.id.img_edit_category_stickers, "field 'categoryStickers'", ImageView.class);
    target.categoryFilters = Utils.findRequiredViewAsType(source, R.id.img_edit_category_filters, "field 'categoryFilters'", ImageView.class);
    target.categoryAdjust = Utils.findRequiredViewAsType(source, R.id.img_edit_category_adjust, "field 'categoryAdjust'", ImageView.class);
    // Three bottom panels are bound as HorizontalScrollView while the adjust panel below is a
    // LinearLayout; if the layout changes a panel's type, the class passed here must change too,
    // or binding fails when the activity opens.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_body_layout, "field 'bodyLayout'", HorizontalScrollView.class);
    target.beautyLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_beauty_layout, "field 'beautyLayout'", HorizontalScrollView.class);
    target.stickersLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_stickers_layout, "field 'stickersLayout'", HorizontalScrollView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_adjust_layout, "field 'adjustLayout'", LinearLayout.class);
    // The share and sticker buttons are bound as the design support library's
    // FloatingActionButton, so the layout must use that class for these ids.
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", FloatingActionButton.class);
    target.categotyLayout = Utils.findRequiredViewAsType(source, R.id.edit_category_layout, "field 'categotyLayout'", LinearLayout.class);
    target.stickerCancel = Utils.findRequiredViewAsType(source, R.id.floating_sticker_frag_done, "field 'stickerCancel'", FloatingActionButton.class);
    target.stickerDone = Utils.findRequiredViewAsType(source, R.id.floating_sticker_frag_close, "field 'stickerDone'", FloatingActionButton.class);
    target.rohitStickerContainer = Utils.findRequiredViewAsType(source, R.id.sticker_fragment_holder, "field 'rohitStickerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copying the target to a local first lets the field be cleared before the views are, so a
    // second call finds null and throws instead of silently doing nothing.
    EditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is set to null here, in the same order, so the
    // activity keeps no view references once unbound; a binding added to the constructor needs a
    // matching line here.
    target.stickerView = null;
    target.stickerContainer = null;
    target.fragmentLayout = null;
    target.btnAbs = null;
    target.btnTattoo = null;
    target.btnMuscles = null;
    target.btnSlim = null;
    target.btnScale = null;
    target.btnAdjust = null;
    target.btnFocus = null;
    target.btnCrop = null;
    target.btnRotate = null;
    target.btnSmooth = null;
    target.btnCleanser = null;
    target.btnColorLens = null;
    target.btnHair = null;
    target.btnHairColor = null;
    target.btnAccessories = null;
    target.btnlips = null;
    target.btnBlush = null;
    target.btnFoundation = null;
    target.btnEyes = null;
    target.btnWhitten = null;
    target.btnBlur = null;
    target.btnSkinColor = null;
    target.imageContainer = null;
    target.optionsLayout = null;
    target.categoryBeauty = null;
    target.categoryBody = null;
    target.categoryStickers = null;
    target.categoryFilters = null;
    target.categoryAdjust = null;
    target.bodyLayout = null;
    target.beautyLayout = null;
    target.stickersLayout = null;
    target.adjustLayout = null;
    target.btnShare = null;
    target.categotyLayout = null;
    target.stickerCancel = null;
    target.stickerDone = null;
    target.rohitStickerContainer = null;
  }
}
