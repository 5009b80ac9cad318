/*
 * Keeps the sleep timer state in static fields shared with SleepCountDownTimer: start and duration
 * in sleepTime (mirrored in SharedPrefs), and the remaining millis in trackRemaining, published
 * through lazily created live data. startSleep saves a new timer, then starts a countdown for a
 * positive duration or marks end-of-track for -1. stopSleep cancels the timer and clears
 * everything. Class loading restores sleepTime from prefs and then, in the process the static
 * block checks for, stops any timer.
 */
package app.sleep;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.audioplayer.ProcessNames;
import app.audioplayer.SharedPrefs;

import app.log.PLog;

import app.context.AppContext;

/**
 * Managing Internal Sleep Status
 */
public final class SleepHelper {

    private static final String TAG = "SleepHelper";

    private static final String KEY_TIME_START = "timer_start_time";
    static final String KEY_TIME_DURATION = "timer_duration";

    static final String KEY_TRACK_END = "timer_track_end";

    /**
     * Duration meaning the timer ends with the current track.
     */
    static final long DURATION_END_OF_TRACK = -1;

    /**
     * Written by countdown ticks, startSleep and stopSleep.
     */
    public static long trackRemaining;

    public static CountDownTimer countDownTimer;

    public static final SleepHelper INSTANCE = new SleepHelper();

    /**
     * Loaded at class load; the static block runs after this and liveDataLazy are set, since
     * stopSleep uses both.
     */
    public static SleepTime sleepTime =
            new SleepTime(SharedPrefs.getLong2(KEY_TIME_START),
                    SharedPrefs.getLong2(KEY_TIME_DURATION));

    public static final Lazy<MutableLiveData<Long>> liveDataLazy =
            LazyKt.lazy(LiveDataInitializer.INSTANCE);

    /**
     * -1: end of track;
     * 0: stopped;
     * other: remain millis
     *
     * @return ms
     */
    public final long getTrackRemaining() {
        return trackRemaining;
    }

    /**
     * Start 10,000 with duration 60,000 counts as sleeping until the clock passes 70,000. A -1
     * duration keeps the sum in the past, so end-of-track relies on isTrackEnd.
     */
    public static boolean isSleeping() {
        return (sleepTime.getStartTime() + sleepTime.getDuration()) > System.currentTimeMillis()
                || isTrackEnd();
    }

    public static boolean isTrackEnd() {
        return trackRemaining == DURATION_END_OF_TRACK;
    }

    public static SleepTime getSleepTime() {
        return sleepTime;
    }

    /**
     * Call on end of track, stops the timer when it waits for the end of the track.
     *
     * @return true handled
     */
    public static boolean stopIfExpired() {
        // Only a timer waiting for the track end stops here; it stops with finished false, so
        // observers get -2.
        if (sleepTime.getDuration() == SleepHelper.DURATION_END_OF_TRACK) {
            stopSleep$default(INSTANCE, false, 1, null);
            return true;
        }
        return false;
    }

    public static MutableLiveData<Long> getLiveData() {
        return liveDataLazy.getValue();
    }

    // counts down the remaining millis
    public final void startCountDown(long remain) {
        PLog.debug(TAG, "startCountDown:" + remain);
        // setValue updates observers at once and, as LiveData requires, must run on the main
        // thread; postValue then queues the same value again.
        getLiveData().setValue(remain);
        getLiveData().postValue(remain);
        countDownTimer = new SleepCountDownTimer(remain);
        countDownTimer.start();
    }

    /**
     * Start Sleep
     *
     * @param startTime ms
     * @param duration  ms (-1 end of track)
     */
    public static void startSleep$default(
            SleepHelper sleepHelper, long startTime, long duration, int mask, Object marker) {
        // Mask bit 1 means no start time was given, so the timer starts now.
        if ((mask & 1) != 0) {
            startTime = System.currentTimeMillis();
        }
        sleepHelper.startSleep(startTime, duration);
    }

    /**
     * It can only be called in the main thread.
     *
     * @param startTime ms
     * @param duration  ms (-1 end of track)
     */
    public final void startSleep(long startTime, long duration) {
        PLog.debug(TAG, "startSleep " + startTime + "  " + duration);

        // End of track: -1 is published at once, and no countdown follows because the duration is
        // not positive.
        if (duration == DURATION_END_OF_TRACK) {
            trackRemaining = DURATION_END_OF_TRACK;
            getLiveData().postValue(trackRemaining);
        }

        sleepTime.setStartTime(startTime);
        sleepTime.setDuration(duration);

        SharedPrefs.putLong2(KEY_TIME_START, sleepTime.getStartTime());
        SharedPrefs.putLong2(KEY_TIME_DURATION, sleepTime.getDuration());

        // Cancels any running countdown so only one timer publishes ticks.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Counts from startTime: started 10,000 ms ago with duration 600,000 gives 590,000. A
        // start within the last second uses the full duration, unless that duration is already
        // used up, in which case nothing starts.
        if (duration > 0) {
            long remain;
            long play = System.currentTimeMillis() - startTime;
            if (play > 1000) {
                remain = duration - play;
            } else if (play < duration) {
                remain = duration;
            } else {
                return;
            }
            startCountDown(remain);
        }
    }

    /**
     * Stop Sleep
     */
    public static void stopSleep$default(
            SleepHelper sleepHelper, boolean finished, int mask, Object marker) {
        // Mask bit 1 defaults finished to false.
        if ((mask & 1) != 0) {
            finished = false;
        }
        sleepHelper.stopSleep(finished);
    }

    public final void stopSleep(boolean finished) {
        PLog.debug(TAG, "stopSleep");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        sleepTime.setStartTime(0L);
        sleepTime.setDuration(0L);
        // commit writes synchronously, so the cleared values are stored before this returns.
        SharedPrefs.INSTANCE.getPrefs().edit().putLong(KEY_TIME_START, 0L).commit();
        SharedPrefs.INSTANCE.getPrefs().edit().putLong(KEY_TIME_DURATION, 0L).commit();

        trackRemaining = 0L;
        // -2 tells observers the timer was stopped before running out; a timer that ran out
        // publishes 0.
        if (!finished) {
            getLiveData().postValue(-2L);
        } else {
            getLiveData().postValue(trackRemaining);
        }

    }

    static {
        // When ProcessNames.isCurrentProcess returns true for the app context, loading the class
        // clears any timer saved in prefs.
        if (ProcessNames.isCurrentProcess(AppContext.getContext())) {
            stopSleep$default(INSTANCE, false, 1, null);
        }
    }
}
