/*
 * Turns raw degree readings from OrientationEventListener into four discrete orientation states,
 * using hysteresis. Only readings within 5 degrees of 0, 90, 180 or 270 switch state; readings in
 * between keep the last state. Readings arrive only between start() and stop(). The
 * StateChangeListener hears each actual change, with the state left and the state entered.
 */
package app.rotation;

import android.content.Context;
import android.view.OrientationEventListener;

// States: 79999 unknown, 80000 portrait, 80001 reverse portrait, 80002 landscape, 80003 reverse landscape.
public class OrientationTracker {
    /**
     * The state before the last reported change, updated only when a change occurs.
     */
    public int previousState;
    public int state;
    /**
     * The last valid reading in degrees, -1 until the first one arrives.
     */
    public int degrees;
    public int previousDegrees;

    /**
     * Created in the constructor but not enabled; start() must run before any readings arrive.
     */
    public OrientationEventListener orientationListener;
    public StateChangeListener callback;

    public OrientationTracker(Context context) {
        previousState = 79999;
        state = 79999;
        degrees = -1;

        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Negative values are the listener's unknown reading, as when the device lies
                // flat. They are ignored, so both state and degrees keep their values.
                if (orientation < 0) {
                    return;
                }
                previousDegrees = degrees;
                degrees = orientation;
                int oldState = state;
                // The portrait window covers 0–4 and 356–359 degrees, and each state list names
                // every other state, so any different state moves to portrait.
                if (orientation < 5 || orientation > 355) {
                    if (oldState == 80003
                            || oldState == 80002
                            || oldState == 80001
                            || oldState == 79999) {
                        // up
                        state = 80000;
                    }
                    // else keep current state
                } else {
                    // Example: from portrait, a reading of 90 sets 80002 and reports (80000,
                    // 80002); a later 45 matches no window and keeps 80002.
                    if (orientation >= 85 && orientation <= 95) {
                        // landscape clockwise, or right side of device is down
                        if (oldState == 80000
                                || oldState == 80001
                                || oldState == 80003
                                || oldState == 79999) {
                            state = 80002;
                        }
                    } else if (orientation >= 265 && orientation <= 275) {
                        // landscape anti-clockwise, or left side of device is down
                        if (oldState == 80000 || oldState == 80001
                                || oldState == 80002
                                || oldState == 79999) {
                            state = 80003;
                        }
                    } else if (orientation >= 175 && orientation <= 185) {
                        // upside down
                        if (oldState == 80000
                                || oldState == 80002
                                || oldState == 80003
                                || oldState == 79999) {
                            state = 80001;
                        }
                    }
                }

                int newState = state;
                // The callback fires only on a real change, so repeated readings within one window
                // stay silent.
                if (oldState != newState) {
                    previousState = oldState;
                    if (null != callback) {
                        callback.onStateChanged(oldState, newState);
                    }
                }
            }
        };

    }

    public void stop() {
        orientationListener.disable();
    }

    public void start() {
        orientationListener.enable();
    }

    public int getState() {
        return state;
    }

    public void setCallback(StateChangeListener callback) {
        this.callback = callback;
    }

    /**
     * Notified with the state that was left and the state that was entered.
     */
    public interface StateChangeListener {
        void onStateChanged(int oldState, int newState);
    }
}
