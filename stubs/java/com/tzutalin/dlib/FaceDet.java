// Stand-in for com.tzutalin.dlib.FaceDet (dlib-android), the native dlib face detector with its 68-point
// shape predictor. Plain stand-in, no native code: detect finds one face, the centre box of the bitmap (its
// middle half), with the 68 landmark points of one fixed generic face layout scaled into that box. The model
// path is kept and not read.
package com.tzutalin.dlib;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class FaceDet {
    /** One generic face, in the face box's unit square (x to the right, y down), in dlib's point order. */
    private static final float[][] LAYOUT = {
            // jaw 0-16
            {0.000f, 0.250f}, {0.010f, 0.396f}, {0.038f, 0.537f}, {0.084f, 0.667f}, {0.146f, 0.780f}, {0.222f, 0.874f},
            {0.309f, 0.943f}, {0.402f, 0.986f}, {0.500f, 1.000f}, {0.598f, 0.986f}, {0.691f, 0.943f}, {0.778f, 0.874f},
            {0.854f, 0.780f}, {0.916f, 0.667f}, {0.962f, 0.537f}, {0.990f, 0.396f}, {1.000f, 0.250f},
            // brows 17-26
            {0.120f, 0.160f}, {0.200f, 0.118f}, {0.280f, 0.100f}, {0.360f, 0.118f}, {0.440f, 0.160f}, {0.560f, 0.160f},
            {0.640f, 0.118f}, {0.720f, 0.100f}, {0.800f, 0.118f}, {0.880f, 0.160f},
            // nose 27-35
            {0.500f, 0.250f}, {0.500f, 0.330f}, {0.500f, 0.410f}, {0.500f, 0.500f}, {0.390f, 0.580f}, {0.445f, 0.600f},
            {0.500f, 0.610f}, {0.555f, 0.600f}, {0.610f, 0.580f},
            // eyes 36-47
            {0.220f, 0.300f}, {0.270f, 0.270f}, {0.330f, 0.270f}, {0.380f, 0.300f}, {0.330f, 0.330f}, {0.270f, 0.330f},
            {0.620f, 0.300f}, {0.670f, 0.270f}, {0.730f, 0.270f}, {0.780f, 0.300f}, {0.730f, 0.330f}, {0.670f, 0.330f},
            // mouth 48-67
            {0.330f, 0.770f}, {0.390f, 0.730f}, {0.450f, 0.710f}, {0.500f, 0.720f}, {0.550f, 0.710f}, {0.610f, 0.730f},
            {0.670f, 0.770f}, {0.610f, 0.820f}, {0.550f, 0.850f}, {0.500f, 0.860f}, {0.450f, 0.850f}, {0.390f, 0.820f},
            {0.360f, 0.770f}, {0.440f, 0.755f}, {0.500f, 0.760f}, {0.560f, 0.755f}, {0.640f, 0.770f}, {0.560f, 0.790f},
            {0.500f, 0.800f}, {0.440f, 0.790f},
    };

    private final String mLandMarkPath;

    public FaceDet(String landMarkPath) {
        mLandMarkPath = landMarkPath;
    }

    public List<VisionDetRet> detect(Bitmap bitmap) {
        int left = bitmap.getWidth() / 4;
        int top = bitmap.getHeight() / 4;
        int right = bitmap.getWidth() * 3 / 4;
        int bottom = bitmap.getHeight() * 3 / 4;
        VisionDetRet face = new VisionDetRet(left, top, right, bottom);
        for (float[] p : LAYOUT) {
            face.addLandmark(left + Math.round(p[0] * (right - left)), top + Math.round(p[1] * (bottom - top)));
        }
        List<VisionDetRet> faces = new ArrayList<>();
        faces.add(face);
        return faces;
    }
}
