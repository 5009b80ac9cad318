package app.gesture;

import android.view.MotionEvent;

/**
 * Reads the parts of a MotionEvent action code.
 */
public final class MotionEventUtils {
    private MotionEventUtils() {
    }

    /** The index of the pointer that went down or up, from a pointer action code. */
    public static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
