/*
 * Three Robolectric tests. The first two feed TouchTracker synthetic MotionEvents and check, from
 * its pair and pointer readings, the pinch scale, the rotation angle, the dropping of large jumps
 * and the tracking of pointer ids after a lift. The third saves a CachedFile through one
 * TemplateStore and reads it back through a second instance on the same application context.
 */
package com.alnoza.templates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.MotionEvent;

import com.alnoza.templates.Utils_Classes.TouchTracker;
import com.alnoza.templates.b.Vector2D;
import com.alnoza.templates.cache.CachedFile;
import com.alnoza.templates.database.TemplateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the collage editor rests on: TouchTracker's two-finger pinch and rotation, and TemplateStore's cache.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplateRulesTest {

    /** A MotionEvent with pointers 0, 1, ... at the given x, y pairs. */
    private static MotionEvent event(int action, float... xy) {
        return pointersFrom(0, action, xy);
    }

    /** A MotionEvent with pointers firstId, firstId + 1, ... at the given x, y pairs. */
    private static MotionEvent pointersFrom(int firstId, int action, float... xy) {
        // An odd trailing coordinate is dropped by the integer division, so five floats give two
        // pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after coords are metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, source 0 and flags 0. Down and event times are both 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchTrackerGivesPinchScaleAndRotation() {
        TouchTracker tracker = new TouchTracker(2);
        tracker.updatePointers(event(MotionEvent.ACTION_DOWN, 100, 100));
        // Shifting index 1 into the action marks the second pointer as the one going down.
        tracker.updatePointers(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Each finger moves 10 px outward, taking the pair from 100 to 120 px apart before the
        // measured step.
        tracker.updatePointers(event(MotionEvent.ACTION_MOVE, 90, 100, 210, 100));
        // fingers spread from 120 to 140 px apart: SandboxView scales by 140 / 120
        tracker.updatePointers(event(MotionEvent.ACTION_MOVE, 80, 100, 220, 100));
        assertEquals(2, tracker.getActivePointerCount());
        // Holds only if getPairDelta(0, 1) has the previous pair's length, 120, while
        // getPairVector has the current 140. The ratio is about 1.1667.
        assertEquals(140f / 120f, tracker.getPairVector(0, 1).length() / tracker.getPairDelta(0, 1).length(), 1e-5);
        // the second finger moves 10 px down: the pair turns by atan(10 / 140)
        tracker.updatePointers(event(MotionEvent.ACTION_MOVE, 80, 100, 220, 110));
        float angle = Vector2D.angleBetween(tracker.getPairVector(0, 1), tracker.getPairDelta(0, 1));
        // The expected angle is about -0.0713 rad, negative with the current vector passed first
        // and the delta second.
        assertEquals(-Math.atan2(10, 140), angle, 1e-5);
        // a jump of 64 px or more is dropped
        tracker.updatePointers(event(MotionEvent.ACTION_MOVE, 80, 100, 320, 110));
        // Finger 1 tries to jump 100 px, from 220 to 320, and the tracker keeps 220.
        assertEquals(220f, tracker.getCurrentPoint(1).getCoordX(), 0);
    }

    @Test
    public void touchTrackerFollowsTheFingerLeftWhenTheFirstLifts() {
        TouchTracker tracker = new TouchTracker(2);
        tracker.updatePointers(event(MotionEvent.ACTION_DOWN, 100, 100));
        tracker.updatePointers(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // No index is shifted into this ACTION_POINTER_UP, so index 0, finger 0, is the one
        // lifting.
        tracker.updatePointers(event(MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100));
        // finger 1 is now alone, at index 0, and moves 10 px right twice
        tracker.updatePointers(pointersFrom(1, MotionEvent.ACTION_MOVE, 210, 100));
        tracker.updatePointers(pointersFrom(1, MotionEvent.ACTION_MOVE, 220, 100));
        assertEquals(1, tracker.getActivePointerCount());
        // The delta spans the last move only, 220 − 210, not the whole way from 200.
        assertEquals(10f, tracker.getPointerDelta(1).getCoordX(), 0);
        tracker.updatePointers(pointersFrom(1, MotionEvent.ACTION_UP, 220, 100));
        // ACTION_UP of the last finger leaves no active pointers.
        assertEquals(0, tracker.getActivePointerCount());
    }

    @Test
    public void templateStoreMissesThenHitsAcrossInstances() {
        TemplateStore store = new TemplateStore(RuntimeEnvironment.getApplication());
        store.init();
        assertNull(store.load("http://host/t/a.json"));
        CachedFile file = new CachedFile();
        file.setUrl("http://host/t/a.json");
        file.setData(new byte[]{1, 2, 3});
        file.setType("json");
        store.save(file);
        // The second save under the same URL wins: the reopened store returns {4, 5}, not {1, 2,
        // 3}.
        file.setData(new byte[]{4, 5});
        store.save(file);
        // A new instance on the same application context still finds the data, so saves outlive
        // the instance that made them.
        TemplateStore reopened = new TemplateStore(RuntimeEnvironment.getApplication());
        reopened.init();
        assertArrayEquals(new byte[]{4, 5}, reopened.load("http://host/t/a.json"));
        // A URL that was never saved still misses after the reopen.
        assertNull(reopened.load("http://host/t/b.json"));
    }
}
