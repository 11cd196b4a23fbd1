package com.alnoza.templates.Utils_Classes;

import android.view.MotionEvent;

import com.alnoza.templates.b.Vector2D;

/**
 * Tracks up to pointerCount touch points in fixed slots. Pointer ids from the event index the
 * slots; pointers with an id at or above pointerCount are not tracked, and lifting one throws
 * ArrayIndexOutOfBoundsException.
 */
public class TouchTracker {


    private final Vector2D[] currentPoints;
    private final Vector2D[] previousPoints;
    private final int pointerCount;


    public TouchTracker(int pointerCount) {
        this.pointerCount = pointerCount;
        currentPoints = new Vector2D[pointerCount];
        previousPoints = new Vector2D[pointerCount];
    }

    //Useful helper function for subtracting two points.
    private static Vector2D subtractPoints(Vector2D p1, Vector2D p2) {
        if (null == p1 || null == p2) {
            throw new RuntimeException("can't do this on nulls");
        }
        // The result is p2 minus p1, the vector pointing from p1 to p2.
        return Vector2D.subtract(p2, p1);
    }

    public int getActivePointerCount() {
        int count = 0;
        for (Vector2D p : currentPoints) {
            if (null != p) {
                count++;
            }
        }
        return count;
    }

    /**
     * Vector from pointer p1 to p2. Throws if either slot is empty.
     */
    public Vector2D getPairVector(int p1, int p2) {
        return subtractPoints(currentPoints[p1], currentPoints[p2]);
    }


    // Updates the current and previous touch points from a motion event.
    public void updatePointers(MotionEvent event) {

        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean isUp = (action == MotionEvent.ACTION_POINTER_UP) || (action == MotionEvent.ACTION_UP);
        if (isUp) {
            // The lifted pointer's id keys its slot.
            int id = event.getPointerId(event.getActionIndex());
            currentPoints[id] = null; // release the points
            previousPoints[id] = null;
        } else {
            for (int id = 0; id < pointerCount; ++id) {
                // get the pointer's index in this event
                int index = event.findPointerIndex(id);
                if (index < 0) {
                    // release the slots whose pointer is not in the current list
                    currentPoints[id] = null;
                    previousPoints[id] = null;
                } else {
                    Vector2D newPoint = new Vector2D(event.getX(index), event.getY(index));

                    if (currentPoints[id] == null) {
                        // currentPoints is empty
                        currentPoints[id] = newPoint;
                    } else {
                        // current is filled add the latest into previous first.
                        if (previousPoints[id] != null) {
                            previousPoints[id].copyFrom(currentPoints[id]);
                        } else {
                            // Seeded with the new point, and current then moves to it too, so the
                            // first delta is zero.
                            previousPoints[id] = new Vector2D(newPoint);
                        }
                        // only accept moves shorter than this distance
                        float MOVEMENT_THRESHOLD = 64.0f;
                        float distance = Vector2D.subtract(currentPoints[id], newPoint).length();
                        // A jump of 64 or more is dropped. Previous has already been advanced to
                        // current, so that event yields a zero delta.
                        if (distance < MOVEMENT_THRESHOLD) {
                            currentPoints[id].copyFrom(newPoint);
                        }

                    }
                }
            }
        }
    }

    public boolean hasPointer(int p) {
        return (currentPoints[p] != null);
    }

    // gets difference between current point and previous point
    public Vector2D getPointerDelta(int p) {

        // Returns a zero vector when the pointer is absent or has no previous sample.
        if (hasPointer(p)) {
            Vector2D previous = previousPoints[p] != null ? previousPoints[p] : currentPoints[p];
            return Vector2D.subtract(currentPoints[p], previous);
        } else {
            return new Vector2D();
        }
    }

    public Vector2D getPairDelta(int p1, int p2) {
        // Vector from p1 to p2, using previous samples when both exist. Otherwise it uses current
        // samples, which throws if either is empty.
        Vector2D previous1 = previousPoints[p1];

        Vector2D previous2 = previousPoints[p2];
        Vector2D delta;

        // if both previous points exist compare them, else the current points only
        if (previous1 != null && previous2 != null) {
            delta = subtractPoints(previousPoints[p1], previousPoints[p2]);
        } else {
            delta = subtractPoints(currentPoints[p1], currentPoints[p2]);
        }
        return delta;
    }

    // gets latest point of a given pointer index
    public Vector2D getCurrentPoint(int p) {
        if (currentPoints[p] != null) {
            // Returns the live slot object, which later updates overwrite in place. Absent
            // pointers get a fresh zero vector.
            return currentPoints[p];
        }
        return new Vector2D();

    }

    public Vector2D getPreviousPoint(int p) {
        if (previousPoints[p] != null) {
            return previousPoints[p];
        }
        return new Vector2D();
    }
}
