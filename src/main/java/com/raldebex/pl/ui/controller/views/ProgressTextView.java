/*
 * Shows "The next video will be played after Ns" from a CountDownTimer ticking each second, and
 * runs the caller's callback when it reaches zero. showCountDown starts from the full duration and
 * makes the view visible. startCountDown resumes from a nonzero lastValue, such as one read
 * earlier with getLastValue. Starting a timer always cancels the previous one. cancelCountDown
 * also hides the view, while detaching only cancels.
 */
package com.raldebex.pl.ui.controller.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * @desc auto play
 */
public final class ProgressTextView extends TextView {

    public CountDownTimer timer;
    /**
     * Milliseconds left at the last tick; getLastValue returns it so a countdown can resume.
     */
    public long currentDuration;
    public Long originalDuration;

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Does not change visibility or the text; currentDuration updates on the first tick.
     */
    public final void startCountDown(long duration, Function0<Unit> onCountDownFinish, long lastValue) {
        this.originalDuration = duration;
        startTimer(duration, onCountDownFinish, lastValue);
    }

    public final void showCountDown(long duration, Function0<Unit> onCountDownFinish) {
        this.originalDuration = duration;
        this.currentDuration = duration;
        startTimer(duration, onCountDownFinish, 0);
        setVisibility(View.VISIBLE);
        // The first text rounds down; a 5000 ms duration shows 5s.
        setText(String.format("The next video will be played after %ds", this.currentDuration / 1000));
    }

    public final void startTimer(long duration, Function0<Unit> onFinish, long lastValue) {
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // A lastValue of 0 means start from the full duration.
        long millis = (lastValue == 0) ? duration : lastValue;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onFinish() {
                onFinish.invoke();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                setCurrentDuration(millisUntilFinished);
                // Ticks show whole seconds plus one, so 4300 ms left shows 5s.
                setText(String.format("The next video will be played after %ds", (getCurrentDuration() / 1000) + 1));
            }
        };
        timer.start();
    }

    public final void cancelCountDown() {
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        setVisibility(View.GONE);
    }

    public final long getLastValue() {
        return currentDuration;
    }

    /**
     * Cancelling on detach keeps onFinish from running the callback after the view leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public Long getOriginalDuration() {
        return originalDuration;
    }

    public void setOriginalDuration(Long originalDuration) {
        this.originalDuration = originalDuration;
    }

    public CountDownTimer getTimer() {
        return timer;
    }

    public void setTimer(CountDownTimer timer) {
        this.timer = timer;
    }
}
