/*
 * Shared numeric constants; as interface fields they are implicitly public, static and final.
 */
package com.evnonex.beautify.util;

public interface Constants {

    double MAX_WIDTH=800;
    int BLUR_MIN_WIDTH=40;
    int FINAL_IMAGE=1;
    int PREVIEW_IMAGE=0;
}
