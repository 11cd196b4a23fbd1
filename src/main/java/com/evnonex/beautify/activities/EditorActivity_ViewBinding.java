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
import butterknife.a.a_2;

import com.evnonex.beautify.R;
import com.xiaopo.flying.sticker.StickerView;

/**
 * Assigns EditorActivity's view fields from a root view, and clears them again in unbind.
 */
public class EditorActivity_ViewBinding implements Unbinder {
  private EditorActivity target;

  public EditorActivity_ViewBinding(EditorActivity target) {
    // Uses the window's decor view as the root, so lookups cover the whole window. The content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public EditorActivity_ViewBinding(EditorActivity target, View source) {
    this.target = target;

    // Every field assigned here is set back to null in unbind. Adding a binding means adding it in
    // both places.
    target.stickerView = a_2.a(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = a_2.a(source, R.id.stickerContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.fragmentLayout = a_2.a(source, R.id.edit_fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
    target.btnAbs = a_2.a(source, R.id.text_abs, "field 'btnAbs'", TextView.class);
    target.btnTattoo = a_2.a(source, R.id.text_tattoo, "field 'btnTattoo'", TextView.class);
    target.btnMuscles = a_2.a(source, R.id.text_muscles, "field 'btnMuscles'", TextView.class);
    target.btnSlim = a_2.a(source, R.id.text_slim, "field 'btnSlim'", TextView.class);
    target.btnScale = a_2.a(source, R.id.text_scale, "field 'btnScale'", TextView.class);
    target.btnAdjust = a_2.a(source, R.id.text_adjust, "field 'btnAdjust'", TextView.class);
    target.btnFocus = a_2.a(source, R.id.text_focus, "field 'btnFocus'", TextView.class);
    target.btnCrop = a_2.a(source, R.id.text_crop, "field 'btnCrop'", TextView.class);
    target.btnRotate = a_2.a(source, R.id.text_rotate, "field 'btnRotate'", TextView.class);
    target.btnSmooth = a_2.a(source, R.id.text_smooth, "field 'btnSmooth'", TextView.class);
    target.btnCleanser = a_2.a(source, R.id.text_cleanser, "field 'btnCleanser'", TextView.class);
    target.btnColorLens = a_2.a(source, R.id.text_color_lens, "field 'btnColorLens'", TextView.class);
    target.btnHair = a_2.a(source, R.id.text_hair, "field 'btnHair'", TextView.class);
    target.btnHairColor = a_2.a(source, R.id.text_hair_color, "field 'btnHairColor'", TextView.class);
    target.btnAccessories = a_2.a(source, R.id.text_accessories, "field 'btnAccessories'", TextView.class);
    target.btnlips = a_2.a(source, R.id.text_lips, "field 'btnlips'", TextView.class);
    target.btnBlush = a_2.a(source, R.id.text_blush, "field 'btnBlush'", TextView.class);
    target.btnFoundation = a_2.a(source, R.id.text_foundation, "field 'btnFoundation'", TextView.class);
    target.btnEyes = a_2.a(source, R.id.text_eyes, "field 'btnEyes'", TextView.class);
    target.btnWhitten = a_2.a(source, R.id.text_whitten, "field 'btnWhitten'", TextView.class);
    target.btnBlur = a_2.a(source, R.id.text_blur, "field 'btnBlur'", TextView.class);
    target.btnSkinColor = a_2.a(source, R.id.text_skin_color, "field 'btnSkinColor'", TextView.class);
    target.imageContainer = a_2.a(source, R.id.edit_imageview, "field 'imageContainer'", ImageView.class);
    target.optionsLayout = a_2.a(source, R.id.edit_bottom_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.categoryBeauty = a_2.a(source, R.id.img_edit_category_beauty, "field 'categoryBeauty'", ImageView.class);
    target.categoryBody = a_2.a(source, R.id.img_edit_category_body, "field 'categoryBody'", ImageView.class);
    target.categoryStickers = a_2.a(source, R.id.img_edit_category_stickers, "field 'categoryStickers'", ImageView.class);
    target.categoryFilters = a_2.a(source, R.id.img_edit_category_filters, "field 'categoryFilters'", ImageView.class);
    target.categoryAdjust = a_2.a(source, R.id.img_edit_category_adjust, "field 'categoryAdjust'", ImageView.class);
    target.bodyLayout = a_2.a(source, R.id.edit_bottom_body_layout, "field 'bodyLayout'", HorizontalScrollView.class);
    target.beautyLayout = a_2.a(source, R.id.edit_bottom_beauty_layout, "field 'beautyLayout'", HorizontalScrollView.class);
    target.stickersLayout = a_2.a(source, R.id.edit_bottom_stickers_layout, "field 'stickersLayout'", HorizontalScrollView.class);
    target.adjustLayout = a_2.a(source, R.id.edit_bottom_adjust_layout, "field 'adjustLayout'", LinearLayout.class);
    target.btnShare = a_2.a(source, R.id.btn_share, "field 'btnShare'", FloatingActionButton.class);
    target.categotyLayout = a_2.a(source, R.id.edit_category_layout, "field 'categotyLayout'", LinearLayout.class);
    target.stickerCancel = a_2.a(source, R.id.floating_sticker_frag_done, "field 'stickerCancel'", FloatingActionButton.class);
    target.stickerDone = a_2.a(source, R.id.floating_sticker_frag_close, "field 'stickerDone'", FloatingActionButton.class);
    target.rohitStickerContainer = a_2.a(source, R.id.sticker_fragment_holder, "field 'rohitStickerContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EditorActivity target = this.target;
    // A binding can be cleared only once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so no later unbind can run the clearing again.
    this.target = null;

    // Dropping these references keeps the activity from holding its views after unbinding.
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
