// Stand-in for com.isseiaoki.simplecropview.callback.Callback (SimpleCropView 1.1.x): the error half of every
// CropImageView result callback.
package com.isseiaoki.simplecropview.callback;

public interface Callback {
    void onError(Throwable e);
}
