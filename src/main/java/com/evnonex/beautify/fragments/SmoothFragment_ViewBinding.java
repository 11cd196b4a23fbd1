/*
 * Fills SmoothFragment's view fields from one inflated root view, then clears them. The
 * constructor assigns every field in a single pass. unbind nulls the same fields and drops its own
 * reference to the fragment, so a second unbind throws. Create one binding for each inflated view
 * and call unbind once, when that view is torn down.
 */
package com.evnonex.beautify.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnonex.beautify.R;
import com.glowlabels.android.ImageViewTouchAndDraw;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * Looks up each bound view of SmoothFragment by id. Utils.findRequiredViewAsType throws when a
 * view is missing or has another type, so the layout must contain all eleven ids.
 */
public class SmoothFragment_ViewBinding implements Unbinder {
  private SmoothFragment target;

  public SmoothFragment_ViewBinding(SmoothFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when this lookup fails.
    target.textAutoSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth_auto, "field 'textAutoSmooth'", TextView.class);
    target.textManualSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth_manual, "field 'textManualSmooth'", TextView.class);
    target.closesmooth = Utils.findRequiredViewAsType(source, R.id.img_smooth_close, "field 'closesmooth'", ImageView.class);
    target.savesmooth = Utils.findRequiredViewAsType(source, R.id.img_smooth_done, "field 'savesmooth'", ImageView.class);
    target.compareSmooth = Utils.findRequiredViewAsType(source, R.id.directcompare, "field 'compareSmooth'", ImageView.class);
    target.fingerPaint = Utils.findRequiredViewAsType(source, R.id.finger_paint, "field 'fingerPaint'", ImageView.class);
    // beautyImg and beautyImg1 have the same type but come from two different ids; swapping the
    // ids would swap the two views without any error.
    target.beautyImg = Utils.findRequiredViewAsType(source, R.id.directbeautyView, "field 'beautyImg'", ImageViewTouchAndDraw.class);
    target.beautyImg1 = Utils.findRequiredViewAsType(source, R.id.session2imgView, "field 'beautyImg1'", ImageViewTouchAndDraw.class);
    target.compareView = Utils.findRequiredViewAsType(source, R.id.comparecrop, "field 'compareView'", ImageViewTouch.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_smooth_clear, "field 'imgClear'", ImageView.class);
    target.mBrushSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.brush_size_seek, "field 'mBrushSizeSeekBar'", AppCompatSeekBar.class);
  }

  @Override
  public void unbind() {
    SmoothFragment target = this.target;
    // The first call set target to null, so this check turns a repeated unbind into an exception
    // instead of a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first so that the binding stops holding the fragment even if a
    // later line fails.
    this.target = null;

    // Each field assigned in the constructor is set to null here, so the views can be collected
    // while the fragment itself lives on.
    target.textAutoSmooth = null;
    target.textManualSmooth = null;
    target.closesmooth = null;
    target.savesmooth = null;
    target.compareSmooth = null;
    target.fingerPaint = null;
    target.beautyImg = null;
    target.beautyImg1 = null;
    target.compareView = null;
    target.imgClear = null;
    target.mBrushSizeSeekBar = null;
  }
}
