/*
 * Stand-in for Multipicker (com.kbeanie.multipicker) Picker: the request code the image picker starts
 * the gallery with.
 */
package com.kbeanie.multipicker.api;

public class Picker {

    public static final int PICK_IMAGE_DEVICE = 3111;
}
