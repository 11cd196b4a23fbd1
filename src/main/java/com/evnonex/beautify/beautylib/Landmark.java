/*
 * Holds a point with an integer type id and builds closed outlines from lists of such points.
 * generateExtendedLandmarks treats its list as a ring and calls extend for each neighbouring pair,
 * including last back to first, to add evenly spaced points bent off the straight line in y.
 * generateExtendedLandmarksForDarkPath first builds a new ring of pushed-out points from its
 * input, then hands that ring to generateExtendedLandmarks with the inverse flag set. Input
 * landmarks go into the results as the same objects, so moving one later also moves it in those
 * lists.
 */
package com.evnonex.beautify.beautylib;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public final class Landmark {
    /**
     * Not final because setPosition(PointF) swaps it, while setPosition(float, float) writes into
     * the object already held, which the constructor takes from the caller as is.
     */
    private PointF point;
    private final int type;

    public static final int DOWN_MOUTH_DOWN_MOST_RIGHT = 30;
    public static final int RIGHT_MOUTH_RIGHT_END_TIP = 29;
    public static final int DOWN_MOUTH_DOWN_MIDDLE_RIGHT = 31;
    public static final int DOWN_MOUTH_DOWN_MIDDLE = 32;
    public static final int DOWN_MOUTH_DOWN_MIDDLE_LEFT = 33;
    public static final int DOWN_MOUTH_DOWN_MOST_LEFT = 34;
    public static final int LEFT_MOUTH_LEFT_END_TIP = 23;
    public static final int LEFT_MOUTH_LEFT_TIP = 35;

    public static final int DOWN_MOUTH_UP_MIDDLE_LEFT = 36;
    public static final int DOWN_MOUTH_UP_MIDDLE = 37;
    public static final int DOWN_MOUTH_UP_MIDDLE_RIGHT = 38;
    public static final int RIGHT_MOUTH_RIGHT_TIP = 39;

    public static final int UP_MOUTH_TOP_MOST_LEFT = 24;
    public static final int UP_MOUTH_DOWN_MIDDLE_LEFT = 42;
    public static final int UP_MOUTH_DOWN_MIDDLE = 41;
    public static final int UP_MOUTH_DOWN_MIDDLE_RIGHT = 40;
    public static final int UP_MOUTH_TOP_MOST_RIGHT = 28;

    public static final int UP_MOUTH_TOP_MIDDLE_LEFT = 25;
    public static final int UP_MOUTH_TOP_MIDDLE = 26;
    public static final int UP_MOUTH_TOP_MIDDLE_RIGHT = 27;

    public static final int NOSE_BASE_LEFT = 8;
    public static final int NOSE_BASE_RIGHT = 10;

    public static final int NOSE_TIP = 7;
    public static final int NOSE_TOP = 6;

    public static final int LEFT_CHEEK = 2;
    public static final int RIGHT_CHEEK = 3;

    public static final int LEFT_UPPER_EAR = 0;
    public static final int LEFT_LOWER_EAR = 1;
    public static final int RIGHT_LOWER_EAR = 4;
    public static final int RIGHT_UPPER_EAR = 5;

    /**
     * Type given to every point that extend creates and to the pushed-out points of the dark path.
     */
    public static final int DUMMY = 43;
    public static final int LEFT_EYE_LEFT_TIP = 11;
    public static final int LEFT_EYE_LEFT_BOTTOM = 16;
    public static final int RIGHT_EYE_LEFT_TIP = 17;
    public static final int RIGHT_EYE_LEFT_BOTTOM = 22;
    public static final int RIGHT_EYE_RIGHT_BOTTOM = 21;

    public Landmark(PointF point, int type) {
        this.point = point;
        this.type = type;
    }

    /**
     * Returns start followed by interpolation points spaced evenly toward end, and leaves end out
     * so the next pair supplies it. Each point is shifted in y by distance percent of |diffY|.
     * Example: start (0,0), end (10,20), interpolation 1, distance 10 gives diff (-10,-20) and
     * point (5,10), and a shift of 2 moves its y to 8, or to 12 with isInverse.
     */
    private static List<Landmark> extend(Landmark start,Landmark end,
                                         int interpolation,int distance,boolean isInverse){
        List<Landmark> midPoints = new ArrayList<>();
        float diffX = start.getPosition().x - end.getPosition().x;
        float diffY = start.getPosition().y - end.getPosition().y;
        midPoints.add(start);
        for (int i = 0;i<interpolation;i++){
            PointF point = new PointF();
            point.x = start.getPosition().x - (diffX/(interpolation+1))*(i+1);
            point.y = start.getPosition().y - (diffY/(interpolation+1))*(i+1);
            // With isInverse every point moves to larger y. Otherwise an end lying to the right
            // lowers y and one to the left raises it, and a vertical segment (diffX 0) gets no
            // shift.
            if(diffX<0&&!isInverse){
                point.y-=Math.abs(diffY)/100f*distance;
            }
            else if(diffX>0||isInverse){
                point.y+=Math.abs(diffY)/100f*distance;
            }

            midPoints.add(new Landmark(point,DUMMY));
        }
        return midPoints;
    }

    /**
     * With n landmarks the result has n*(interpolation+1) points, and each segment starts with the
     * original landmark. An empty list fails at get(-1), and a single landmark pairs with itself
     * and yields copies of its own position.
     */
    public static List<Landmark> generateExtendedLandmarks(List<Landmark> landmarks,int interpolation,int distance,
                                                           boolean isInverse) {
        List<Landmark> extendedLandmarks = new ArrayList<>();
        for (int i = 0;i<landmarks.size()-1;i++){
            Landmark start = landmarks.get(i);
            Landmark end = landmarks.get(i+1);
            extendedLandmarks.addAll(extend(start,end,interpolation,distance,isInverse));
        }
        // Closing segment, from the last landmark back to the first.
        extendedLandmarks.addAll(extend(landmarks.get(landmarks.size()-1),landmarks.get(0),
                interpolation,distance,isInverse));
        return extendedLandmarks;
    }

    /**
     * Returns null for null or empty input. Otherwise it needs at least five points, or
     * subList(3,5) throws.
     */
    public static List<Landmark> generateExtendedLandmarksForDarkPath(List<Landmark> landmarksDark,
                                                                      int interpolation,int distance) {

        if(landmarksDark==null||landmarksDark.size() == 0)
            return null;
        List<Landmark> landmarks = new ArrayList<>();
        // diff is the first point minus the middle one (index size/2), and topMiddle sits 20% of
        // that gap past the middle, away from the first point. Example: first (0,0), middle
        // (10,10) gives topMiddle (12,12).
        double diffX = landmarksDark.get(0).getPosition().x - landmarksDark.get(landmarksDark.size()/2).getPosition().x;
        double diffY = landmarksDark.get(0).getPosition().y - landmarksDark.get(landmarksDark.size()/2).getPosition().y;
        Landmark topMiddle = new Landmark(new PointF(landmarksDark.get(landmarksDark.size()/2).getPosition().x-(float)(diffX*0.2),
                landmarksDark.get(landmarksDark.size()/2).getPosition().y+(float)(-diffY*0.2)),Landmark.DOWN_MOUTH_UP_MIDDLE);
        landmarks.add(landmarksDark.get(0));
        // x moves 20% of the gap away from the middle while y moves 120% of it toward the middle,
        // so the example above gives (-2,12).
        landmarks.add(new Landmark(new PointF(landmarksDark.get(0).getPosition().x+(float)(diffX*0.2),
                landmarksDark.get(0).getPosition().y+(float)(-diffY*1.2)),Landmark.DOWN_MOUTH_UP_MIDDLE));
        // Walks the upper half backwards and pairs index i with size-i, so for size 8 that is 7
        // with 1, 6 with 2 and 5 with 3. Each point is pushed away from its partner by 1.5 times
        // the x gap and 2 times the y gap, so (8,4) with partner (2,4) goes to (17,4).
        for (int i=landmarksDark.size()-1;i>landmarksDark.size()/2;i--){
            diffX = landmarksDark.get(i).getPosition().x-landmarksDark.get(landmarksDark.size()-i).getPosition().x;
            diffY = landmarksDark.get(i).getPosition().y-landmarksDark.get(landmarksDark.size()-i).getPosition().y;
            landmarks.add(new Landmark(new PointF(landmarksDark.get(i).getPosition().x+(float)(diffX*1.5),
                    landmarksDark.get(i).getPosition().y+(float)(diffY*2)),Landmark.DUMMY));
        }
        landmarks.add(topMiddle);
        // Appends input points 3 and 4 themselves, not copies.
        landmarks.addAll(landmarksDark.subList(3,5));
        return generateExtendedLandmarks(landmarks, interpolation, distance,true);
    }

    public PointF getPosition() {
        return point;
    }

    public int getType() {
        return type;
    }

    /**
     * Writes into the held PointF, so every other holder of that object sees the change.
     */
    public void setPosition(float x, float y) {
        this.point.x = x;
        this.point.y = y;
    }

    public void setPosition(PointF point) {
        this.point = point;
    }
}
