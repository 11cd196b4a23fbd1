/*
 * Sets MainActivity's three view fields by id from a view tree, failing if one is missing or of
 * the wrong type, and sets them back to null in unbind.
 */
package com.evnonex.beautify.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Binds from the window's decor view, the root of the activity's whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.floatingGallery = Utils.findRequiredViewAsType(source, R.id.btn_gallery, "field 'floatingGallery'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.img_banner, "field 'bannerView'", ImageView.class);
    target.txtAlbum = Utils.findRequiredViewAsType(source, R.id.txt_album, "field 'txtAlbum'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatingGallery = null;
    target.bannerView = null;
    target.txtAlbum = null;
  }
}
