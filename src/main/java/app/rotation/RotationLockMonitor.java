/*
 * Reports device rotation to a RotationStateListener while system auto-rotate is on or
 * forceMonitor is set. OrientationTracker feeds it state changes, which are debounced for 500 ms
 * on a main-thread handler before DelayedNotifier re-checks and dispatches them. An observer on
 * ACCELEROMETER_ROTATION resumes or pauses the tracker as the setting toggles. startMonitoring and
 * stopMonitoring bracket the whole cycle, guarded by the monitoring flag.
 */
package app.rotation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public class RotationLockMonitor {
    public Context context;
    public OrientationTracker orientationTracker;
    public SettingsObserverRegistry settingsRegistry;
    public RotationStateListener rotationCallback;

    public DelayedNotifier delayedNotifier = new DelayedNotifier();
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The last state seen from the tracker, starting at unknown; the delayed run compares the
     * tracker's current state with it.
     */
    public int lastState = 79999;

    /**
     * Cached auto-rotate setting, refreshed only by isAutoRotate(true).
     */
    public boolean autoRotateEnabled = false;

    public boolean monitoring = false;

    public OrientationTracker.StateChangeListener orientationStateListener = new OrientationTracker.StateChangeListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            // Skips repeats, so the pending delay is not restarted for a state already scheduled.
            if (lastState == newState) {
                return;
            }
            lastState = newState;
            // Each change cancels the pending run and reschedules it, so a burst of changes
            // collapses to one check 500 ms after the last.
            handler.removeCallbacks(delayedNotifier);
            handler.postDelayed(delayedNotifier, 500L);
        }
    };

    public boolean forceMonitor = false;

    public class DelayedNotifier implements Runnable {
        @Override
        public void run() {
            // Auto-rotate is read live here, so turning it off during the delay suppresses the
            // callback unless forceMonitor is set.
            if (null == orientationTracker || !(isAutoRotate(true) || forceMonitor)
                    || null == context || context instanceof Activity && ((Activity) context).isFinishing()
                    || null == rotationCallback) {
                return;
            }
            // Dispatches only if the tracker still holds the scheduled state. The unknown state
            // 79999 matches no branch and calls nothing.
            if (orientationTracker.getState() == lastState) {
                if (lastState == 80002) {
                    rotationCallback.onLandscape();
                } else if (lastState == 80003) {
                    rotationCallback.onReverseLandscape();
                } else if (lastState == 80000) {
                    rotationCallback.onPortrait();
                } else if (lastState == 80001) {
                    rotationCallback.onReversePortrait();
                }
            }
        }
    }

    public SettingsObserverRegistry.SettingsListener settingsListener = new SettingsObserverRegistry.SettingsListener() {
        @Override
        public boolean canDeliverSelfNotifications() {
            // Through SettingObserver.deliverSelfNotifications, this opts out of self-change
            // notifications.
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {
        }

        @Override
        public void onUriChanged(boolean selfChange, Uri uri) {
            // Only the accelerometer-rotation URI is acted on, compared by its string form.
            if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION).toString().equals(uri.toString())) {
                // The cache must be read before isAutoRotate(true), which overwrites it with the
                // fresh value.
                boolean oldRotateState = autoRotateEnabled;
                boolean newRotateState = isAutoRotate(true);

                // If the setting did not actually flip, nothing changes.
                if ((oldRotateState && newRotateState) || (!oldRotateState && !newRotateState)) {
                    return;
                }

                // Turning auto-rotate on resumes the tracker, and turning it off pauses it.
                if (newRotateState) {
                    monitoring = true;
                    resume();
                } else {
                    pause();
                }
            }
        }
    };

    public RotationLockMonitor(Context context) {
        this.context = context.getApplicationContext();

        orientationTracker = new OrientationTracker(this.context);
        // The tracker is wired to the debouncing listener here but stays disabled until resume().
        orientationTracker.setCallback(orientationStateListener);

        settingsRegistry = new SettingsObserverRegistry(this.context);
    }

    public void pause() {
        if (null == orientationTracker) {
            return;
        }
        orientationTracker.stop();
    }

    public void resume() {
        if (null == orientationTracker) {
            return;
        }
        orientationTracker.start();
    }

    public void setForceMonitor(boolean forceMonitor) {
        this.forceMonitor = forceMonitor;
    }

    /**
     * With false, the cached value is returned without reading settings. With true,
     * Settings.System is read and the cache updated, and a missing setting counts as off.
     */
    public boolean isAutoRotate(boolean queryActualValue) {
        if (!queryActualValue) {
            return autoRotateEnabled;
        }

        try {
            int state = Settings.System.getInt(
                    context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION
            );
            autoRotateEnabled = state == 1;
        } catch (Settings.SettingNotFoundException e) {
            autoRotateEnabled = false;
            e.printStackTrace();
        }
        return autoRotateEnabled;
    }

    public void stopMonitoring() {
        if (!monitoring) {
            return;
        }
        monitoring = false;
        // Cancels any pending delayed callback before stopping the tracker and dropping the
        // settings observer.
        handler.removeCallbacks(delayedNotifier);
        pause();
        unregisterSettingsObserver();
    }

    public void startMonitoring() {
        if (monitoring) {
            return;
        }
        monitoring = true;
        boolean autoRotate = isAutoRotate(true);
        if (autoRotate || forceMonitor) {
            resume();
        }
        // The observer is registered even when the tracker stays idle, so a later switch to
        // auto-rotate can start it.
        registerSettingsObserver();
    }

    public final void registerSettingsObserver() {
        if (null != settingsRegistry) {
            settingsRegistry.registerObserver(Settings.System.ACCELEROMETER_ROTATION, settingsListener);
        }
    }

    public void setRotationCallback(RotationStateListener callback) {
        this.rotationCallback = callback;
    }

    public final void unregisterSettingsObserver() {
        if (null != settingsRegistry) {
            settingsRegistry.unregisterObserver(Settings.System.ACCELEROMETER_ROTATION);
        }
    }


    public interface RotationStateListener {
        void onLandscape();

        void onReverseLandscape();

        void onPortrait();

        void onReversePortrait();
    }
}
