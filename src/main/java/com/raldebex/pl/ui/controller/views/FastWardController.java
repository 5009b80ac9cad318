/*
 * Drives the double-tap fast-forward and fast-backward overlay of a video player and performs the
 * seek once the taps stop. A first tap shows the overlay and starts an arrow animation whose
 * progress drives a ripple. Each further tap during that animation adds one step to an accumulated
 * amount. When the animation ends with no new tap, the player seeks by the total and the amount
 * resets. Seeks go through the shared presenter while position and duration come from the
 * PlayerHost, so nothing happens until setControllerListener has supplied one.
 */
package com.raldebex.pl.ui.controller.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import kotlin.Unit;

import com.raldebex.app.R;

import app.audioplayer.ViewExtKt;

import java.util.Formatter;
import java.util.Locale;

import app.decoder.VideoPlayerPresenter;

import player2.DoubleTapSeekConfig;

import app.media.controller.ControllerCallbackListener;
import app.media.controller.PlayerHost;

import app.player4.PlaybackControls;
import app.player4.PlayerListener;
import app.player4.VideoPlayerView;

public abstract class FastWardController implements PlayerListener {

    /**
     * Step per tap in milliseconds, shared by every instance because it is static. It is 10000
     * until initSeekStep replaces it with the configured seconds times 1000.
     */
    public static int seekStepMs = 10000;

    public Context context;
    public PlayerHost playerControl;
    public VideoPlayerView controllerCallback;
    public int controllerId;
    public final VideoPlayerPresenter playerCore;
    public View rootView;
    public PlayerTouchView touchView;
    public ABSeekBar seekBar;
    public LinearLayout clickLayout, titleLayout;
    public ViewGroup forwardClickLayout,
            backwardClickLayout;
    public TextView forwardTimeText, backwardTimeText, titleText, currentTimeView, totalTimeView, titleTimeView;
    public StringBuilder formatBuilder;
    public Formatter formatter;

    public FastWardRippleView forwardRippleView, backwardRippleView;
    /**
     * Set when a further tap arrives while that direction's arrow is still animating. The
     * animation-end handler checks it to choose between waiting longer and seeking.
     */
    public boolean forwardActive, backwardActive;
    /**
     * Milliseconds to seek once the taps stop. It starts at one step and grows by one step per
     * extra tap.
     */
    public int forwardAccumMs, backwardAccumMs;

    public FastWardController(Context context, String videoSourceId) {
        this.backwardAccumMs = this.forwardAccumMs = seekStepMs;
        this.context = context;
        this.playerCore = VideoPlayerPresenter.getOrCreate(videoSourceId);
    }

    /**
     * Feeds arrow animation progress into the backward ripple. It returns a null Unit because the
     * arrow's callback is a Kotlin function type.
     */
    private Unit updateBackwardRipple(Float progress) {
        FastWardRippleView backwardRippleView = this.rootView.findViewById(R.id.player_fast_backward_ripple);
        backwardRippleView.applyProgress(progress);
        return null;
    }

    /**
     * If another tap came in during the animation, it re-enters showFastBackward and keeps the
     * accumulated amount. Otherwise it seeks by the total, resets it to one step, and hides the
     * tap overlay unless the forward side is still in use.
     */
    private Unit onBackwardAnimEnd() {
        if (this.backwardActive) {
            this.showFastBackward();
        } else {
            this.seekBackward(this.backwardAccumMs);
            this.backwardAccumMs = seekStepMs;
            if (!this.forwardActive) {
                this.getClickLayout().setVisibility(View.GONE);
            }
        }
        this.backwardActive = false;
        return null;
    }

    private Unit updateForwardRipple(Float progress) {
        FastWardRippleView forwardRippleView = this.rootView.findViewById(R.id.player_fast_forward_ripple);
        forwardRippleView.applyProgress(progress);
        return null;
    }

    /**
     * Mirror of onBackwardAnimEnd for the forward side. The shared tap overlay is hidden only if
     * the backward side is not active.
     */
    private Unit onForwardAnimEnd() {
        if (this.forwardActive) {
            this.showFastForward();
        } else {
            this.seekForward(this.forwardAccumMs);
            this.forwardAccumMs = seekStepMs;
            if (!this.backwardActive) {
                this.getClickLayout().setVisibility(View.GONE);
            }
        }
        this.forwardActive = false;
        return null;
    }

    /**
     * Ignored when there is no host or playback is at 0. Example with a 10000 step: the first tap
     * starts the arrow and shows "-10 s", and a second tap during the animation raises the amount
     * to 20000 and shows "-20 s".
     */
    @SuppressLint("SetTextI18n")
    public void showFastBackward() {
        if (this.playerControl == null) {
            return;
        }
        int currentPosition = this.playerControl.getCurrentPosition();
        if (currentPosition == 0) {
            return;
        }
        this.hideOtherOverlays();
        if (this.titleLayout != null) {
            this.titleLayout.setVisibility(View.GONE);
        }
        // getClickLayout inflates the tap overlay on first use, which is what makes
        // backwardClickLayout and backwardTimeText non-null for the lines below.
        this.getClickLayout().setVisibility(View.VISIBLE);
        FastWardArrowView startArrow = this.rootView.findViewById(R.id.fwvStart);
        this.forwardClickLayout.setVisibility(View.INVISIBLE);
        this.backwardClickLayout.setVisibility(View.VISIBLE);

        if (!startArrow.isArrowAnimating()) {
            this.forwardActive = this.backwardActive = false;
            // The backward ripple is centred on the left edge at half the root view's height.
            this.backwardRippleView.setCenter(0f, this.rootView.getHeight() / 2);

            startArrow.setOnAnimTimeUpdateCallback(progress -> updateBackwardRipple(progress));
            startArrow.setOnAnimEndCallback(() -> onBackwardAnimEnd());
            startArrow.startArrowAnimation();
        } else {
            this.backwardActive = true;
            this.backwardAccumMs += seekStepMs;
        }
        int tmp = (this.backwardAccumMs / 1000);
        this.backwardTimeText.setText("-" + tmp + " s");
    }

    /**
     * 显示快进显示控件
     */
    @SuppressLint("SetTextI18n")
    public void showFastForward() {
        // Same flow as showFastBackward, but it does nothing once the position equals the
        // duration. The ripple is centred on the right edge.
        if (this.playerControl == null) {
            return;
        }
        int currentPosition = this.playerControl.getCurrentPosition();
        int totalTotal = this.playerControl.getDuration();
        if (currentPosition == totalTotal) {
            return;
        }
        this.hideOtherOverlays();
        if (this.titleLayout != null) {
            this.titleLayout.setVisibility(View.GONE);
        }
        this.getClickLayout().setVisibility(View.VISIBLE);
        FastWardArrowView endArrow = this.rootView.findViewById(R.id.fwvEnd);
        this.forwardClickLayout.setVisibility(View.VISIBLE);
        this.backwardClickLayout.setVisibility(View.INVISIBLE);

        if (!endArrow.isArrowAnimating()) {
            this.forwardActive = this.backwardActive = false;
            this.forwardRippleView.setCenter(this.rootView.getWidth(), this.rootView.getHeight() / 2);

            endArrow.setOnAnimTimeUpdateCallback(progress -> updateForwardRipple(progress));
            endArrow.setOnAnimEndCallback(() -> onForwardAnimEnd());
            endArrow.startArrowAnimation();
        } else {
            this.forwardActive = true;
            this.forwardAccumMs += seekStepMs;
        }
        int tmp = (this.forwardAccumMs / 1000);
        this.forwardTimeText.setText("+" + tmp + " s");
    }

    /**
     * On the first call it inflates the ViewStub and caches the overlay views it contains. Those
     * views stay null until this runs.
     */
    public ViewGroup getClickLayout() {
        if (this.clickLayout == null) {
            ViewStub clickLayoutViewStub = this.rootView.findViewById(R.id.viewStubFastWardClick);
            clickLayoutViewStub.inflate();
            this.clickLayout = rootView.findViewById(R.id.player_fast_ward_click_layout);
            this.backwardClickLayout = rootView.findViewById(R.id.player_fast_backward_click_layout);
            this.forwardClickLayout = rootView.findViewById(R.id.player_fast_forward_click_layout);
            this.backwardTimeText = rootView.findViewById(R.id.player_fast_backward_tx);
            this.forwardTimeText = rootView.findViewById(R.id.player_fast_forward_tx);
        }
        return this.clickLayout;
    }

    /**
     * Inflates the title hint on first use, fits it to the system UI, and requests insets so the
     * freshly inflated view receives them.
     */
    public ViewGroup getTitleLayout() {
        if (this.titleLayout == null) {
            ViewStub titleLayoutViewStub = this.rootView.findViewById(R.id.viewStubFastWardTitle);
            titleLayoutViewStub.inflate();

            this.titleLayout = rootView.findViewById(R.id.player_fast_ward_title_layout);
            ViewExtKt.fitSystemUI(this.titleLayout, 7);
            ViewCompat.requestApplyInsets(this.titleLayout);
            this.titleText = rootView.findViewById(R.id.player_fast_ward_title_tx);
        }
        return this.titleLayout;
    }

    /**
     * Inflates the title if needed, hides it, and stops both repeating title arrows.
     */
    public void hideTitle() {
        this.getTitleLayout().setVisibility(View.GONE);
        FastWardArrowView startArrow = this.rootView.findViewById(R.id.fwvStartTitle);
        startArrow.cancelArrowAnimation();
        FastWardArrowView endArrow = this.rootView.findViewById(R.id.fwvEndTitle);
        endArrow.cancelArrowAnimation();
    }

    /**
     * Null checks are needed because either layout may never have been inflated. isShown also
     * requires every ancestor to be visible.
     */
    public boolean isFastWardShowing() {
        return (this.titleLayout != null && this.titleLayout.isShown()) || (this.clickLayout != null && this.clickLayout.isShown());
    }

    /**
     * Creates the formatter that formatTime depends on, so this must run before formatTime. It
     * also converts the configured seconds to milliseconds and resets both accumulators to one
     * step.
     */
    public void initSeekStep() {
        this.formatBuilder = new StringBuilder();
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());

        FastWardController.seekStepMs = DoubleTapSeekConfig.getDoubleTapSeek() * 1000;
        this.forwardAccumMs = FastWardController.seekStepMs;
        this.backwardAccumMs = FastWardController.seekStepMs;
    }

    /**
     * Clamps the target at 0. Example: at 4000 ms with 10000 accumulated, it seeks to 0. It does
     * nothing when already at 0 or when no host is set.
     */
    public final void seekBackward(int backwardAccumMs) {
        if (this.playerControl == null) {
            return;
        }
        int currentPosition = this.playerControl.getCurrentPosition();
        if (currentPosition == 0) {
            return;
        }
        currentPosition = Math.max(currentPosition - backwardAccumMs, 0);
        this.playerCore.seekTo(currentPosition);
        this.updateProgress(currentPosition);
    }

    /**
     * Clamps the target at the duration. Example: at 55000 of 60000 with 10000 accumulated, it
     * seeks to 60000.
     */
    public final void seekForward(int forwardAccumMs) {
        if (this.playerControl == null) {
            return;
        }
        int currentPosition = this.playerControl.getCurrentPosition();
        int totalTotal = this.playerControl.getDuration();
        if (currentPosition == totalTotal) {
            return;
        }
        currentPosition = Math.min(currentPosition + forwardAccumMs, totalTotal);
        this.playerCore.seekTo(currentPosition);
        this.updateProgress(currentPosition);
    }

    /**
     * Returns 0, changing nothing, when the host or any progress view is missing or when the
     * duration is not positive. Otherwise it returns the position it applied.
     */
    public int updateProgress(int newPosition) {
        if (this.playerControl == null || this.seekBar == null || this.totalTimeView == null || this.currentTimeView == null) {
            return 0;
        }

        int duration = this.playerControl.getDuration();
        if (duration <= 0)
            return 0;

        int position = newPosition;
        this.seekBar.setProgress(position);
        if (this.playerControl.isPlaying() && this.playerCore.isLiveStream()) {
            int bufferPercent = this.playerControl.getBufferPercentage();
            // a reported 99% counts as fully buffered
            if (bufferPercent == 99) {
                bufferPercent = 100;
            }
            // Converts the percentage to milliseconds of the duration. Example: 50% of 120000
            // gives a secondary progress of 60000.
            bufferPercent = bufferPercent * this.playerControl.getDuration() / 100;
            this.seekBar.setSecondaryProgress(bufferPercent);
        }
        this.totalTimeView.setText(formatTime(duration));
        return position;
    }

    /**
     * Example: 3725000 ms gives 1:02:05, and 65000 ms gives 01:05. The builder is cleared first
     * because the Formatter appends to the same builder on every call.
     */
    public String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        this.formatBuilder.setLength(0);
        return (hours > 0 ?
                this.formatter.format("%d:%02d:%02d", hours, minutes, seconds) :
                this.formatter.format("%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Shows the title hint with the configured seconds, hides the tap overlay so only one of the
     * two is visible, and starts both arrows repeating.
     */
    public void showTitle() {
        this.getTitleLayout().setVisibility(View.VISIBLE);
        this.titleText.setText(String.format(
                this.context.getString(R.string.player_ui_fast_ward), DoubleTapSeekConfig.getDoubleTapSeek()));

        if (this.clickLayout != null) {
            this.clickLayout.setVisibility(View.GONE);
        }
        FastWardArrowView startArrow = this.rootView.findViewById(R.id.fwvStartTitle);
        startArrow.startRepeatingArrow();
        FastWardArrowView endArrow = this.rootView.findViewById(R.id.fwvEndTitle);
        endArrow.startRepeatingArrow();
    }

    /**
     * Called before the tap overlay appears, so subclasses hide whatever else is on screen.
     */
    public abstract void hideOtherOverlays();

    @Override
    public int getControllerId() {
        return controllerId;
    }

    /**
     * Only VideoPlayerView callbacks are kept and passed on to the touch view. touchView must
     * already be set.
     */
    @Override
    public void setControllerCallback(ControllerCallbackListener callback) {
        if (callback instanceof VideoPlayerView) {
            this.controllerCallback = (VideoPlayerView) callback;
            this.touchView.setMIControllerTouchCallBack((PlaybackControls) callback);
        }
    }

    /**
     * Stores the host that every show and seek method needs and passes it to the touch view.
     */
    @Override
    public void setControllerListener(PlayerHost listener) {
        this.playerControl = listener;
        this.touchView.setMOnControllerListener(listener);
    }

}
