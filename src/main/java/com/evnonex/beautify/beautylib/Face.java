package com.evnonex.beautify.beautylib;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One detected face: its box and its 68 landmarks, numbered as dlib numbers them (jaw 0-16, brows
 * 17-26, nose 27-35, eyes 36-41 and 42-47, outer mouth 48-59, inner mouth 60-67), split into the
 * groups the makeup tools work on.
 */
public class Face {

    private final List<Landmark> landmarks;
    private final int[] rect;

    /**
     * rect is left, top, right, bottom.
     */
    public Face(List<Landmark> landmarks, int[] rect) {
        this.landmarks = landmarks;
        this.rect = rect;
    }

    /**
     * A new Rect each call, so callers may change it.
     */
    public Rect getFaceRect() {
        return new Rect(rect[0], rect[1], rect[2], rect[3]);
    }

    public List<Landmark> getOuterMouthLandmarks() {
        return range(48, 59);
    }

    public List<Landmark> getInnerMouthLandmarks() {
        return range(60, 67);
    }

    /**
     * Eye points 36-41, the eye on the left of the picture.
     */
    public List<Landmark> getLeftEyeLandmarks() {
        return range(36, 41);
    }

    public List<Landmark> getRightEyeLandmarks() {
        return range(42, 47);
    }

    /**
     * Jaw points 1-5, the cheek on the left of the picture.
     */
    public List<Landmark> getLeftSlimLandmarks() {
        return range(1, 5);
    }

    public List<Landmark> getRightSlimLandmarks() {
        return range(11, 15);
    }

    private List<Landmark> range(int first, int last) {
        List<Landmark> group = new ArrayList<>();
        for (Landmark landmark : landmarks) {
            if (landmark.getType() >= first && landmark.getType() <= last) {
                group.add(landmark);
            }
        }
        return group;
    }
}
