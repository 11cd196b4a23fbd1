// Stand-in for com.isseiaoki.simplecropview.callback.LoadCallback (SimpleCropView 1.1.x): told when
// CropImageView.load(..).execute(..) has shown the image, or why it could not.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback extends Callback {
    void onSuccess();
}
