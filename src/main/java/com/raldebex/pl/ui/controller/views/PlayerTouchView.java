/*
 * Turns touches on the player surface into playback actions. onTouchEvent passes each event first
 * to a GestureDetector, whose listener handles confirmed single taps, touch downs and double taps
 * by screen third. If the detector does not consume the event, onZoomEvent tracks a two-finger
 * pinch. Otherwise onSwipeEvent classifies a drag as a brightness, volume or seek swipe and
 * reports values to the PlaybackControls callback. The swipe flags, zoomProcess and the down/start
 * coordinates are shared across calls and cleared on up or cancel. setSessionTag, the controls
 * callback and the PlayerHost must all be set before touches arrive, because those paths assert
 * non-null.
 */
package com.raldebex.pl.ui.controller.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.raldebex.app.R;

import app.audioplayer.UiExtKt;

import app.util.DeviceUtils2;

import app.media.controller.PlayerHost;

import app.decoder.VideoPlayerPresenter;

import app.player4.PlaybackControls;

import app.log.PLog;

import app.media.utils.BrightnessHelper;
import app.media.utils.VolumeUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.math.MathKt;

/**
 * @desc Handle player touch gestures
 */
public final class PlayerTouchView extends FrameLayout {

    static {
        new Companion(null);
    }

    /**
     * Tag of the latest gesture, written only through recordAction together with
     * lastChangeActionTime.
     */
    public String lastAction;
    public Long lastChangeActionTime;
    /**
     * A swipe starts only while all three flags are false, so at most one is set per gesture; all
     * are cleared on up or cancel.
     */
    public boolean brightnessSwipe;
    public boolean volumeSwipe;
    public boolean progressSwipe;
    /**
     * Seek target as a per-mille fraction of videoDuration (0..1000) during a seek swipe.
     */
    public float seekProgress;
    /**
     * Brightness on the same 0..1000 scale, clamped to that range during a brightness swipe.
     */
    public float brightnessProgress;
    /**
     * Millisecond cap on how far one seek swipe may move forward from seekStartPos; longer videos
     * also seek more slowly in proportion to it.
     */
    public float maxTime;
    /**
     * Moving reference point: it advances as movement is applied, so each move is measured from
     * the last applied point rather than from the touch down.
     */
    public float downX;
    public float downY;
    /**
     * Point where the gesture began, used only for the edge-band checks.
     */
    public float startX;
    public float startY;
    /**
     * Volume value during a volume swipe, rounded and clamped by VolumeUtils after each move.
     */
    public float downVolume;
    /**
     * Last seek position reported; later targets are reported only when they move further in the
     * drag direction.
     */
    public long lastSeekPos;
    /**
     * Distance in pixels that a drag must cover on either axis before it is classified as a swipe.
     */
    public int touchSeekDistance;
    public int screenHeight;
    /**
     * Types 2 and 3 never start a seek swipe.
     */
    public int videoType;
    public int screenWidth;
    public boolean canClick;
    public boolean doubleClick;
    /**
     * Playback position at touch down; it is the base for the reported seek offset and for the
     * maxTime cap.
     */
    public long seekStartPos;
    public float videoDuration;
    /**
     * Pinch factor clamped to minZoom..maxZoom; it starts at 1 and setSessionTag seeds it from the
     * presenter's playback speed.
     */
    public float zoomProcess;
    /**
     * Finger distance at the last applied pinch step; 0 means no pinch is in progress.
     */
    public float lastPinchSpan;
    public int pointerCount;
    public int pinchSlop;
    public int brightnessLevel;
    public final float minZoom = 0.25f;
    public final float maxZoom = 6.0f;
    public PlaybackControls controllerTouchCallBack;
    public PlayerHost onControllerListener;
    public VideoPlayerPresenter playerPresenter;
    public SimpleOnGestureListener gestureListener;
    public boolean closeGesture;
    public GestureDetector gestureDetector;
    public boolean screenLock;

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public PlayerTouchView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public PlayerTouchView(Context context, AttributeSet attributeSet, int i2) {
        super(context, attributeSet, i2);
        this.gestureListener = new SimpleOnGestureListener() {
            // A tap that is not part of a double tap calls resume, unless gestures are closed or
            // clicks are disabled; the tap is consumed in every case.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e2) {
                Intrinsics.checkNotNullParameter(e2, "e");
                if (closeGesture) {
                    return true;
                }
                if (!isCanClick()) {
                    return true;
                }
                PlaybackControls playbackControls = getMIControllerTouchCallBack();
                if (playbackControls != null) {
                    playbackControls.resume();
                }
                return true;
            }

            // Every touch down calls prepare. Returning false leaves the down unconsumed, so
            // onTouchEvent still passes it on to onSwipeEvent, which records the start point.
            @Override
            public boolean onDown(MotionEvent e2) {
                Intrinsics.checkNotNullParameter(e2, "e");
                PlaybackControls callback2 = getMIControllerTouchCallBack();
                if (callback2 != null) {
                    callback2.prepare();
                }
                return false;
            }

            // The screen width is split into thirds. For example, width 1080 gives 360: x ≤ 360 is
            // the left third, 360 < x < 720 the middle, and the rest the right third. In
            // left-to-right layouts the left third calls reset and records action_rewind, and the
            // right third calls hideControls and records action_fast_forward. Right-to-left
            // layouts swap the two outer thirds. The middle third toggles full screen. doubleClick
            // stays true until the next touch down clears it.
            @Override
            public boolean onDoubleTap(MotionEvent e2) {
                Intrinsics.checkNotNullParameter(e2, "e");

                if (closeGesture) {
                    return true;
                }
                if (getScreenLock()) { // Turn on screen lock, do not handle double click events
                    return true;
                }
                setDoubleClick(true);
                int i2 = DeviceUtils2.getScreenWidth(context) / 3;
                float x = e2.getX();
                PlaybackControls playbackControls = null;

                if (x <= ((float) i2)) {
                    if (UiExtKt.isRtl(context)) {
                        playbackControls = getMIControllerTouchCallBack();
                        if (playbackControls != null) {
                            playbackControls.hideControls();
                        }
                    } else {
                        playbackControls = getMIControllerTouchCallBack();
                        if (playbackControls != null) {
                            playbackControls.reset();
                        }
                        recordAction("action_rewind");
                        return true;
                    }
                } else if (x < ((float) (i2 * 2))) {
                    playbackControls = getMIControllerTouchCallBack();
                    if (playbackControls != null) {
                        playbackControls.toggleFullScreen();
                    }
                    recordAction("action_doube_center");
                    return true;
                } else {
                    if (UiExtKt.isRtl(context)) {
                        playbackControls = getMIControllerTouchCallBack();
                        if (playbackControls != null) {
                            playbackControls.reset();
                        }
                        recordAction("action_rewind");
                        return true;
                    } else {
                        playbackControls = getMIControllerTouchCallBack();
                        if (playbackControls != null) {
                            playbackControls.hideControls();
                        }
                    }
                }
                recordAction("action_fast_forward");
                return true;
            }
        };
        // The swipe threshold comes from a dimension resource, so it is in device pixels.
        this.touchSeekDistance = context.getResources().getDimensionPixelSize(R.dimen.touch_seek_distance);
        this.zoomProcess = 1.0f;
        this.canClick = true;
        this.maxTime = 120000.0f;
        // The detector's handler runs on the main looper, so its delayed tap callbacks arrive on
        // the UI thread.
        Handler mHandler = new Handler(Looper.getMainLooper());
        this.gestureDetector = new GestureDetector(context, this.gestureListener, mHandler);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // A pinch step must change the finger span by more than 2 px before it is applied.
        this.pinchSlop = 2;
        requestFocus();

    }

    /**
     * Constructor with Kotlin default arguments: bit 4 of the mask means defStyleAttr was omitted
     * and becomes 0. The two-argument constructor always passes mask 4.
     */
    public PlayerTouchView(Context context, AttributeSet attributeSet, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, attributeSet, (i3 & 4) != 0 ? 0 : i2);
    }

    /**
     * Throws if setSessionTag has not yet bound a presenter.
     */
    private final int getCurrBrightness() {
        VideoPlayerPresenter videoPlayerPresenter = this.playerPresenter;
        if (videoPlayerPresenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlayerPresenter");
            videoPlayerPresenter = null;
        }
        return videoPlayerPresenter.getScreenBrightness();
    }

    /**
     * Both position getters throw if no PlayerHost has been set.
     */
    private final long getVideoCurrentPos() {
        PlayerHost playerHost = this.onControllerListener;
        Intrinsics.checkNotNull(playerHost);
        return playerHost.getCurrentPosition();
    }

    private final long getVideoDuration() {
        PlayerHost playerHost = this.onControllerListener;
        Intrinsics.checkNotNull(playerHost);
        return playerHost.getDuration();
    }

    /**
     * Returns the position in per-mille of the duration, using long arithmetic. For example,
     * position 30000 of 120000 gives 250. Returns -1 when the duration is 0 or less, which blocks
     * seek swipes.
     */
    private final int getVideoProgress() {
        PlayerHost playerHost = this.onControllerListener;
        Intrinsics.checkNotNull(playerHost);
        int duration = playerHost.getDuration();
        if (duration <= 0) {
            return -1;
        }
        PlayerHost playerHost2 = this.onControllerListener;
        Intrinsics.checkNotNull(playerHost2);
        return (int) ((1000L * playerHost2.getCurrentPosition()) / ((long) duration));
    }

    /**
     * Moves the reference x to the point just applied, then reports duration, target and offset
     * from seekStartPos.
     */
    public final void notifySeek(float f2, long j) {
        this.downX = f2;
        PlaybackControls playbackControls = this.controllerTouchCallBack;
        if (playbackControls != null) {
            playbackControls.updateBuffer((int) this.videoDuration, j, j - this.seekStartPos);
        }
        this.lastSeekPos = j;
    }

    public final boolean isCanClick() {
        return this.canClick;
    }

    public final boolean isDoubleClick() {
        return this.doubleClick;
    }

    /**
     * Pinch tracking, skipped while any swipe is active. The masked action codes are 0 down, 1 up,
     * 2 move, 3 cancel, 5 pointer down and 6 pointer up. The method returns true while two or more
     * fingers are down or a pinch is in progress, which stops onTouchEvent before swipe handling.
     */
    public final boolean onZoomEvent(MotionEvent motionEvent) {
        if (this.brightnessSwipe || this.volumeSwipe || this.progressSwipe) {
            return false;
        }

        Intrinsics.checkNotNull(motionEvent);
        switch (motionEvent.getAction() & 255) {
            case 0:
                pointerCount = 1;
                break;
            case 1:
            case 3:
                // Only a gesture that actually applied a pinch step records action_geszoom and
                // calls stop when it ends.
                if (lastPinchSpan != 0.0f) {
                    recordAction("action_geszoom");
                    PlaybackControls playbackControls = this.controllerTouchCallBack;
                    if (playbackControls != null) {
                        playbackControls.stop();
                    }
                }
                pointerCount = 0;
                lastPinchSpan = 0.0f;
                break;
            case 2:
                if (pointerCount >= 2) {
                    float pointerSpan = getPointerSpan(motionEvent);
                    if (Math.abs(pointerSpan - lastPinchSpan) > ((float) pinchSlop)) {
                        float f2 = lastPinchSpan;
                        // The first qualifying move only records the span; a ratio is computed
                        // from the second one on.
                        if (f2 > 0.0f) {
                            float f3 = pointerSpan / f2;
                            // The ratio is added, not multiplied. For example, zoomProcess 1.0
                            // with span going from 200 to 300 gives 1.0 + 0.5 = 1.5, which is then
                            // clamped to 0.25..6.0 and passed to setVolume.
                            float f4 = zoomProcess + (f3 - 1);
                            if (f4 < minZoom) {
                                zoomProcess = minZoom;
                            } else if (f4 > maxZoom) {
                                zoomProcess = maxZoom;
                            } else {
                                zoomProcess = f4;
                            }

                            PlaybackControls callback2 = this.controllerTouchCallBack;
                            if (callback2 != null) {
                                callback2.setVolume(zoomProcess);
                            }
                        }
                        lastPinchSpan = pointerSpan;
                    }
                }
                break;
            case 5:
                pointerCount++;
                break;
            case 6:
                pointerCount--;
                break;
        }
        if (pointerCount >= 2 || lastPinchSpan != 0.0f) {
            return true;
        }
        return false;
    }

    /**
     * Calls resume like a confirmed tap, but skips the closeGesture and canClick checks.
     */
    public final void dispatchSingleTap() {
        PlaybackControls playbackControls = this.controllerTouchCallBack;
        if (playbackControls != null) {
            playbackControls.resume();
        }
    }

    /**
     * Ending a progress swipe also puts zoomProcess back to 1.
     */
    public final void endProgressSwipe() {
        progressSwipe = false;
        resetZoom();
    }

    /** Called when a gesture guide ends: the guided gesture ends as a progress swipe does. */
    public final void notifyGestureEnd() {
        endProgressSwipe();
    }

    public final SimpleOnGestureListener getGestureListener() {
        return this.gestureListener;
    }

    public final String getLastAction() {
        return this.lastAction;
    }

    public final Long getLastChangeActionTime() {
        return this.lastChangeActionTime;
    }

    public final float getMAX_TIME() {
        return this.maxTime;
    }

    public final GestureDetector getMGestureDetector() {
        return this.gestureDetector;
    }

    public final PlaybackControls getMIControllerTouchCallBack() {
        return this.controllerTouchCallBack;
    }

    public final PlayerHost getMOnControllerListener() {
        return this.onControllerListener;
    }

    public final boolean getScreenLock() {
        return this.screenLock;
    }

    public final int getVideoType() {
        return this.videoType;
    }

    public final float getZoomProcess() {
        return this.zoomProcess;
    }

    public final void resetZoom() {
        this.zoomProcess = 1.0f;
    }

    /**
     * Distance between the first two pointers; for example, dx 3 and dy 4 give 5. Returns 0 with
     * fewer than two pointers.
     */
    public final float getPointerSpan(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() <= 1) {
            return 0.0f;
        }

        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    public final void recordAction(String str) {
        this.lastAction = str;
        this.lastChangeActionTime = Long.valueOf(System.currentTimeMillis());
    }

    /**
     * The order matters: the gesture detector runs first, then pinch tracking, then the readiness
     * and closeGesture checks, then swipes. While the controls are not ready, events are consumed
     * but ignored. With closeGesture set, they are returned unconsumed.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean z = false;
        if (motionEvent != null && motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            z = true;
        }
        if (z) {
            this.doubleClick = false;
        }

        if (this.gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        VideoPlayerPresenter videoPlayerPresenter4 = this.playerPresenter;
        if (videoPlayerPresenter4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlayerPresenter");
            videoPlayerPresenter4 = null;
        }
        // Pinch handling is skipped for YouTube-type playback and while the screen is locked.
        if (!videoPlayerPresenter4.isYoutubeVideo() && !this.screenLock && onZoomEvent(motionEvent)) {
            return true;
        }
        PlaybackControls callback2 = this.controllerTouchCallBack;
        Intrinsics.checkNotNull(callback2);
        if (!callback2.isReady()) {
            return true;
        }
        if (this.closeGesture) {
            return false;
        }
        Intrinsics.checkNotNull(motionEvent);
        return onSwipeEvent(motionEvent);
    }

    /**
     * The screen size is read again on every event, so a size change between gestures is picked
     * up.
     */
    public final boolean onSwipeEvent(MotionEvent motionEvent) {
        this.screenHeight = DeviceUtils2.getScreenHeight(getContext());
        this.screenWidth = DeviceUtils2.getScreenWidth(getContext());

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
            this.startX = motionEvent.getX();
            this.startY = motionEvent.getY();
            // Start position derived from the per-mille progress: duration 120000 with progress
            // 250 gives 30000 ms.
            this.seekStartPos = ((long) ((((float) getVideoDuration()) * ((float) getVideoProgress())) / ((float) 1000)));
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !this.screenLock) {

            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float f2 = x - this.downX;
            float y2 = y - this.downY;
            float abs = Math.abs(f2);
            float abs2 = Math.abs(y2);

            /* Brightness slide regulation */
            if (brightnessSwipe) {
                // Touches starting in the top or bottom twelfth are ignored. For example, height
                // 2400 leaves only startY from 200 to 2200.
                if (this.startY < ((float) (this.screenHeight / 12)) || this.startY > ((float) (11 * (this.screenHeight / 12)))) {
                    return false;
                }
                // A full screen height of vertical travel equals 1000. Moving up (negative y2)
                // raises the value, so 240 px up on a 2400 px screen adds 100.
                float f5 = (abs2 * 1000) / screenHeight;
                brightnessProgress += y2 > 0.0f ? -f5 : f5;
                int maxBrightness = ((int) ((((float) BrightnessHelper.maxBrightness()) * brightnessProgress) / 1000));
                if (maxBrightness < 0 || maxBrightness > BrightnessHelper.maxBrightness()) {
                    downY = y;
                }
                if (brightnessProgress < 0.0f) {
                    brightnessProgress = 0.0f;
                    maxBrightness = 0;
                }
                if (brightnessProgress > 1000.0f) {
                    maxBrightness = BrightnessHelper.maxBrightness();
                    brightnessProgress = 1000.0f;
                }
                // The value is applied only when it has moved in the finger's direction relative
                // to brightnessLevel. Only then does the reference point advance and the controls
                // get the level and its percent (brightnessProgress / 10).
                if ((y2 > 0.0f && maxBrightness <= brightnessLevel) || (y2 <= 0.0f && maxBrightness >= brightnessLevel)) {
                    downY = y;
                    brightnessLevel = maxBrightness;
                    PlaybackControls playbackControls = this.controllerTouchCallBack;
                    if (playbackControls != null) {
                        playbackControls.setProgress(maxBrightness, (int) (brightnessProgress / 10));
                    }
                }
            }

            /* Volume adjustment */
            if (volumeSwipe) {
                if (this.startY < ((float) (this.screenHeight / 12)) || this.startY > ((float) (11 * (this.screenHeight / 12)))) {
                    return false;
                }
                float f7 = (abs2 * 1000) / screenHeight;
                downVolume += y2 > 0.0f ? -f7 : f7;
                if (downVolume < 0.0f || downVolume > 2000.0f) {
                    downY = y;
                }
                // Kotlin's roundToInt throws on NaN, so a NaN value is logged and reset to 0
                // before rounding.
                if (Float.isNaN(downVolume)) {
                    PLog.warnThrowable("PlayerTouchView", "downSoundProgress.isNaN() is true " +
                            "p = " + f7 + " " +
                            "VolumeUtils.maxVolume = " + VolumeUtils.INSTANCE.getStreamMaxVolume() + " " +
                            "VolumeUtils.exceedMaxVolume = " + VolumeUtils.INSTANCE.getMaxBoostedVolume(), new IllegalArgumentException("Cannot round NaN value."));
                    downVolume = 0f;
                }
                downVolume = VolumeUtils.clampVolume(MathKt.roundToInt(downVolume));
                // As with brightness, the change is applied only when it moves in the finger's
                // direction relative to the current percent. It is then set with the presenter's
                // play type name and passed to setSpeed.
                if ((y2 > 0.0f && downVolume <= VolumeUtils.INSTANCE.getPercent()) ||
                        (y2 <= 0.0f && downVolume >= VolumeUtils.INSTANCE.getPercent())) {
                    downY = y;
                    int i4 = (int) downVolume;
                    VideoPlayerPresenter videoPlayerPresenter5 = this.playerPresenter;
                    if (videoPlayerPresenter5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mPlayerPresenter");
                        videoPlayerPresenter5 = null;
                    }
                    String playTypeName = videoPlayerPresenter5.getPlayTypeName();
                    Intrinsics.checkNotNullExpressionValue(playTypeName, "mPlayerPresenter.analyticsPlayActionFrom");
                    VolumeUtils.setVolumePercent(i4, playTypeName);
                    PlaybackControls playbackControls2 = this.controllerTouchCallBack;
                    if (playbackControls2 != null) {
                        playbackControls2.setSpeed(downVolume);
                    }
                }
            }

            /* Seek slide regulation */
            if (progressSwipe) {
                // Seek swipes starting in the rightmost twelfth are ignored; for example, width
                // 1080 gives 990.
                if (this.startX > ((float) (this.screenWidth / 12 * 11))) {
                    return false;
                }
                float f8 = this.videoDuration;
                // Long videos seek slower so one swipe never covers more than maxTime
                float f10;
                // For example, a 600000 ms video with maxTime 120000, width 1080 and a 486 px drag
                // gives 1000 × 486 / 972 = 500, scaled by 0.2 to 100 per-mille, which is 60000 ms.
                // Videos up to maxTime use 1000 × distance / width.
                if (f8 > maxTime) {
                    f10 = maxTime / f8 * ((1000 * abs) / (screenWidth * 0.9f));
                } else {
                    f10 = (1000 * abs) / screenWidth;
                }
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                boolean isRtl = UiExtKt.isRtl(context);
                // Dragging right seeks forward in left-to-right layouts and backward in
                // right-to-left layouts.
                seekProgress = (f2 > 0.0f ? !isRtl : isRtl) ? seekProgress + f10 : seekProgress - f10;
                long j = (long) ((seekProgress * this.videoDuration) / 1000L);
                long j3 = this.seekStartPos;
                // Only forward movement beyond seekStartPos is capped; backward movement is
                // limited only by 0.
                if (j - j3 > maxTime) {
                    j = ((long) maxTime) + j3;
                }
                // At either end the target is clamped and the reference x moves, so reversing
                // direction takes effect at once.
                if (j <= 0 || j >= f8) {
                    downX = x;
                }
                if (j <= 0) {
                    seekProgress = 0.0f;
                    j = 0;
                }
                if (j >= f8) {
                    j = (long) f8;
                    seekProgress = 1000.0f;
                }
                // A target is reported only if it moved in the drag direction relative to
                // lastSeekPos, so small jitter back does not send a report.
                if (f2 > 0.0f) {
                    Context context2 = getContext();
                    Intrinsics.checkNotNullExpressionValue(context2, "context");
                    if (UiExtKt.isRtl(context2)) {
                        if (j <= this.lastSeekPos) {
                            notifySeek(x, j);
                        }
                    } else if (j >= this.lastSeekPos) {
                        notifySeek(x, j);
                    }
                } else {
                    Context context3 = getContext();
                    Intrinsics.checkNotNullExpressionValue(context3, "context");
                    if (UiExtKt.isRtl(context3)) {
                        if (j >= this.lastSeekPos) {
                            notifySeek(x, j);
                        }
                    } else if (j <= this.lastSeekPos) {
                        notifySeek(x, j);
                    }
                }
            }

            // Classification runs only when no swipe is active and the drag exceeds
            // touchSeekDistance on some axis. A vertical drag, including a tie, adjusts brightness
            // or volume by screen half. A horizontal drag seeks when the duration is known.
            if (!this.brightnessSwipe && !this.volumeSwipe && !this.progressSwipe && (abs2 >= ((float) this.touchSeekDistance) || abs >= ((float) this.touchSeekDistance)) && !this.screenLock) {

                if (abs2 >= abs) {

                    /* Brightness adjustment */
                    if (this.startY >= ((float) (this.screenHeight / 12))) {
                        if (this.startY <= ((float) (11 * (this.screenHeight / 12)))) {
                            Context context4 = getContext();
                            Intrinsics.checkNotNullExpressionValue(context4, "context");

                            // Before classification downX is still the touch-down x. In
                            // left-to-right layouts the left half sets brightness and the right
                            // half sets volume; right-to-left layouts mirror this.
                            if (UiExtKt.isRtl(context4)) {
                                if (this.downX <= ((float) (this.screenWidth / 2))) {
                                    /* Volume adjustment */
                                    this.volumeSwipe = true;
                                    recordAction("action_vol");
                                    this.downVolume = VolumeUtils.volumeToPercent(VolumeUtils.INSTANCE.getCurrentVolume());
                                    PlaybackControls playbackControls3 = this.controllerTouchCallBack;
                                    if (playbackControls3 != null) {
                                        playbackControls3.setSpeed(this.downVolume);
                                    }
                                } else {
                                    this.brightnessSwipe = true;
                                    recordAction("action_bri");
                                    int currBrightness = getCurrBrightness();
                                    this.brightnessLevel = currBrightness;
                                    // Integer division converts the level to per-mille: 128 of a
                                    // maximum of 255 gives 501.
                                    this.brightnessProgress = currBrightness * 1000 / BrightnessHelper.maxBrightness();
                                    PlaybackControls callback5 = this.controllerTouchCallBack;
                                    if (callback5 != null) {
                                        callback5.setProgress(this.brightnessLevel, (int) (this.brightnessProgress / ((float) 10)));
                                    }
                                }
                            } else {
                                if (this.downX <= ((float) (this.screenWidth / 2))) {
                                    this.brightnessSwipe = true;
                                    recordAction("action_bri");
                                    int currBrightness2 = getCurrBrightness();
                                    this.brightnessLevel = currBrightness2;
                                    this.brightnessProgress = currBrightness2 * 1000 / BrightnessHelper.maxBrightness();
                                    PlaybackControls callback6 = this.controllerTouchCallBack;
                                    if (callback6 != null) {
                                        callback6.setProgress(this.brightnessLevel, (int) (this.brightnessProgress / ((float) 10)));
                                    }
                                } else {
                                    /* Volume adjustment */
                                    this.volumeSwipe = true;
                                    recordAction("action_vol");
                                    this.downVolume = VolumeUtils.volumeToPercent(VolumeUtils.INSTANCE.getCurrentVolume());
                                    PlaybackControls playbackControls4 = this.controllerTouchCallBack;
                                    if (playbackControls4 != null) {
                                        playbackControls4.setSpeed(this.downVolume);
                                    }
                                }
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else if (getVideoProgress() != -1) {
                    /* Progress adjustment */
                    if (this.videoType != 3 && this.videoType != 2) {
                        if (this.startX > ((float) (this.screenWidth / 12 * 11))) {
                            return false;
                        }
                        this.progressSwipe = true;
                        this.seekProgress = (float) getVideoProgress();
                        this.videoDuration = (float) getVideoDuration();
                        PlaybackControls callback7 = this.controllerTouchCallBack;
                        if (callback7 != null) {
                            // The first report uses the current position, so the offset from
                            // seekStartPos starts near 0.
                            callback7.updateBuffer((int) this.videoDuration, getVideoCurrentPos(), getVideoCurrentPos() - this.seekStartPos);
                        }
                        this.lastSeekPos = getVideoCurrentPos();
                    }
                }

                PlaybackControls callback8 = this.controllerTouchCallBack;
                if (callback8 != null) {
                    callback8.showControls();
                }
                // The reference moves to the classification point, so the first adjustment does
                // not include the threshold distance.
                this.downX = x;
                this.downY = y;
            }
            // pause is called on every move while any swipe is active.
            if (this.brightnessSwipe || this.volumeSwipe || this.progressSwipe) {
                PlaybackControls callback9 = this.controllerTouchCallBack;
                if (callback9 != null) {
                    callback9.pause();
                }
            }

        }
        // The flags are read for mute and setControlsState before they are cleared. A seek swipe
        // additionally calls mute.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            if (progressSwipe) {
                PlaybackControls callback10 = this.controllerTouchCallBack;
                if (callback10 != null) {
                    callback10.mute();
                }
            }
            PlaybackControls callback11 = this.controllerTouchCallBack;
            if (callback11 != null) {
                callback11.setControlsState(this.progressSwipe, this.volumeSwipe, this.brightnessSwipe);
            }
            this.brightnessSwipe = false;
            this.volumeSwipe = false;
            this.progressSwipe = false;
        }
        // Always consumes the event, so later events of the gesture keep arriving.
        return true;
    }

    public final void setCanClick(boolean z) {
        this.canClick = z;
    }

    public final void setCloseGesture(boolean z) {
        this.closeGesture = z;
    }

    public final void setDoubleClick(boolean z) {
        this.doubleClick = z;
    }

    public final void setGestureListener(SimpleOnGestureListener simpleOnGestureListener) {
        Intrinsics.checkNotNullParameter(simpleOnGestureListener, "<set-?>");
        this.gestureListener = simpleOnGestureListener;
    }

    public final void setLastAction(String str) {
        this.lastAction = str;
    }

    public final void setLastChangeActionTime(Long l) {
        this.lastChangeActionTime = l;
    }

    public final void setMAX_TIME(float f2) {
        this.maxTime = f2;
    }

    public final void setMGestureDetector(GestureDetector gestureDetector2) {
        Intrinsics.checkNotNullParameter(gestureDetector2, "<set-?>");
        this.gestureDetector = gestureDetector2;
    }

    public final void setMIControllerTouchCallBack(PlaybackControls playbackControls) {
        this.controllerTouchCallBack = playbackControls;
    }

    public final void setMOnControllerListener(PlayerHost playerHost) {
        this.onControllerListener = playerHost;
    }

    public final void setScreenLock(boolean z) {
        this.screenLock = z;
    }

    /**
     * Binds the presenter shared under this tag and seeds the pinch factor from its playback
     * speed.
     */
    public final void setSessionTag(String str) {
        Intrinsics.checkNotNullParameter(str, "tag");
        VideoPlayerPresenter orCreate = VideoPlayerPresenter.getOrCreate(str);
        Intrinsics.checkNotNullExpressionValue(orCreate, "getInstance(tag)");
        this.playerPresenter = orCreate;
        if (orCreate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPlayerPresenter");
            orCreate = null;
        }
        this.zoomProcess = orCreate.getPlaybackSpeed();
    }

    public final void setVideoType(int i2) {
        this.videoType = i2;
    }

    public final void setZoomProcess(float f2) {
        this.zoomProcess = f2;
    }

}
