// Stand-in for com.tzutalin.dlib.VisionDetRet (dlib-android): one detection result, a face box with its 68
// landmark points. Plain stand-in, filled by the FaceDet stand-in.
package com.tzutalin.dlib;

import android.graphics.Point;

import java.util.ArrayList;

public final class VisionDetRet {
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final ArrayList<Point> mLandmarkPoints = new ArrayList<>();

    VisionDetRet(int l, int t, int r, int b) {
        mLeft = l;
        mTop = t;
        mRight = r;
        mBottom = b;
    }

    void addLandmark(int x, int y) {
        mLandmarkPoints.add(new Point(x, y));
    }

    public int getLeft() {
        return mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public int getRight() {
        return mRight;
    }

    public int getBottom() {
        return mBottom;
    }

    /** dlib's 68 points: jaw 0-16, brows 17-26, nose 27-35, eyes 36-47, mouth 48-67. */
    public ArrayList<Point> getFaceLandmarks() {
        return mLandmarkPoints;
    }
}
