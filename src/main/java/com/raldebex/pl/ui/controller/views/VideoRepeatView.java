/*
 * Hosts the clip-range panel that sits over a video player. In mode 0 it drives AB repeat; in any
 * other mode it selects a video or GIF segment to record. The VideoClipperView reports handle
 * drags through two listeners set in the constructor. Those listeners move the time labels, seek
 * the shared VideoPlayerPresenter, restart the loop through VideoRepeatHelper and write event
 * reports through ServiceLocator. exitWithResult closes the panel and either starts or stops the
 * presenter's AB repeat. setSessionTag must run before openRepeat, because almost every method
 * dereferences playerPresenter, and openRepeat stores the callback before setType, which reads it
 * without a null check.
 */
package com.raldebex.pl.ui.controller.views;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import analytics.ServiceLocator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.raldebex.app.R;
import com.raldebex.md.database.entity.video.VideoInfo;

import app.config3.ConfigManager;


import app.prefs.PrefsEditor;

import ffmpeg.ConvertGifOperator;
import ffmpeg.CutVideoOperator;

import app.media.utils.TimeFormat;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.decoder.VideoPlayerPresenter;

import app.player3.PlayerUIEntity;

import video.repeat.VideoRepeatHelper;

import colors.ColorUtils;

import video.VideoIndexModel;

import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;
import app.audioplayer.Stroke;
import app.audioplayer.UiExtKt;

/**
 * <p/>
 * <AB repeat view and video/gif screen recorder view>
 */
public final class VideoRepeatView extends FrameLayout {

    /**
     * 当前模式的最大时长,单位毫秒
     */
    public long maxDuration = 3 * 60 * 1000;

    /**
     * 默认的选取时长,单位毫秒
     */
    public long defaultClipDuration = 60 * 1000;

    /**
     * Delay in milliseconds before hideRunnable fades the controls out. showControls only
     * schedules it when type is 0, so in recorder mode the controls stay visible.
     */
    public final long CONTROLS_SHOW_DURATION = 5000L;

    /**
     * Set when the recorder radio selection changes and cleared by the next mode-0 clip update.
     * While it is set, that update builds its report but never calls apply(), so the report is not
     * saved.
     */
    public boolean ignoreNextReport;

    /**
     * Supplied by the host through openRepeat. getCurrPosition seeds the initial clip start.
     * onResult runs inside exitWithResult after pausing and before the presenter's repeat state
     * changes.
     */
    public interface PlayerCallback {
        /**
         * Called when the view is closed, with the result mode.
         */
        void onResult(int result);

        /**
         * 当前播放时间,单位毫秒
         */
        long getCurrPosition();
    }

    /**
     * The video duration,ms .
     */
    public long videoDuration;

    /**
     * Longest range the clip view may select, returned by ClipFrameProvider.clipMaxVideoDuration.
     * prepareClip resets it to the smaller of maxDuration and the video length; for a 5000 ms GIF
     * limit on a 120000 ms video it becomes 5000.
     */
    public long clipLimit = 180000L;
    /**
     * -1 here and in clipEnd means no range has been reported yet. The recorder's confirm button
     * does nothing until the clip listener has replaced both values.
     */
    public long clipStart = -1;
    public long clipEnd = -1;
    /**
     * True until the first clip update after opening or after a configuration change. While it is
     * true, that update only positions the labels and does not resume, seek or report.
     * exitWithResult and onConfigurationChanged set it back to true.
     */
    public boolean needsLayout = true;

    /**
     * Stores the callback that the confirm button invokes with 0 for video or 1 for GIF, followed
     * by clipStart and clipEnd in milliseconds.
     */
    public final void setRecordStartCallback(Function3<? super Integer, ? super Long, ? super Long, Unit> recordStartCallback) {
        this.recordStartCallback = recordStartCallback;
    }

    @SuppressWarnings("unchecked")
    public final Function3<Integer, Long, Long, Unit> getRecordStartCallback() {
        // The cast only narrows the wildcard type so callers can invoke it. The arguments passed
        // are still Integer, Long, Long.
        return (Function3<Integer, Long, Long, Unit>) this.recordStartCallback;
    }

    public Function3<? super Integer, ? super Long, ? super Long, Unit> recordStartCallback;

    /**
     * In order to hiding the controls after 5 seconds.
     */
    public Handler handler = new Handler();

    /**
     * Created in the constructor and reused for every schedule. showControls posts it, and drags
     * and exitWithResult remove it.
     */
    public Runnable hideRunnable;

    /**
     * Built on first getValue from the current video's path, so playerPresenter must already hold
     * a video. applyRecorderMode later resets its input path each time video mode is chosen.
     */
    public final Lazy cutVideoOperator = LazyKt.lazy(new Function0<CutVideoOperator>() {
        @Override
        public final CutVideoOperator invoke() {
            final String videoPath = VideoRepeatView.this.playerPresenter.getCurrentVideo().getPath();
            return new CutVideoOperator(videoPath);
        }
    });

    private final CutVideoOperator getMCutVideoOperator() {
        return (CutVideoOperator) this.cutVideoOperator.getValue();
    }

    /**
     * Lazily built GIF converter with the same lifecycle as cutVideoOperator. applyRecorderMode
     * refreshes its input path when GIF mode is chosen.
     */
    public final Lazy convertGifOperator = LazyKt.lazy(new Function0<ConvertGifOperator>() {
        @Override
        public final ConvertGifOperator invoke() {
            final String videoPath = VideoRepeatView.this.playerPresenter.getCurrentVideo().getPath();
            return new ConvertGifOperator(videoPath);
        }
    });

    private final ConvertGifOperator getMConvertGifOperator() {
        return (ConvertGifOperator) this.convertGifOperator.getValue();
    }

    /**
     * Id 0 means: play AB repeat ,else: recorder .
     */
    public int type;

    /**
     * Assigned only by setSessionTag. Nothing else here sets it, so calling other methods first
     * dereferences null.
     */
    public VideoPlayerPresenter playerPresenter;

    /**
     * Any checked id other than rbVideo gives "gif", including -1 when nothing is checked.
     */
    public final String getRecorderTypeStr() {
        return(((RadioGroup)this.findViewById(R.id.rg)).getCheckedRadioButtonId() == R.id.rbVideo) ? "video" : "gif";
    }

    /**
     * The returned name picks the report channel for drag events, so AB and recorder drags are
     * saved under different keys.
     */
    public final String getReporterActionStr() {
        return this.type == 0 ? "AB_repeat" : "recorder_action";
    }

    public String exitReason = "normal";

    public View controlsView;

    public PlayerCallback callback;

    /**
     * Looks up the presenter kept for this tag, or creates one, so this view shares player state
     * with other users of the same tag.
     */
    public final void setSessionTag(String tag) {
        VideoPlayerPresenter playerPresenter = VideoPlayerPresenter.getOrCreate(tag);
        this.playerPresenter = playerPresenter;
    }

    /**
     * Keeps the loop start at least 1000 ms before the end of the video. With videoDuration 60000,
     * a rawTime of 59500 is 500 ms short, so 59000 is returned; a rawTime of 30000 passes through
     * unchanged.
     */
    public final long adjustStartTime(long rawTime) {
        return(this.videoDuration - rawTime < 1000) ? (this.videoDuration - 1000) : rawTime;
    }

    /**
     * Same idea as adjustStartTime with a 500 ms margin: for a 60000 ms video, 60000 becomes 59500
     * and 59600 becomes 59500.
     */
    public final long adjustEndTime(long rawTime) {
        return(this.videoDuration - rawTime < 500) ? (this.videoDuration - 500) : rawTime;
    }

    /**
     * Builds the frame strip of the clip zone.
     */
    public final void rebuildClipZone() {
        // Reads the path of the video now playing, so a rebuild after the video changes shows the
        // new video's frames.
        final String videoPath = this.playerPresenter.getCurrentVideo().getPath();
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).buildClipZone(new ClipFrameProvider(videoPath));
    }

    public VideoRepeatView(Context context, AttributeSet attrs) {
        // Mask 4 replaces defStyleAttr with 0 and keeps attrs, because bit 2 is clear.
        this(context, attrs, 0, 4, null);
    }

    public VideoRepeatView(Context context,AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before inflation so that the listeners installed below can post or remove it
        // straight away.
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                VideoRepeatView.this.hideControls();
            }
        };
        // Because attachToRoot is true, inflate returns this view itself. controlsView is
        // therefore the whole panel, and its alpha fades everything, clip strip included.
        final View inflate = LayoutInflater.from(context).inflate(R.layout.player_ui_repeat_layout, this, true);
        this.controlsView = inflate;
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setClickable(true);
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setFocusableInTouchMode(true);
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setVideoClipListener(new Function5<Long, Long, Long, Integer, Boolean, Unit>() {
            // Receives a new range from the clip view. It stores the range, updates and places the
            // two time labels, and then, unless needsLayout is set, reacts by mode. Mode 0 resumes
            // and loops the new range; any other mode pauses and stops the repeat helper.
            public final void updateClip(long clipStart, long clipEnd, long adjustedDuration, int mode, boolean fromDrag) {
                VideoRepeatView.this.clipStart = clipStart;
                VideoRepeatView.this.clipEnd = clipEnd;
                final TextView tvStartTime = (TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime);
                if (tvStartTime != null) {
                    tvStartTime.setText(TimeFormat.formatDuration(clipStart));
                }

                final TextView tvEndTime = (TextView)VideoRepeatView.this.findViewById(R.id.tvEndTime);
                if (tvEndTime != null) {
                    tvEndTime.setText(TimeFormat.formatDuration(clipEnd));
                }

                // Each label is first centred under its handle, and then the end label is pushed
                // right to leave the start label's width plus the qb_px_5 gap g. Example:
                // startClipX 100 with a label 80 wide gives 60; endClipX 150 gives 110, which is
                // less than 140+g, so the end label moves to 140+g.
                float startTime = ((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getStartClipX() - ((TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime)).getWidth() / 2;
                float endCLIP = ((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getEndClipX() - ((TextView)VideoRepeatView.this.findViewById(R.id.tvEndTime)).getWidth() / 2;
                if (endCLIP < (((TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime)).getWidth() + startTime + VideoRepeatView.this.getResources().getDimension(R.dimen.qb_px_5))) {
                    endCLIP = startTime + ((TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime)).getWidth() + VideoRepeatView.this.getResources().getDimension(R.dimen.qb_px_5);
                }
                // When the end label would run past the right edge, it is pinned flush right. The
                // start label is then pulled left by its width plus g if the two would overlap, so
                // both stay on screen.
                if (((TextView)VideoRepeatView.this.findViewById(R.id.tvEndTime)).getWidth() + endCLIP > VideoRepeatView.this.getWidth()) {
                    endCLIP = (VideoRepeatView.this.getWidth() - ((TextView)VideoRepeatView.this.findViewById(R.id.tvEndTime)).getWidth());
                    if ((startTime + ((TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime)).getWidth()) > endCLIP) {
                        startTime = endCLIP - ((TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime)).getWidth() - VideoRepeatView.this.getResources().getDimension(R.dimen.qb_px_5);
                    }
                }
                ((TextView)VideoRepeatView.this.findViewById(R.id.tvStartTime)).setTranslationX(startTime);
                ((TextView)VideoRepeatView.this.findViewById(R.id.tvEndTime)).setTranslationX(endCLIP);
                // Skipped on the callback fired by a fresh build, so opening or rotating the panel
                // does not seek or write a drag report.
                if (!VideoRepeatView.this.needsLayout) {
                    final View controlsView = VideoRepeatView.this.controlsView;
                    if (controlsView != null) {
                        controlsView.setAlpha(1.0f);
                    }

                    // Cancels any pending fade so the controls stay up during the drag. In mode 0,
                    // showControls below schedules the fade again.
                    if (VideoRepeatView.this.handler != null) {
                        VideoRepeatView.this.handler.removeCallbacks(VideoRepeatView.this.hideRunnable);
                    }

                    // Selected length in whole seconds, rounded with Math.rint: a range of 1000 to
                    // 62600 is 61.6 s and shows 62. Exact halves round to even, so 2.5 becomes 2.
                    final long seekEND = ((long)(float)(Math.rint((clipEnd - clipStart) / 1000.f)));
                    VideoRepeatView.this.updateSelectDuration(seekEND);
                    if (mode == 0) {
                        VideoRepeatView.this.playerPresenter.resume();
                        // The seek happens before updateRepeatRange, so playback begins at the new
                        // start and then loops over the range the clip view now holds.
                        VideoRepeatView.this.seekTo(clipStart);
                        VideoRepeatView.this.setVideoCurProgress(clipStart);
                        VideoRepeatView.this.updateRepeatRange();
                        VideoRepeatView.this.showControls();
                        // The duration is always put into the editor, but it is only saved through
                        // the apply() in the else branch.
                        final PrefsEditor editor = ServiceLocator.getService(VideoRepeatView.this.getReporterActionStr()).putString("duration", String.valueOf(seekEND));
                        if (VideoRepeatView.this.ignoreNextReport) {
                            VideoRepeatView.this.ignoreNextReport = false;
                        } else {
                            // Recorder drags also record whether video or GIF is selected.
                            if (VideoRepeatView.this.getType() == 1) {
                                editor.putString("type", VideoRepeatView.this.getRecorderTypeStr());
                            }

                            editor.putString("act", fromDrag ? "drag_length" : "drag_bar").apply();
                        }

                    } else {
                        VideoRepeatView.this.playerPresenter.pausePlayback();
                        VideoRepeatHelper.stopRepeat();
                    }
                }

                // Cleared after every call, so only the first callback after a reset is treated as
                // layout-only.
                VideoRepeatView.this.needsLayout = false;
            }

            @Override
            public Unit invoke(Long clipStart, Long clipEnd, Long adjustedDuration, Integer mode, Boolean fromDrag) {
                updateClip(clipStart, clipEnd, adjustedDuration, mode, fromDrag);
                return Unit.INSTANCE;
            }
        });
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setVideoPlayIndexListener(new Function5<Long, Long, Long, Long, Integer, Unit>() {
            // Called when the playback marker is dragged. It keeps the controls up and, in mode 0,
            // resumes at the dropped position and reapplies the loop range; in any other mode it
            // pauses and stops the repeat.
            public final void onDragPosition(long position, long clipStart, long clipEnd, long duration, int mode) {
                final View controlsView = VideoRepeatView.this.controlsView;
                if (controlsView != null) {
                    controlsView.setAlpha(1.0f);
                }
                if (VideoRepeatView.this.handler != null) {
                    VideoRepeatView.this.handler.removeCallbacks(VideoRepeatView.this.hideRunnable);
                }

                if (mode == 0) {
                    VideoRepeatView.this.playerPresenter.resume();
                    VideoRepeatView.this.seekTo(position);
                    VideoRepeatView.this.updateRepeatRange();
                    VideoRepeatView.this.showControls();
                    // Unlike the range listener, this one does not check ignoreNextReport. The
                    // position is truncated to whole seconds here, so 61999 ms reports 61.
                    final PrefsEditor editor = ServiceLocator.getService(VideoRepeatView.this.getReporterActionStr()).putString("act", "drag_pos").putString("duration", String.valueOf(position / 1000));
                    if (VideoRepeatView.this.getType() == 1) {
                        editor.putString("type", VideoRepeatView.this.getRecorderTypeStr());
                    }

                    editor.apply();
                } else {
                    VideoRepeatView.this.playerPresenter.pausePlayback();
                    VideoRepeatHelper.stopRepeat();
                }
            }

            @Override
            public Unit invoke(Long position, Long clipStart, Long clipEnd, Long duration, Integer mode) {
                onDragPosition(position, clipStart, clipEnd, duration, mode);
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Default-argument bridge: bit 2 of mask drops attrs to null and bit 4 forces defStyleAttr to
     * 0; marker is unused.
     */
    public VideoRepeatView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    /**
     * Rebuilds the clip zone on the view's message queue and seeks back to the current position.
     */
    public final void refreshClipZoneLater() {
        // Posted to the view's queue, so the rebuild runs after the work in progress, such as the
        // configuration change or setType that called it, has finished.
        post(new Runnable() {
            public final void run() {
                VideoRepeatView.this.applyDisplayCutoutPadding();
                VideoRepeatView.this.rebuildClipZone();
                PlayerCallback callback = VideoRepeatView.this.callback;
                // With no callback, position 0 is used.
                long currPosition = (callback == null) ? 0L : callback.getCurrPosition();
                ((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).setClipZone(((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getStartDuration(), ((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getEndDuration());
                // Reapplying the clip view's own range rebuilds it at the new width. The seek then
                // restores the playback point that was read before the rebuild.
                VideoRepeatView.this.seekTo(currPosition);
            }
        });
    }

    /**
     * The presenter takes an int, so positions must fit in int milliseconds.
     */
    public final void seekTo(long position) {
        this.playerPresenter.seekTo((int) position);
    }

    /**
     * Closes the view with the normal result code 0.
     */
    public final void hide() {
        // Mask 1 makes the helper pass mode 0, which stops AB repeat with the current exitReason.
        exitWithResultDefault(this, 0, 1, null);
    }

    /**
     * Only moves the clip view's progress marker; the presenter is not called here.
     */
    public final void setVideoCurProgress(long startTime) {
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setVideoCurProgress(startTime);
    }

    /**
     * Mode 0 stops AB repeat, mode 2 starts it on the clip view's range after the margin
     * adjustments, and mode 1 leaves the repeat state untouched before recording. Other values
     * also change nothing. Hiding, cancelling the fade, pausing and notifying the callback happen
     * first in every case.
     */
    public final void exitWithResult(int mode) {
        // 8 is View.GONE, so the panel also stops taking layout space.
        this.setVisibility(8);
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }

        // A failing pause is logged and swallowed, so the callback and the repeat change still
        // run.
        try {
            this.playerPresenter.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PlayerCallback playerCallback = this.callback;
        if (playerCallback != null) {
            playerCallback.onResult(mode);
        }

        switch(mode) {
            case 0:
                this.playerPresenter.stopAbRepeat(this.exitReason);
                break;
            case 1:
                break;
            case 2:
                // Example for a 60000 ms video: a range of 59600 to 60000 becomes 59000 to 59500
                // before repeat starts.
                final long enableStart = this.adjustStartTime(((VideoClipperView)this.findViewById(R.id.videoClipView)).getStartDuration());
                final long enableEnd = this.adjustEndTime(((VideoClipperView)this.findViewById(R.id.videoClipView)).getEndDuration());
                this.playerPresenter.startAbRepeat(enableStart, enableEnd, this.exitReason);
                break;
        }

        // The exit report names the mode, and for the recorder also the selected output. Any
        // selection other than rbVideo, including none, counts as GIF.
        ServiceLocator.getService("play_action").putString("type", "video").putString("from", "video_play").putString("act", (this.type == 0 ? "exit_AB_repeat" : ("exit_recorder_" + ((((RadioGroup)this.findViewById(R.id.rg)).getCheckedRadioButtonId() != R.id.rbVideo) ? "gif" : "video")))).setMode(5);
        // Resets the reason, so a "reselect" set by reselect affects only one exit. needsLayout is
        // re-armed for the next open.
        this.exitReason = "normal";
        this.needsLayout = true;
    }

    /**
     * Default-argument helper: when bit 1 of mask is set, the given mode is replaced with 0.
     */
    public static void exitWithResultDefault(VideoRepeatView view, int mode, int mask, Object marker) {
        if ((mask & 1) != 0) {
            mode = 0;
        }

        view.exitWithResult(mode);
    }

    /**
     * When the configuration changed,we need to update the clip range view and video playing progress.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A hidden panel is left alone. A visible one re-arms needsLayout so the rebuild's own
        // clip callback does not seek or report.
        if (this.getVisibility() == View.VISIBLE) {
            needsLayout = true;
            this.refreshClipZoneLater();
        }
    }

    /**
     * Returns silently when the current video has no VideoInfo, and nothing else changes in that
     * case. The callback is stored before setType, because enterAbMode and enterRecorderMode call
     * getCurrPosition on it without a null check.
     */
    public final void openRepeat(int type, PlayerCallback callback) {
        final VideoInfo videoInfo = this.playerPresenter.getCurrentVideo().getVideoInfo();
        if (videoInfo == null) {
            return;
        } else {
            this.videoDuration = videoInfo.getDurationTime();
            try {
                // A failure to set the data source is only logged, and the panel still opens on
                // whatever the presenter holds.
                this.playerPresenter.setDataSource(videoInfo.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.playerPresenter.resume();
            this.callback = callback;
            this.setType(type);
            // setType already built the clip zone. This posted rebuild repeats it once the view
            // has been laid out, then seeks to the current position.
            this.refreshClipZoneLater();
            return;
        }
    }

    /**
     * 0 selects AB repeat and any other value selects the recorder. Each choice shows its
     * container, hides the other, and installs that mode's listeners and durations.
     */
    public final void setType(int type) {
        this.type = type;
        if (type == 0) {
            final LinearLayout llAB = this.findViewById(R.id.llAB);
            llAB.setVisibility(View.VISIBLE);
            final ConstraintLayout clRecorder = this.findViewById(R.id.clRecorder);
            clRecorder.setVisibility(View.GONE);
            this.enterAbMode();
        } else {
            final LinearLayout llAB2 = this.findViewById(R.id.llAB);
            llAB2.setVisibility(View.GONE);
            final ConstraintLayout clRecorder2 = this.findViewById(R.id.clRecorder);
            clRecorder2.setVisibility(View.VISIBLE);
            this.enterRecorderMode();
        }
        this.applyDisplayCutoutPadding();
    }

    /**
     * DisplayCutout exists from API 28. Both containers receive the safe insets. When there is no
     * activity, insets or cutout, the existing padding is kept rather than cleared.
     */
    public final void applyDisplayCutoutPadding() {
        if (Build.VERSION.SDK_INT >= 28) {
            Context context = this.getContext();
            Activity activity = UiExtKt.findActivity(context);
            if (activity != null) {
                final WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
                if (insets != null) {
                    final DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout != null) {
                        final LinearLayout llAB = this.findViewById(R.id.llAB);
                        llAB.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                        final ConstraintLayout clRecorder = this.findViewById(R.id.clRecorder);
                        clRecorder.setPadding(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                    }
                }
            }
        }
    }

    /**
     * Takes the default loop length from config in seconds, 60 when absent (read under the key as
     * spelled), and converts it to milliseconds. The maximum is 180000 ms. prepareClip runs before
     * the initial range is set.
     */
    public final void enterAbMode() {
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setAB(true);
        ServiceLocator.getService("play_action").putString("type", "video").putString("from", "video_play").putString("act", "enter_AB_repeat").setMode(5);
        final long abDuration = ConfigManager.instance.getSection("player_ui", "abrepeat").getLong("defalut_duration", 60L) * 1000;
        this.defaultClipDuration = abDuration;
        this.maxDuration = 180000L;
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                View controlsView = VideoRepeatView.this.controlsView;
                // Only an alpha of exactly 1 counts as shown, so a tap during a fade-in or
                // fade-out calls showControls.
                if (controlsView != null && controlsView.getAlpha() == 1.0f) {
                    VideoRepeatView.this.hideControls();
                } else {
                    VideoRepeatView.this.showControls();
                }

            }
        });
        ((ImageView)this.findViewById(R.id.ivAbRepeatClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Close uses mode 0, which stops AB repeat; the start button below uses mode 2,
                // which starts it on the selected range.
                VideoRepeatView.exitWithResultDefault(VideoRepeatView.this, 0, 1, null);
            }
        });
        ((ImageView)this.findViewById(R.id.ivAbRepeatStart)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                VideoRepeatView.this.exitWithResult(2);
            }
        });
        this.prepareClip();
        PlayerCallback playerCallback = this.callback;
        // The initial range starts at the playback position and ends at the default length or the
        // video's end, whichever comes first: position 50000, default 60000 and duration 90000
        // give 50000 to 90000.
        final long currPosition = playerCallback.getCurrPosition();
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setClipZone(currPosition, currPosition + this.defaultClipDuration < this.videoDuration ? currPosition + this.defaultClipDuration : this.videoDuration);
    }

    /**
     * Sets durations from the radio selection, then wires cancel, confirm and the selection
     * switch. The root click listener is cleared, so taps no longer toggle the controls, and the
     * initial range is built the same way as in AB mode.
     */
    public final void enterRecorderMode() {
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setAB(false);
        ServiceLocator.getService("play_action").putString("type", "video").putString("from", "video_play").putString("act", "enter_recorder_" + getRecorderTypeStr()).setMode(5);
        this.applyRecorderMode();
        this.setOnClickListener(null);
        ((TextView)this.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The cancel report comes first. The exit then uses mode 0, which stops any AB
                // repeat on the presenter.
                ServiceLocator.getService("recorder_action").putString("act", "cancel").putString("type", getRecorderTypeStr()).putString("from", "not_start").apply();
                VideoRepeatView.exitWithResultDefault(VideoRepeatView.this, 0, 1, null);
            }
        });
        ((TextView)this.findViewById(R.id.tvConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Acts only after the clip listener has reported a range and a video is loaded. It
                // exits with mode 1, which keeps the repeat state, then starts the recording
                // callback. When neither button is checked, no recording callback runs.
                if (clipStart != -1L && clipEnd != -1L && (playerPresenter.getCurrentVideo() != null)) {
                    ServiceLocator.getService("recorder_action").putString("act", "confirm").putString("type", getRecorderTypeStr()).putString("from", "not_start").apply();
                    exitWithResult(1);
                    final int id = ((RadioGroup)VideoRepeatView.this.findViewById(R.id.rg)).getCheckedRadioButtonId();
                    if (id == R.id.rbVideo) {
                        final Function3<Integer, Long, Long, Unit> startRecordCallback1 = getRecordStartCallback();
                        if (startRecordCallback1 != null) {
                            startRecordCallback1.invoke(0, clipStart, clipEnd);
                        }
                    } else if (id == R.id.rbGif) {
                        final Function3<Integer, Long, Long, Unit> startRecordCallback2 = getRecordStartCallback();
                        if (startRecordCallback2 != null) {
                            startRecordCallback2.invoke(1, clipStart, clipEnd);
                        }
                    }
                }
            }
        });
        RadioGroup radioGroup = (RadioGroup)this.findViewById(R.id.rg);
        GradientDrawable groupBackground = new GradientDrawable();
        groupBackground.setCornerRadius(DensityUtils.dpToPx(4));
        // mask 12: dash width and dash gap keep their default values
        Stroke stroke = new Stroke(1, ColorUtils.getColor(this.getContext(), R.color.player_ui_colorPrimary), 0.0F, 0.0F, 12, null);
        // The 1 dp stroke width and the dash values are converted to pixels, and the group gets a
        // rounded outline in the primary colour.
        groupBackground.setStroke(DensityUtils.dpToPx(stroke.getWidth()), stroke.getColor(), DensityUtils.dpToPxF(stroke.getDashWidth()), DensityUtils.dpToPxF(stroke.getDashGap()));
        radioGroup.setBackground(groupBackground);
        ((RadioButton)this.findViewById(R.id.rbVideo)).setBackground(this.createSelectorBackground());
        ((RadioButton)this.findViewById(R.id.rbGif)).setBackground(this.createSelectorBackground());
        ((RadioGroup)this.findViewById(R.id.rg)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                // The durations change below, so the next mode-0 range update is marked to skip
                // its drag report.
                ignoreNextReport = true;
                String action = "switch_" + getRecorderTypeStr();
                ServiceLocator.getService("recorder_action").putString("act", action).apply();
                applyRecorderMode();
                VideoRepeatView.this.prepareClip();
                VideoClipperView clipperView = (VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView);
                long startDuration = ((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getStartDuration();
                long endDuration;
                // The range is rebuilt from the current start with the new mode's default length,
                // capped at the video's end: start 10000 with a 3000 ms GIF default gives 10000 to
                // 13000.
                if (((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getStartDuration() + VideoRepeatView.this.defaultClipDuration < VideoRepeatView.this.videoDuration) {
                    endDuration = ((VideoClipperView)VideoRepeatView.this.findViewById(R.id.videoClipView)).getStartDuration() + VideoRepeatView.this.defaultClipDuration;
                } else {
                    endDuration = VideoRepeatView.this.videoDuration;
                }
                clipperView.setClipZone(startDuration, endDuration);
            }
        });
        this.prepareClip();
        PlayerCallback playerCallback = this.callback;
        final long currPosition = playerCallback.getCurrPosition();
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).setClipZone(currPosition, currPosition + this.defaultClipDuration < this.videoDuration ? currPosition + this.defaultClipDuration : this.videoDuration);
    }

    /**
     * Video mode reads a default in seconds, 60 when absent, with a 600000 ms cap; GIF mode reads
     * 3 seconds by default with a 5000 ms cap. Reaching either operator creates it if needed and
     * sets its input path. With no button checked, nothing changes.
     */
    public final void applyRecorderMode() {
        final PlayerUIEntity currentVideo = this.playerPresenter.getCurrentVideo();
        final int checkedId = ((RadioGroup)this.findViewById(R.id.rg)).getCheckedRadioButtonId();
        if (checkedId == R.id.rbVideo) {
            final long captureDuration = ConfigManager.instance.getSection("player_ui", "abrepeat").getLong("default_capture_video_duration", 60L);
            this.defaultClipDuration = captureDuration * 1000;
            this.maxDuration = 600000L;
            this.getMCutVideoOperator().setInputPath(currentVideo.getPath());
        } else if (checkedId == R.id.rbGif) {
            final long gifDuration = ConfigManager.instance.getSection("player_ui", "abrepeat").getLong("default_gif_duration", 3L);
            this.defaultClipDuration = (gifDuration * 1000);
            this.maxDuration = 5000L;
            this.getMConvertGifOperator().setInputPath(currentVideo.getPath());
        }
    }

    /**
     * After open the ab repeat view or the recorder view,the total duration should not exceed the max duration
     * 开启ab repeat 或者gif 视图后,总时长不能超过配置的最大值
     */
    public final void prepareClip() {
        // No null check on the VideoInfo here; openRepeat has already returned when it is null.
        // The frame strip is rebuilt before callers set the range, so the builder sees the new
        // clipLimit.
        final VideoInfo videoInfo = this.playerPresenter.getCurrentVideo().getVideoInfo();
        this.clipLimit = this.maxDuration < videoInfo.getDurationTime() ? this.maxDuration : videoInfo.getDurationTime();
        this.setVisibility(View.VISIBLE);
        this.rebuildClipZone();
        this.updateRepeatRange();
        this.showControls();
        final long currPosition = this.callback == null ? 0L : this.callback.getCurrPosition();
        // The label shows the default length, shortened to what remains after the current
        // position: default 60000, position 100000 and duration 130000 give 30000, shown as 30 s.
        final long adjustDuration = this.defaultClipDuration + currPosition > videoDuration ? videoDuration - currPosition : this.defaultClipDuration;
        this.updateSelectDuration(adjustDuration / 1000);
    }

    /**
     * An end of 0 on the clip view is taken to mean no range exists yet. The loop then starts at
     * the callback's position, which must be non-null here, and lasts the default length, capped
     * at the video's end. Otherwise the clip view's own range is used.
     */
    public final void updateRepeatRange() {
        long startTime;
        long endTime;
        if (((VideoClipperView)this.findViewById(R.id.videoClipView)).getEndDuration() == 0L) {
            startTime = this.callback.getCurrPosition();
            endTime = startTime + this.defaultClipDuration > videoDuration ? videoDuration : startTime + this.defaultClipDuration;
        } else {
            startTime = ((VideoClipperView)this.findViewById(R.id.videoClipView)).getStartDuration();
            endTime = ((VideoClipperView)this.findViewById(R.id.videoClipView)).getEndDuration();
        }

        startTime = this.adjustStartTime(startTime);
        endTime = this.adjustEndTime(endTime);
        this.playerPresenter.setAbRange(startTime, endTime);
        // The helper reads positions from the presenter, jumps back through seekToStart, and
        // reports progress through seekTo. That seekTo only moves the clip view's marker and does
        // not seek the player.
        VideoRepeatHelper.startRepeat(startTime, endTime, new VideoRepeatHelper.VideoRepeatCallback() {
            @Override
            public void seekToStart(long position) {
                VideoRepeatView.this.playerPresenter.seekTo((int)position);
            }

            @Override
            public long getCurrentPosition() {
                return VideoRepeatView.this.playerPresenter.getCurrentPosition();
            }

            @Override
            public void seekTo(long timeMillis) {
                VideoRepeatView.this.setVideoCurProgress(timeMillis);
            }
        });
    }

    public final void updateSelectDuration(long duration) {
        // Clamps the shown seconds to the range 1 to maxDuration/1000. With the GIF cap of 5000, 7
        // shows 5 and 0 shows 1.
        duration = duration <= 0L ? 1L : (duration > (this.maxDuration / 1000) ? this.maxDuration / 1000 : duration);
        ((TextView)this.findViewById(R.id.tvSelectDuration)).setText(this.formatDuration(duration));
    }

    /**
     * In AB mode the fade timer restarts on each call, so the controls hide CONTROLS_SHOW_DURATION
     * after the last interaction. Either way the panel fades in over 300 ms.
     */
    public final void showControls() {
        if (this.type == 0) {
            if (this.handler != null) {
                this.handler.removeCallbacks(this.hideRunnable);
            }

            if (this.handler != null) {
                this.handler.postDelayed(this.hideRunnable, CONTROLS_SHOW_DURATION);
            }
        }

        final View controlsView = this.controlsView;
        if (controlsView != null) {
            final ViewPropertyAnimator alphaAnim = controlsView.animate();
            if (alphaAnim != null) {
                final ViewPropertyAnimator durationAnim = alphaAnim.alpha(1.0f);
                if (durationAnim != null) {
                    final ViewPropertyAnimator listenerAnim = durationAnim.setDuration(300L);
                    if (listenerAnim != null) {
                        listenerAnim.start();
                    }
                }
            }
        }
    }

    /**
     * The view's animator is shared with showControls. The end listener therefore removes itself,
     * so a later fade-in does not keep it.
     */
    public final void hideControls() {
        final View controlsView = this.controlsView;
        if (controlsView != null) {
            final ViewPropertyAnimator alphaAnim = controlsView.animate();
            if (alphaAnim != null) {
                final ViewPropertyAnimator durationAnim = alphaAnim.alpha(0.0f);
                if (durationAnim != null) {
                    final ViewPropertyAnimator listenerAnim = durationAnim.setDuration(300L);
                    if (listenerAnim != null) {
                        final ViewPropertyAnimator animationAnim = listenerAnim.setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                View controlsView = VideoRepeatView.this.controlsView;
                                if (controlsView != null) {
                                    final ViewPropertyAnimator animationAnim = controlsView.animate();
                                    if (animationAnim != null) {
                                        animationAnim.setListener(null);
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }
                        });
                        if (animationAnim != null) {
                            animationAnim.start();
                        }
                    }
                }
            }
        }
    }

    /**
     * Offset from screen centre to the middle of the gap between the recorder container's bottom
     * and the clip strip's top, raised by 25 dp. If 25 dp is 75 px, a bottom of 300, a top of 1500
     * and a 2000 px screen give 900 - 75 - 1000 = -175.
     */
    public final int getTextureViewVerticalOffset() {
        Rect recorderRect = new Rect();
        ((ConstraintLayout)this.findViewById(R.id.clRecorder)).getGlobalVisibleRect(recorderRect);
        Rect clipRect = new Rect();
        ((VideoClipperView)this.findViewById(R.id.videoClipView)).getGlobalVisibleRect(clipRect);
        return (recorderRect.bottom + clipRect.top) / 2 - DensityUtils.dpToPx(25) - DensityUtils.getScreenHeight(getContext()) / 2;
    }

    /**
     *<Background selector for the video and gif radio buttons.>
     * @return ,selector.
     */
    public final Drawable createSelectorBackground() {
        // The checked state draws a primary-coloured rectangle built with the 2 dp value; the
        // unchecked state is transparent. Each call makes a new selector, so the two buttons do
        // not share drawable state.
        final StateListDrawable selector = new StateListDrawable();
        // mask 28: the remaining shape parameters keep their default values
        final Drawable checkedDrawable = DrawableFactory.instance.createRectDrawable(ColorUtils.getColor(this.getContext(), R.color.player_ui_colorPrimary), DensityUtils.dpToPx(2));
        selector.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        selector.addState(new int[]{-android.R.attr.state_checked}, new ColorDrawable(Color.TRANSPARENT));
        return(Drawable)selector;
    }

    /**
     *<Format the string like 1 min 31 s .>
     * @param secs :The input seconds needed to be formatted .
     * @return :The formatted string.
     */
    public final String formatDuration(long secs) {
        // 91 gives "1 min 31 s", 45 gives "45 s" and 120 gives "2 min 0 s"; the minutes part is
        // dropped only when it is zero.
        long s = secs % 60;
        long m = secs / 60;
        return(m != 0L ? (m + " min ") : "") + s + " s";
    }

    public final int getType() {
        return this.type;
    }

    /**
     * Marks the next exit's start or stop call with reason "reselect", reloads the current video
     * and shows the panel at full opacity. The clip zone is not rebuilt, so the previous range
     * stays.
     */
    public final void reselect() {
        this.exitReason = "reselect";
        this.playerPresenter.resume();
        final PlayerUIEntity videoBean = this.playerPresenter.getCurrentVideo();
        try {
            this.playerPresenter.setDataSource(videoBean.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        View controlsView = this.controlsView;
        if (controlsView != null) {
            controlsView.setAlpha(1.0f);
        }
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Builder passed to the clip view. It loads one thumbnail per strip item and reports the item
     * width and the length limits.
     */
    private final class ClipFrameProvider extends VideoClipperView.VideoCliperBuilder {
        final String videoPath;

        ClipFrameProvider(String videoPath) {
            this.videoPath = videoPath;
        }

        @Override
        public void bind(View view, int position, long timeMillis) {
            RequestManager manager = Glide.with(VideoRepeatView.this.getContext());
            String sessionTag = VideoRepeatView.this.playerPresenter.getSessionTag();
            // The thumbnail is requested at timeMillis through Glide, sized 48 by 36 dp and tagged
            // with the session, and the item is labelled with its index.
            VideoIndexModel model = new VideoIndexModel(videoPath, timeMillis, position, sessionTag, DensityUtils.dpToPx(48), DensityUtils.dpToPx(36));
            manager.load(model).into((ImageView) view.findViewById(R.id.imageView));
            TextView textView = view.findViewById(R.id.textView);
            textView.setText(String.valueOf(position));
        }

        @Override
        public int itemWidth() {
            return DensityUtils.dpToPx(48);
        }

        @Override
        public int layoutId(int pos) {
            return R.layout.layout_item_frame;
        }

        @Override
        public long clipMaxVideoDuration() {
            // Read from the live field each time it is called, so the value reflects the latest
            // prepareClip.
            return VideoRepeatView.this.clipLimit;
        }

        @Override
        public long videoDuration() {
            return VideoRepeatView.this.videoDuration;
        }
    }
}
