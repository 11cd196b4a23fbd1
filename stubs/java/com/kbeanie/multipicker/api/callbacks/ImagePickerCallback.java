/*
 * Stand-in for Multipicker (com.kbeanie.multipicker) ImagePickerCallback: gets the chosen images, or
 * the reason none could be had.
 */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {

    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
