/*
 * Stand-in for Multipicker (com.kbeanie.multipicker) ChosenImage: the path of a chosen image's file.
 */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {

    private String originalPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
