// Stand-in for com.isseiaoki.simplecropview.callback.CropCallback (SimpleCropView 1.1.x): receives the bitmap
// cut out by CropImageView.crop(..).execute(..), or why it could not be cut.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {
    void onSuccess(Bitmap cropped);
}
