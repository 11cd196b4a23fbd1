// Stand-in for com.isseiaoki.simplecropview.CropRequest (SimpleCropView 1.1.x): the builder returned by
// CropImageView.crop(Uri); execute cuts the frame out of the source image and reports to the callback.
package com.isseiaoki.simplecropview;

import android.net.Uri;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView cropImageView;
    private final Uri sourceUri;

    public CropRequest(CropImageView cropImageView, Uri sourceUri) {
        this.cropImageView = cropImageView;
        this.sourceUri = sourceUri;
    }

    public void execute(CropCallback callback) {
        cropImageView.cropAsync(sourceUri, callback);
    }
}
