/*
 * Counts the sleep timer down in one-second ticks and publishes the remaining millis to
 * SleepHelper's live data. At the end it either switches to end-of-track mode or stops sleep.
 */
package app.sleep;

import android.os.CountDownTimer;

import app.audioplayer.SharedPrefs;

import app.log.PLog;

/**
 * Sleep Down Timer
 */
public final class SleepCountDownTimer extends CountDownTimer {

    private static final String TAG = "SleepHelper";

    public SleepCountDownTimer(long millisInFuture) {
        super(millisInFuture, 1000);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        PLog.verbose(TAG, "onTick:" + millisUntilFinished);
        SleepHelper.trackRemaining = millisUntilFinished;
        SleepHelper.getLiveData().postValue(SleepHelper.INSTANCE.getTrackRemaining());
    }

    @Override
    public void onFinish() {
        // With end-of-track saved, the timer does not stop sleep itself. It stores -1 in memory,
        // in sleepTime and in prefs, so SleepHelper.stopIfExpired stops it when the track ends.
        if (SharedPrefs.getBoolean2(SleepHelper.KEY_TRACK_END, false)) {
            PLog.debug(TAG, "end of track");
            SleepHelper.trackRemaining = SleepHelper.DURATION_END_OF_TRACK;
            SleepHelper.getSleepTime().setDuration(SleepHelper.DURATION_END_OF_TRACK);
            SharedPrefs.putLong2(
                    SleepHelper.KEY_TIME_DURATION, SleepHelper.DURATION_END_OF_TRACK);
            SleepHelper.getLiveData()
                    .postValue(Long.valueOf(SleepHelper.INSTANCE.getTrackRemaining()));
        } else {
            // finished is true, so observers receive 0 rather than -2.
            SleepHelper.INSTANCE.stopSleep(true);
        }
    }

}
