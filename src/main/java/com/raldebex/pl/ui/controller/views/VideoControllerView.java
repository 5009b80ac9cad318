/*
 * Builds and runs the overlay controls of a video player. initSeekStep inflates one layout and
 * wires its buttons. The other methods show, hide, lock and animate those controls and pass taps
 * on to the presenter in playerCore, the player in playerControl, and dialogs. The presenter and
 * player drive this class through state callbacks such as prepareState, playingState, pauseState,
 * renderedFirstFrame and reset. Timed work runs as MessageHandler codes: 2 shows the controls and
 * refreshes progress, 1 (in state 3) and 5 hide them, 6 clears the hint, 262/263 show or hide
 * buffering, and 8 releases the callback. Flags such as animating, seeking, seekPending and
 * recording gate later calls.
 */
package com.raldebex.pl.ui.controller.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.Observer;
import androidx.transition.TransitionManager;

import analytics.EventTracker;
import analytics.ServiceProvider;

import app.context.AppContext;

import kotlin.Unit;

import app.player4.VideoPlayerView;

import colors.ColorUtils;

import com.google.gson.reflect.TypeToken;
import com.raldebex.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.raldebex.feature.skin.ext.widget.SkinColorPrimaryImageView;
import com.raldebex.pl.base.dialog.BaseDialogFragment;
import com.raldebex.pl.base.dialog.BaseMenuDialogFragment;
import com.raldebex.pl.base.equalizer.EqualizerDialogFragment;
import com.raldebex.pl.base.widget.TipImageView;
import com.raldebex.pl.ui.controller.views.speedview.CustomSpeedView;
import com.raldebex.pl.ui.model.LanguageModel;
import com.raldebex.pl.ui.model.SubtitleCustomization;
import com.raldebex.pl.ui.subtitle.ui.AudioTrackDialogFragment;
import com.raldebex.pl.ui.subtitle.ui.SubtitleSettingDialogFragment;
import com.raldebex.pl.ui.ui.dialog.Mp3ConvertDialog;
import com.raldebex.pl.ui.ui.dialog.SubtitleTranslateDialog;
import com.raldebex.pl.ui.ui.dialog.VideoRateDialogFragment;
import com.raldebex.pl.ui.ui.dialog.VideoSettingDialogFragment;
import com.raldebex.pl.ui.ui.dialog.VideoZoomDialogFragment;

import app.config3.ConfigManager;

import app.player3.AdSwitchConfig;
import app.player3.PlayerUIEntity;

import feature.CastManager;
import player2.PlayerFeatures;
import player2.FullscreenController;
import player2.PlayerOverlay;
import player2.PlayerViewAdapter;

import app.counter.GuideStepNavigation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.log.PLog;

import app.toggle.ChangeListener;

import app.util2.NetworkUtils;

import app.media.controller.ControllerCallbackListener;
import app.media.controller.PlayerHost;

import app.decoder.PlayerControlsView;
import app.decoder.VideoPlayerPresenter;

import app.player.view.SeekBarPreviewView;


import service.ServiceLocator;

import app.sleep.SleepHelper;

import speed.SpeedOption;

import subtitle.BaseSubtitleEntity;
import subtitle.SubtitleCue2;
import subtitle.SubtitleEntity;

import app.subtitle2.SubtitleController;
import app.subtitle2.SubtitlePlayer;

import app.notification.PlayerSurfaceListener;

import subtitle2.SubtitleHelper;
import subtitle2.SubtitleTranslateHelper;

import app.audioplayer.AsyncInflaterHelper;
import app.util2.DensityUtils;
import app.audioplayer.DrawableFactory;
import app.audioplayer.PrefixUtils;
import app.audioplayer.StatusBarUtils;
import app.audioplayer.SystemUiUtil;
import app.audioplayer.ToastUtils;
import app.audioplayer.ViewExtKt;
import app.audioplayer.ActionTracker;
import app.audioplayer.UiExtKt;

import app.media.utils.PlaySettings;
import app.media.utils.QueryParser;
import app.media.utils.ThumbnailLoader;
import app.media.utils.TimeFormat;

/**
 * Fields such as playerCore, playerControl, rootView, touchView, seekBar, hintView, screenModes,
 * currentScreenMode, seekPending and gestureState are not declared here, so they come from
 * VolumeBrightnessController. The class is also its own click and long-click listener, and it is
 * the SubtitlePlayer and VideoSettingListener handed to the subtitle and setting code. The
 * constructor runs initSeekStep, so a null rootView after construction means inflation failed, and
 * many methods check for that.
 */
@SuppressLint("SetTextI18n")
public class VideoControllerView extends VolumeBrightnessController implements View.OnClickListener, SubtitlePlayer,
        VideoSettingDialogFragment.VideoSettingListener, PlayerControlsView, View.OnLongClickListener {
    public static final String TAG = VideoControllerView.class.getSimpleName();
    /**
     * These are the mode ids in the order the zoom button cycles through them. indexOfVideoMode
     * maps a mode id to its position in this array, and the entry at the next position is used as
     * the index into screenModes. For example, mode 7 sits at position 1, so one toggle moves to
     * position 2, whose entry is 3. The zoom dialog receives this same array.
     */
    public static int[] VIDEO_MODE_INDEXES = {1, 7, 3, 0};
    // The first thumbnail load waits a little longer before announcing success
    public static boolean first = true;
    /**
     * Inflated by getRepeatView on first use. hideControls and onTrackingFinished read the field
     * directly, so they do nothing until the panel has been inflated.
     */
    public VideoRepeatView repeatView;
    public ConstraintLayout contentLayout;
    /**
     * Inflated from view_stub_switch_next on the first showSwitchView call. isSwitchShowing treats
     * null as not showing.
     */
    public View switchView;
    public ImageView equalizerButtonScale;
    public TextView zoomSizeView;
    public View gestureOverlayView;
    public ViewGroup groupView;
    public CustomSpeedView speedView;
    public SeekBarPreviewView previewView;
    /**
     * Kept so that showSwitchView can dismiss an open audio-track dialog before the switch screen
     * covers the player.
     */
    public AudioTrackDialogFragment audioTrackDialog;
    public FrameLayout adContainer;
    public ImageView watermarkView;
    public FrameLayout rateShowLayout;
    public LinearLayout bufferingLayout;
    public TextView bufferingPercentView;
    public TextView bufferingTextView;
    public View titlePart;
    public ConstraintLayout pureAudioLayout;
    public View controlLayout;
    public FrameLayout bubbleLayout;
    public View loadingLayout;
    /**
     * handleOrientation sets this right after it requests a new orientation. The next
     * onOrientationChanged then skips the auto_rotate event and clears the flag, so only rotations
     * the user did not request through the button are logged.
     */
    public boolean forceResetManualRotateTag;
    /**
     * The entity offered on the switch-next screen. When it is the same object as the presenter's
     * current video, the screen acts as an exit prompt instead of a next-video prompt; see
     * getPageName, showVideoSwitch and onNextVideo.
     */
    public PlayerUIEntity currentEntity;
    /**
     * showWithTimeout sets this to true and hideOtherOverlays sets it to false. onResume reads it
     * to decide whether to show the controls again.
     */
    public boolean controllerShown;
    /**
     * Playlist index that hideSwitchView passes to playIndex.
     */
    public int switchPosition;
    /**
     * True from onStartTrackingTouch until onTrackingStopped. While it is set, updateProgress
     * returns 0 without refreshing, so playback progress does not overwrite the thumb the user is
     * dragging.
     */
    public boolean seeking;
    public AdComingView adComingView;
    /**
     * True while an A-B loop runs, between onAbRepeatEnter and onAbRepeatExit. Unlike
     * abRepeatMode, it says nothing about the repeat panel being open. Showing and hiding the
     * controls also toggles the left tip, but only while this is set.
     */
    public boolean abRepeatActive;
    public ImageView slogonView;
    /**
     * Created in initSeekStep before any early return, so methods that post messages find a
     * handler even when the context was null or inflation failed.
     */
    public MessageHandler handler;
    public ViewGroup topContainer;
    public ImageView playButton;
    /**
     * Set by onGestureSeek and cleared by reset. While it is set, updateBufferingView takes the
     * left-tip branch instead of showing slogonView.
     */
    public boolean gestureDone;
    public ImageView orientationButton;
    public SkinColorPrimaryImageView lockButton;
    public SubtitleTranslateHelper subtitleTranslate;
    public ImageView equalizerButton;
    public VideoRateDialogFragment rateDialog;
    /**
     * The last display rotation seen. onOrientationChanged compares the current rotation with it
     * and returns early when nothing changed.
     */
    public int currentBrightnessRotation;
    public ImageView screenShotButton;
    /**
     * The dialog built by the PlayerOverlay service in showPlayerDialog. While it shows,
     * showLeftTip does nothing and gesture seeks pause playback instead of advancing the guide.
     */
    public Dialog dialog;
    public SkinColorPrimaryImageView nightModeButton;
    public LinearLayout leftTipLayout;
    public View screenShotAnimView;
    public TextView leftTipText;
    public FrameLayout downloadLayout;
    public TextView leftActionText;
    public SkinColorPrimaryImageView muteButton;
    /**
     * Built once by initSpeedOptions. updateSpeedOptions refreshes each item's selected flag, and
     * the same list goes to VideoRateDialogFragment.
     */
    public List<SpeedOption> speedItems;
    public ImageView speedUpButton;
    /**
     * When set, the next playingState shows the controls and clears it. The music and
     * back-to-video buttons clear it directly.
     */
    public boolean showOnResume;
    /**
     * True while the repeat or cut panel is open, from showRepeat or onAbReselect until the
     * panel's result callback. onBackPressed closes the panel instead of leaving while this is
     * set.
     */
    public boolean abRepeatMode;
    /**
     * bitrate and bufferPercent cache the last values from onBitrate and onBufferingUpdate, so
     * each callback can rebuild the buffering text with the other's latest value.
     */
    public long bitrate;
    public int bufferPercent;
    /**
     * The portrait and landscape sets are both cloned when the pure-audio view is inflated. A
     * later rotation can then apply the other orientation's constraints to the same inflated
     * layout.
     */
    public ConstraintSet portraitConstraints;
    public ImageView audioTrackButton;
    public ConstraintSet landConstraints;
    public TipImageView musicButton;
    /**
     * The endless rotation of the pure-audio cover. startCoverRotate cancels any existing one
     * first, so at most one runs at a time.
     */
    public ObjectAnimator coverRotateAnimator;
    public ImageView castButton;
    public VideoRecorderView recorderView;
    public TipImageView floatButton;
    public TipImageView subtitleButton;
    /** Opens the subtitle translation (SubtitleTranslateDialog); shown as the subtitle button's tip is. */
    public View translateButton;
    public LinearLayout subtitleLayout;
    public ImageView previousButton;
    public ImageView nextButton;
    public ImageView thumbnailView;
    public TipImageView moreButton;
    public TextView rateText;
    public TextView sleepTimeText;
    /**
     * Speed that onViewDetached restores. The value -1 means nothing is saved; any value above
     * zero is applied once and then reset to -1.
     */
    public float savedSpeed = -1.0F;
    /**
     * Registered on SleepHelper's live data by initSleepTimer and removed in destroy.
     */
    public final Observer<Long> sleepObserver = new Observer<Long>() {
        @Override
        public void onChanged(Long remaining) {
            if (sleepTimeText != null) {
                // A timer that runs to the end of the track shows a fixed label instead of a
                // countdown.
                if (SleepHelper.isTrackEnd()) {
                    sleepTimeText.setText(R.string.end_of_video);
                } else if (remaining > 0L) {
                    sleepTimeText.setText(TimeFormat.formatDuration(remaining.longValue()));
                } else {
                    // At zero the timer is over: the label is hidden and an open repeat panel is
                    // closed as well.
                    sleepTimeText.setVisibility(View.GONE);
                    if (abRepeatMode) {
                        hideRepeatView();
                    }
                }
            }
        }
    };
    /**
     * Handles seek-bar drags. Touch start hides most controls and stops the progress loop, each
     * move feeds the preview with the offset from the start point, and release seeks, resyncs
     * subtitles and brings the controls back.
     */
    public final ABSeekBar.SeekChangeListener seekListener = new ABSeekBar.SeekChangeListener() {
        // Set by any user move during a drag. A touch that ends without moving therefore does not
        // call seekTo.
        public boolean seekDragged;
        // Seek-bar progress when the touch started. It is the base of the signed offset shown in
        // the preview.
        public long dragStartProgress;

        @Override
        public void onTrackingStopped(SeekBar seekBar, boolean fromTouch) {
            PlayerHost control = playerControl;
            if (control == null) {
                return;
            }
            // Captured before the seek so onSeekConfirmed receives both the position before the
            // drag and the chosen one.
            long startPos = control.getCurrentPosition();
            // Only a drag that moved and ended by touch seeks. The new progress and the mode
            // argument 1 go to the presenter.
            if (seekDragged && fromTouch) {
                playerCore.seekTo(seekBar.getProgress(), 1);
            }
            // Subtitle timing is resynced on every release, even when no seek happened.
            onSeekConfirmed(seekBar.getProgress(), startPos);
            // Cleared before show(), because updateProgress refreshes nothing while seeking is
            // true.
            seeking = false;
            // show() restarts the code-2 progress loop and the 3-second auto-hide, and the next
            // lines restore the parts hidden at touch start.
            show();
            onTrackingFinished();
            titlePart.setVisibility(View.VISIBLE);
            bubbleLayout.setVisibility(View.VISIBLE);
            updateControlsVisibility(true, false);
            updateControlsAnimated(true, false);
            topContainer.setVisibility(View.VISIBLE);
            if (shouldShowRateLayout() && isGuideAvailable()) {
                rateShowLayout.setVisibility(View.VISIBLE);
            }
            updateProgress();
            // The frame preview shown during the drag is hidden once it ends.
            if (previewView != null) {
                previewView.setImageVisibility(View.GONE);
                previewView.hide();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (playerControl == null) {
                return;
            }
            // The current-time label follows every progress change, including changes made by
            // playback.
            if (currentTimeView != null) {
                currentTimeView.setText(formatTime(seekBar.getProgress()));
            }
            // The preview only updates for user moves inside a drag. For example, starting at
            // 60000 and moving to 90000 gives an offset of 30000, shown as "+" followed by
            // formatTime(30000).
            if (fromUser && seeking) {
                long duration = playerControl.getDuration();
                int newProgress = seekBar.getProgress();
                long newPosition = newProgress;
                long offset = newPosition - dragStartProgress;
                seekDragged = true;
                if (previewView != null) {
                    String currentTime = formatTime(newProgress);
                    // formatTime takes an int, so the long duration is narrowed here.
                    String totalTime = formatTime((int) duration);
                    String diff = formatSignedTime(offset);
                    previewView.show(newPosition, currentTime, totalTime, diff);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Without a controller callback nothing changes and seeking stays false, so
            // onProgressChanged shows no preview for this drag.
            if (controllerCallback == null) {
                return;
            }
            // An hour-long timeout keeps the auto-hide from firing mid-drag, while the title,
            // bubble, download area, speed-up button and top container are hidden.
            showWithTimeout(3600000);
            hideControls();
            titlePart.setVisibility(View.GONE);
            bubbleLayout.setVisibility(View.GONE);
            updateControlsVisibility(false, false);
            updateControlsAnimated(false, false);
            topContainer.setVisibility(View.GONE);
            if (previewView != null) {
                previewView.setImageVisibility(View.VISIBLE);
            }
            if (shouldShowRateLayout()) {
                rateShowLayout.setVisibility(View.GONE);
            }
            seeking = true;
            // Stops the once-a-second progress refresh so it cannot move the thumb under the
            // finger; show() on release restarts it.
            handler.removeMessages(2);
            dragStartProgress = seekBar.getProgress();
            seekDragged = false;
        }
    };
    /**
     * True while a controller show or hide animation runs. setControllerVisibility, onTouchToggle
     * and the lock button ignore calls while it is set, and reset forces it back to false if an
     * animation was cut short.
     */
    public boolean animating = false;
    /**
     * Changed through the setTipsEnabled callback handed to PlayerViewAdapter. While it is false,
     * updateControlsVisibility leaves the download area exactly as it is.
     */
    public boolean tipsEnabled = true;
    /**
     * A mode stored by setVideoModeIndex and applied on the next refreshVideoMode; -1 means none
     * is pending.
     */
    public int pendingVideoMode = -1;
    /**
     * True while the player is shrunk for the cut recorder. It stops refreshLayoutDelayed from
     * re-applying the video mode and makes shouldMeasureWhenOrientationChange return true.
     */
    public boolean recording = false;
    /**
     * Handed to SubtitleTranslateHelper in initSeekStep. Each entity the helper delivers is
     * started through loadSubtitle.
     */
    public final SubtitleTranslateHelper.SubtitleListener subtitleListener = this::loadSubtitle;

    /**
     * The superclass constructor runs first with the same context and key; then initSeekStep
     * builds every view, so the instance is usable once this returns.
     */
    public VideoControllerView(Context context, String key) {
        super(context, key);
        initSeekStep();
    }

    /**
     * Click on the cover card. For an exit prompt (the same entity as the current video) it
     * replays the current video; otherwise it logs skip_click and plays switchPosition.
     */
    private void onSkipClicked(ProgressTextView progressTextView, View v) {
        if (currentEntity == playerCore.getCurrentVideo()) {
            replayVideoSwitch(progressTextView);
        } else {
            EventTracker.event("play_next_preview").put("page", getPageName()).put("act", "skip_click").send();
            hideSwitchView();
        }
    }

    private void onNextClicked(View v) {
        EventTracker.event("play_next_preview").put("page", getPageName()).put("act", "next").send();
        onNextVideo();
    }

    /**
     * The back view goes to the callback's attachView, the same path onClick uses for the back and
     * play buttons.
     */
    private void onBackClicked(View v) {
        EventTracker.event("play_next_preview").put("page", getPageName()).put("act", "back").send();
        VideoPlayerView callback = this.controllerCallback;
        if (callback != null) {
            callback.attachView(v);
        }
    }

    /**
     * Posted from shouldShowRateLayout, so the host attaches the rate container after the header
     * view has been added to it.
     */
    private void attachAdView(player2.PlayerHost host) {
        host.attachContainer(rateShowLayout);
    }

    /**
     * Starts subtitle rendering for e with the presenter instance's subtitle offset, or 0 when no
     * instance exists.
     */
    private void loadSubtitle(SubtitleEntity e) {
        SubtitleController.INSTANCE.start(playerCore.getPresenterKey(), e, context, this, subtitleLayout,
                VideoPlayerPresenter.getInstance() != null ? VideoPlayerPresenter.getInstance().getSubtitleOffset() : 0L);
    }

    /**
     * Posted after the switch to audio mode; it advances the guide to step 3.
     */
    private void showAudioPanel() {
        GuideStepNavigation.advanceStep(playerCore.getPresenterKey(), (ViewGroup) rootView, 3);
    }

    /**
     * The offset goes to both the presenter and the running subtitle controller, so it applies at
     * once and is also kept. It returns null to satisfy the Kotlin Unit callback.
     */
    private kotlin.Unit onUpdateOffset(Long offset) {
        playerCore.setSubtitleOffset(offset);
        SubtitleController.INSTANCE.setOffset(offset);
        return null;
    }

    /**
     * Applies the dialog's style to the subtitle views already in subtitleLayout.
     */
    private kotlin.Unit onSubtitleCustomized(SubtitleCustomization subtitleCustomization) {
        SubtitleController.INSTANCE.applyCustomization(subtitleCustomization, subtitleLayout);
        return null;
    }

    /**
     * When the settings dialog closes, the guide advances to step 8.
     */
    private void onVideoSettingDismiss(DialogInterface dialogInterface) {
        GuideStepNavigation.advanceStep(playerCore.getPresenterKey(), (ViewGroup) rootView, 8);
    }

    /**
     * After a successful conversion, if the presenter now reports an audio file, the download
     * button becomes an open-in-music button with the matching icon.
     */
    private kotlin.Unit onMp3ConvertResult(VideoPlayerPresenter videoPlayerPresenter, Boolean success, String outputPath) {
        if (success && videoPlayerPresenter.isAudioFile()) {
            TextView textView = getPureAudioLayout().findViewById(R.id.tvDownload);
            textView.setText(R.string.open_in_music);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView,
                    context.getResources().getDrawable(R.drawable.video_ic_open_in_music), null, null, null);
        }
        return null;
    }

    /**
     * Wraps onClick for the equalizer button, which is wired through
     * ViewExtKt.setOnSafeClickListener with the value 1000.
     */
    private kotlin.Unit onCoverClicked(View v) {
        onClick(v);
        return null;
    }

    /**
     * Applies the mode picked in the zoom dialog. The mode maps to its position in
     * VIDEO_MODE_INDEXES, then to a screenModes entry, whose modeId becomes currentScreenMode. A
     * mode not in the array falls back to position 0, that is screenModes.get(1).
     */
    private Unit onZoomModeSelected(Integer mode) {
        int i = indexOfVideoMode(mode);
        ScreenMode screenMode = screenModes.get(VIDEO_MODE_INDEXES[i]);
        currentScreenMode = screenMode.modeId;
        equalizerButtonScale.setImageResource(screenMode.modeIconRes);
        showZoomText(context.getString(screenMode.modeTitleRes));
        playerCore.setVideoMode(currentScreenMode);
        applyVideoMode();
        EventTracker.event("play_action").put("type", "video").put("from", "video_play").put("act", "click_zoom")
                .put("item_name", screenMode.modeLabel).put("state", String.valueOf(currentScreenMode)).send(5);
        return null;
    }

    /**
     * Static so it can be passed as a method reference to the dialog; it resumes the presenter
     * that onLongClick paused.
     */
    public static void onZoomDialogDismiss(DialogInterface dialogInterface) {
        if (VideoPlayerPresenter.getInstance() != null) {
            VideoPlayerPresenter.getInstance().resume();
        }
    }

    /**
     * Posted 100 ms after a rotation in full screen. Unless recording, the player layout is first
     * set with -1 and then the current mode is re-applied.
     */
    private void refreshLayoutDelayed() {
        applyLayoutHook();
        updateLayoutsAfterRotate();
        if (!recording) {
            playerControl.setVideoLayout(-1);
            applyVideoMode();
        }
    }

    /**
     * The show callback for FullscreenController.setupRotation. Outside full screen the ad
     * container is emptied and shown, returning TRUE; in full screen it is hidden, returning
     * FALSE.
     */
    private Boolean showAdContainer() {
        if (!playerCore.isFullScreen()) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            return Boolean.TRUE;
        }
        adContainer.setVisibility(View.GONE);
        return Boolean.FALSE;
    }

    /**
     * Linear search over VIDEO_MODE_INDEXES. For example, 3 gives 2 and 0 gives 3, while a value
     * not in the array, such as 5, gives 0.
     */
    public static int indexOfVideoMode(int videoMode) {
        for (int i = 0; i < VIDEO_MODE_INDEXES.length; i++) {
            if (VIDEO_MODE_INDEXES[i] == videoMode) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The hide callback: the container is hidden and emptied whatever result says.
     */
    private kotlin.Unit hideAdContainer(Boolean result) {
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        return null;
    }

    /**
     * Posted on bubbleLayout by setControllerVisibility, so the visibility is dispatched after the
     * current frame.
     */
    private void dispatchUiVisibility(int v) {
        bubbleLayout.dispatchSystemUiVisibilityChanged(v);
    }

    /**
     * The close icon on the A-B tip stops the loop with the reason "normal".
     */
    private void onCloseLeftTip(View v) {
        playerCore.stopAbRepeat("normal");
    }

    /**
     * Reselect hides the tip and the main content, marks the repeat panel as open and lets the
     * repeat view choose new points.
     */
    private void onAbReselect(View v) {
        EventTracker.event("AB_repeat").put("act", "reselect").send();
        leftTipLayout.setVisibility(View.GONE);
        hideOtherOverlays();
        contentLayout.setVisibility(View.GONE);
        abRepeatMode = true;
        getRepeatView().reselect();
    }

    /**
     * Re-entry point that showCountDown posts 500 ms after hiding the controls, so the countdown
     * starts once they are gone.
     */
    private void showPlayNext(int i) {
        showCountDown(i);
    }

    /**
     * When the ad countdown ends, the gesture block set in showCountDown is lifted, the fullscreen
     * controls are hidden and the presenter is told.
     */
    private kotlin.Unit onCountDownFinish() {
        touchView.setCloseGesture(false);
        ServiceLocator.getService(FullscreenController.class).hideControls();
        playerCore.onAdCountDownFinished();
        return null;
    }

    /**
     * Posted after the cut panel opens, so the repeat view has been laid out before its texture
     * offset is read; onRecorderHide and the panel's result later call setVolume(0, 0) to undo it.
     */
    private void resetTextureOffset() {
        playerControl.setVolume(0.0F, getRepeatView().getTextureViewVerticalOffset());
    }

    /**
     * Record-start callback from the repeat view: playback pauses first, then the chosen width and
     * range go to startRecorder.
     */
    private kotlin.Unit startRecording(Integer captureWidth, Long startTime, Long endTime) {
        playerCore.pausePlayback();
        startRecorder(captureWidth, startTime, endTime);
        return null;
    }

    private kotlin.Unit onShowDialog() {
        show();
        return null;
    }

    /**
     * Clears the subtitle with an empty path and zero offset; addTimedTextSource posts this after
     * a damaged subtitle.
     */
    private void resetPlayer() {
        playerCore.setSubtitle("", 0L);
    }

    private void showPanelAnimated() {
        // Starts the guide from step 0 with zero offsets; onVideoPrepared posts this.
        GuideStepNavigation.startGuide(playerCore.getPresenterKey(), (ViewGroup) rootView, 0, 0, 0);
    }

    /**
     * Recorder closed: subtitles come back, recording clears, the video mode is re-applied, the
     * texture offset is reset with setVolume(0, 0) and the controls are shown.
     */
    private kotlin.Unit onRecorderHide() {
        setFullScreen(true);
        recording = false;
        applyVideoMode();
        playerControl.setVolume(0.0F, 0.0F);
        show();
        return null;
    }

    /**
     * Lock callback from PlayerViewAdapter: true shows the controls, false hides them.
     */
    private kotlin.Unit onLockToggle(Boolean locked) {
        if (locked) {
            show();
        } else {
            hideOtherOverlays();
        }
        return null;
    }

    /**
     * Feeds tipsEnabled, which gates updateControlsVisibility.
     */
    private kotlin.Unit setTipsEnabled(Boolean enabled) {
        tipsEnabled = enabled;
        return null;
    }

    /**
     * Callback for a resumed countdown (startCountDown); onAutoSkipTimer does the same for a fresh
     * one (showCountDown).
     */
    private kotlin.Unit onAutoSkip() {
        EventTracker.event("play_next_preview").put("act", "skip_auto").put("page", getPageName()).send();
        onNextVideo();
        return null;
    }

    private kotlin.Unit onAutoSkipTimer() {
        EventTracker.event("play_next_preview").put("page", getPageName()).put("act", "skip_auto").send();
        onNextVideo();
        return null;
    }

    /**
     * The replay container acts as a click on the back view; its own view argument is not needed.
     */
    public static void performClickOnView(ImageView imageView, View v) {
        imageView.performClick();
    }

    /**
     * Hides subtitles, shows the recorder and sets recording. With a player present, it also seeks
     * to startTime (narrowed to int) and pauses before handing the surface and range to the
     * recorder.
     */
    public final void startRecorder(int captureMode, long startTime, long endTime) {
        setFullScreen(false);
        getRecorderView().setVisibility(View.VISIBLE);
        recording = true;
        if (playerControl != null) {
            playerCore.seekTo((int) startTime);
            playerCore.pausePlayback();
            getRecorderView().setDataResizeTextureView(captureMode, startTime, endTime, playerControl.getSurfaceView());
        }
    }

    /**
     * captureMode 0 opens A-B repeat and 1 opens the cut recorder, as onSettingSelected shows. For
     * mode 1 the player shrinks to 288 by 162 dp and recording is set. The result callback
     * restores subtitles for mode 1 and, unless the result is 1, also the full-size player state.
     */
    public final void showRepeat(int captureMode) {
        contentLayout.setVisibility(View.GONE);
        abRepeatMode = true;
        if (captureMode == 1) {
            setFullScreen(false);
            recording = true;
            playerControl.setSize(UiExtKt.dpToPx(288), UiExtKt.dpToPx(162));
            // Posted so the repeat view has a layout before its offset is read.
            getRepeatView().post(this::resetTextureOffset);
            getRepeatView().setRecordStartCallback(this::startRecording);
        }
        getRepeatView().openRepeat(captureMode, new VideoRepeatView.PlayerCallback() {
            @Override
            public void onResult(int result) {
                if (captureMode == 1) {
                    setFullScreen(true);
                    if (result != 1) {
                        recording = false;
                        applyVideoMode();
                        playerControl.setVolume(0.0F, 0.0F);
                        VideoControllerView.this.show();
                    }
                } else {
                    VideoControllerView.this.show();
                }
                // For either mode, the main content returns and the panel is marked closed.
                contentLayout.setVisibility(View.VISIBLE);
                abRepeatMode = false;
            }

            @Override
            public long getCurrPosition() {
                return VideoControllerView.this.getCurrPosition();
            }
        });
    }

    /**
     * The left tip is shown only while the PlayerOverlay service is showing and its own dialog is
     * not. The service then fills the tip's text, action and close icon.
     */
    public final void showLeftTip() {
        PlayerOverlay service = ServiceLocator.getService(PlayerOverlay.class);
        if (service != null && service.isShowing()) {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            initLeftTip();
            service.bindViews(leftTipLayout, leftTipText, leftActionText,
                    (ImageView) leftTipLayout.findViewById(R.id.ivCloseLeftTip));
        }
    }

    /**
     * Records the entity and position, closes the audio-track dialog and inflates the switch
     * screen on first use. It then hides the touch layer and the controls and builds the screen
     * with a fresh countdown.
     */
    public final void showSwitchView(PlayerUIEntity playerUIEntity, int position) {
        currentEntity = playerUIEntity;
        switchPosition = position;
        DialogFragment fragment = audioTrackDialog;
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        if (switchView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.view_stub_switch_next);
            // Without the stub, nothing is shown and the entity and position stay stored.
            if (viewStub == null) {
                return;
            }
            switchView = viewStub.inflate();
        }
        switchView.setVisibility(View.VISIBLE);
        // Hiding the touch view keeps gestures from reaching the player under the switch screen.
        touchView.setVisibility(View.GONE);
        hideOtherOverlays();
        showVideoSwitch(null);
    }

    /**
     * Turns the cover once every 20 s without end. Starting from the current angle lets a rotation
     * stopped by pauseState continue from where it stopped, and the null interpolator gives a
     * constant speed.
     */
    public final void startCoverRotate() {
        if (coverRotateAnimator != null) {
            coverRotateAnimator.cancel();
            coverRotateAnimator = null;
        }
        View coverView = getPureAudioLayout().findViewById(R.id.flCoverBg);
        coverRotateAnimator = ObjectAnimator.ofFloat(coverView, View.ROTATION, coverView.getRotation(),
                coverView.getRotation() + 360.0F);
        coverRotateAnimator.setDuration(20000L);
        coverRotateAnimator.setInterpolator(null);
        coverRotateAnimator.setRepeatCount(-1);
        coverRotateAnimator.start();
    }

    /**
     * True only when there is a current video and the PlayerViewAdapter service exists and
     * supports downloading it.
     */
    public final boolean isDownloadSupported() {
        PlayerUIEntity video = playerCore.getCurrentVideo();
        PlayerViewAdapter adapter = ServiceLocator.getService(PlayerViewAdapter.class);
        return video != null && adapter != null && adapter.isSupportDownload(video);
    }

    /**
     * Plays the stored position, removes the switch screen and gives gestures back to the touch
     * view.
     */
    public final void hideSwitchView() {
        playerCore.playIndex(switchPosition);
        switchView.setVisibility(View.GONE);
        touchView.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the progress loop (code 2), asks setControllerVisibility for GONE and clears
     * controllerShown. It returns early when the handler does not exist yet, and a
     * NullPointerException while hiding is logged instead of thrown.
     */
    @Override
    public void hideOtherOverlays() {
        PLog.verbose(TAG, "hide");
        Handler handler = this.handler;
        if (handler == null) {
            return;
        }
        handler.removeMessages(2);
        try {
            setControllerVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        controllerShown = false;
    }

    /**
     * Keeps the entity as pending if none is pending, refreshes the subtitle and translate
     * buttons, and starts rendering with the presenter's current offset.
     */
    public void addSubtitle(BaseSubtitleEntity entity) {
        prepareSubtitle(entity);
        updateSubtitleButton();
        SubtitleController.INSTANCE.start(playerCore.getPresenterKey(), entity, context, this, subtitleLayout,
                VideoPlayerPresenter.getInstance() != null ? VideoPlayerPresenter.getInstance().getSubtitleOffset() : 0L);
    }

    /**
     * A tap on the video, ignored while animating. When locked, a tap shows the lock button and
     * schedules code 5 in 3 s, or hides it at once if it is showing. Otherwise the tap flips the
     * whole controller between shown and hidden.
     */
    public void onTouchToggle() {
        if (animating) {
            return;
        }
        if (seekPending) {
            if (lockButton.getVisibility() == View.GONE) {
                showAndDelayHide();
            } else {
                cancelDelayedHide();
            }
            return;
        }
        if (getControllerVisibility() == View.VISIBLE) {
            hideOtherOverlays();
        } else {
            show();
        }
    }

    /**
     * For an exit prompt the presenter goes back or exits; otherwise the chosen next video plays.
     */
    public final void onNextVideo() {
        if (currentEntity == playerCore.getCurrentVideo()) {
            playerCore.backOrExit();
        } else {
            hideSwitchView();
        }
    }

    /**
     * Steps to the next mode in VIDEO_MODE_INDEXES. Example: currentScreenMode 7 is at position 1,
     * so (1 + 1) % screenModes.size() is 2 when the list holds at least three modes. Entry 2 is 3,
     * so screenModes.get(3)'s modeId becomes the new mode, its icon and title are shown and the
     * player layout is updated.
     */
    public final void toggleZoomMode() {
        int index = (indexOfVideoMode(currentScreenMode) + 1) % screenModes.size();
        ScreenMode screenMode = screenModes.get(VIDEO_MODE_INDEXES[index]);
        currentScreenMode = screenMode.modeId;
        PLog.debug(TAG, "toggleVideoMode mVideoMode=" + screenMode.modeLabel);
        equalizerButtonScale.setImageResource(screenMode.modeIconRes);
        String zoomLabel = context.getString(screenMode.modeTitleRes);
        EventTracker.event("play_action").put("type", "video").put("from", "video_play").put("act", "zoom")
                .put("item_name", screenMode.modeLabel).put("state", String.valueOf(currentScreenMode)).send(5);
        showZoomText(zoomLabel);
        playerCore.setVideoMode(currentScreenMode);
        applyVideoMode();
    }

    /**
     * Code 8 makes the handler release the controller callback.
     */
    public void sendHideMessage() {
        handler.sendEmptyMessage(8);
    }

    public void onEmptyHook2() {
    }

    public final void cancelCoverRotate() {
        if (coverRotateAnimator != null) {
            coverRotateAnimator.cancel();
            coverRotateAnimator = null;
        }
    }

    /**
     * Example: percent 40 and netSpeed 16384 give 16384 / 8 = 2048, which is at least 1024, so the
     * size reads "2.00Mb". The text is then the buffering string, two spaces, "40%… " and
     * "(2.00Mb/s)". A netSpeed of 0 leaves out the bracket.
     */
    public final void updateBuffering(int percent, int resId, long netSpeed) {
        String bufferingText = context.getString(resId) + "  " + percent + "%\u2026 ";
        String finalText = netSpeed > 0L ? bufferingText + "(" + formatSize(netSpeed) + "/s)" : bufferingText;
        bufferingPercentView.setText(finalText);
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (playerFeature != null) {
            playerFeature.onProgress(percent, netSpeed);
        }
    }

    /**
     * Requests the opposite orientation, using the sensor variants so the device can still turn
     * within it. For an undefined orientation nothing is requested, but the tag is still set.
     */
    public final void handleOrientation() {
        int currentOrientation = context.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            PLog.debug(TAG, "onConfigurationChanged land");
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            PLog.debug(TAG, "onConfigurationChanged port");
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        forceResetManualRotateTag = true;
    }

    /**
     * Restarts the 3-second auto-hide. The handler only hides on code 1 while the player state is
     * 3.
     */
    public final void updateFadeOut() {
        PLog.verbose(TAG, "updateFadeOut");
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        handler.sendMessageDelayed(msg, 3000L);
    }

    /**
     * Observes the sleep countdown while a timer is set; LiveData ignores re-adding the same
     * observer, so calls from initView, resetTimer and the timer setting do not stack. Without a
     * timer the label is hidden.
     */
    public final void initSleepTimer() {
        if (SleepHelper.isSleeping()) {
            SleepHelper.getLiveData().observeForever(sleepObserver);
            if (SleepHelper.isTrackEnd()) {
                sleepTimeText.setText(R.string.end_of_video);
            }
            playerCore.updateIdleObserver();
        } else {
            sleepTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * The leftTipLayout's parent must be a SystemUILayout with margin params. The start margin is
     * 74 dp in landscape while the overlay is showing, and 10 dp otherwise.
     */
    public final void updateLeftTipMargin() {
        if (leftTipLayout == null) {
            return;
        }
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (playerFeature == null) {
            return;
        }
        SystemUILayout systemUILayout = (SystemUILayout) leftTipLayout.getParent();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) systemUILayout.getLayoutParams();
        lp.setMarginStart(DensityUtils.dpToPx(playerFeature.isShowing()
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 74 : 10));
        systemUILayout.setLayoutParams(lp);
    }

    /**
     * Only the first entity becomes pending and is loaded from local storage; a non-null entity
     * that arrives while another is pending is ignored here.
     */
    public final void prepareSubtitle(BaseSubtitleEntity entity) {
        SubtitleEntity pending = subtitleTranslate.getPendingEntity();
        if (entity != null && pending == null) {
            subtitleTranslate.setPendingEntity(entity);
            subtitleTranslate.loadLocalSubtitle(entity);
        }
    }

    /**
     * Example: -5000 gives "-" followed by formatTime(5000), and 0 gives "+" followed by
     * formatTime(0).
     */
    public String formatSignedTime(long offsetMs) {
        String timer = formatTime((int) Math.abs(offsetMs));
        return offsetMs < 0L ? "-" + timer : "+" + timer;
    }

    /**
     * Runs from the constructor. It creates the handler, inflates the layout, looks up and wires
     * every view, and hides the controller before anything is shown. The context is cast to
     * Activity in several places, so it must be one.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void initSeekStep() {
        super.initSeekStep();
        handler = new MessageHandler(this);
        // Without a context nothing is built, but the handler above already exists.
        if (context == null) {
            PLog.warn(TAG, "mContext is null");
            return;
        }
        // Registers this view with the presenter before the helpers that use its key are created.
        playerCore.setView(this);
        subtitleTranslate = new SubtitleTranslateHelper(context, playerCore.getPresenterKey());
        subtitleTranslate.setListener(subtitleListener);
        // Stores the starting display rotation, so an onOrientationChanged call before any real
        // rotation returns early.
        currentBrightnessRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        try {
            // A registered ChangeListener, if present, is told when inflation starts and ends.
            ChangeListener monitor = ServiceLocator.getService(ChangeListener.class);
            if (monitor != null) {
                monitor.onChanged("ControllerView inflate start", false);
            }
            // Both exceptions and OutOfMemoryError are logged and leave rootView null; initView
            // later reports that through the controller callback.
            rootView = AsyncInflaterHelper.inflate2(context, VideoControllerView.class.getSimpleName(),
                    R.layout.player_movie_controller_view, null);
            if (monitor != null) {
                monitor.onChanged("ControllerView inflate end", false);
            }
        } catch (Exception e) {
            PLog.warn(TAG, e.getMessage());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            PLog.warn(TAG, e.getMessage());
            e.printStackTrace();
        }
        if (rootView == null) {
            return;
        }
        previewView = new SeekBarPreviewView(rootView);
        touchView = rootView.findViewById(R.id.bottom_view);
        touchView.setSessionTag(playerCore.getPresenterKey());
        moreButton = rootView.findViewById(R.id.video_More);
        moreButton.setOnClickListener(this);
        player2.PlayerHost host = ServiceProvider.provide(player2.PlayerHost.class);
        // The more button is hidden when a host is registered and isVipRequired is false; it is
        // shown otherwise, including when no host exists.
        if (host != null && !host.isVipRequired()) {
            moreButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
        }
        floatButton = rootView.findViewById(R.id.player_enter_float_screen);
        floatButton.setOnClickListener(this);
        sleepTimeText = rootView.findViewById(R.id.tvSleepTime);
        adContainer = rootView.findViewById(R.id.flAdContainer);
        watermarkView = rootView.findViewById(R.id.ivYoutubeWatemark);
        contentLayout = rootView.findViewById(R.id.clContent);
        zoomSizeView = rootView.findViewById(R.id.tvZoomSize);
        subtitleLayout = rootView.findViewById(R.id.subtitle_layout);
        bubbleLayout = rootView.findViewById(R.id.flControllViewBubble);
        slogonView = rootView.findViewById(R.id.ivSlogon);
        titlePart = rootView.findViewById(R.id.title_part);
        ViewExtKt.fitSystemUI(titlePart, 7);
        applyLayoutHook();
        controlLayout = rootView.findViewById(R.id.control_layout);
        ViewExtKt.fitSystemUI(controlLayout, 13);
        ViewExtKt.fitSystemUI((ViewGroup) rootView.findViewById(R.id.llLeftContainer), 5);
        ViewExtKt.fitSystemUI((ViewGroup) rootView.findViewById(R.id.flTimerContainer), 5);
        ViewExtKt.fitSystemUI((ViewGroup) rootView.findViewById(R.id.llRightContainer), 5);
        topContainer = rootView.findViewById(R.id.llTopContainer);
        ViewExtKt.fitSystemUI(topContainer, 5);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        bufferingLayout = rootView.findViewById(R.id.llBuffering);
        bufferingTextView = rootView.findViewById(R.id.tvBufferingText);
        bufferingPercentView = rootView.findViewById(R.id.tvBuffering);
        ((ImageView) rootView.findViewById(R.id.back_btn)).setOnClickListener(this);
        seekBar = rootView.findViewById(R.id.seekbar);
        seekBar.setSeekChangeListener(seekListener);
        seekBar.setProgressDrawable(DrawableFactory.createProgressDrawable(0x66FFFFFF, 0, 0x99FFFFFF, 0,
                ColorUtils.getColor(context, R.color.player_ui_colorAccent), 0));
        totalTimeView = rootView.findViewById(R.id.duration);
        currentTimeView = rootView.findViewById(R.id.has_played);
        titleTimeView = rootView.findViewById(R.id.player_title);
        downloadLayout = rootView.findViewById(R.id.flDownload);
        orientationButton = rootView.findViewById(R.id.orientation);
        lockButton = rootView.findViewById(R.id.lock);
        muteButton = rootView.findViewById(R.id.ivMute);
        speedUpButton = rootView.findViewById(R.id.ivSpeedUp);
        equalizerButton = rootView.findViewById(R.id.ivEqualizer);
        screenShotButton = rootView.findViewById(R.id.ivScreenShot);
        nightModeButton = rootView.findViewById(R.id.ivNightMode);
        nightModeButton.setAutoFilterLightColor(false);
        screenShotAnimView = rootView.findViewById(R.id.screenShotAniView);
        orientationButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        screenShotButton.setOnClickListener(this);
        nightModeButton.setOnClickListener(this);
        ViewExtKt.setOnSafeClickListener(equalizerButton, 1000, this::onCoverClicked);
        muteButton.setAutoFilterLightColor(false);
        lockButton.setAutoFilterLightColor(false);
        hintView = rootView.findViewById(R.id.tvCenterTip);
        hintView.setVisibility(View.GONE);
        musicButton = rootView.findViewById(R.id.music);
        audioTrackButton = rootView.findViewById(R.id.ivAudioTrack);
        castButton = rootView.findViewById(R.id.ivCast);
        subtitleButton = rootView.findViewById(R.id.ivSubTitle);
        subtitleButton.setTipPaddingTop(DensityUtils.dpToPx(4));
        rateShowLayout = rootView.findViewById(R.id.flRate);
        audioTrackButton.setVisibility(View.GONE);
        musicButton.setOnClickListener(this);
        audioTrackButton.setOnClickListener(this);
        subtitleButton.setOnClickListener(this);
        translateButton = rootView.findViewById(R.id.ivTranslate);
        translateButton.setOnClickListener(this);
        castButton.setOnClickListener(this);
        previousButton = rootView.findViewById(R.id.previous_btn);
        previousButton.setOnClickListener(this);
        nextButton = rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        rateShowLayout.setOnClickListener(this);
        PlayerFeatures features = ServiceLocator.getService(PlayerFeatures.class);
        floatButton.setTipPaddingTop(DensityUtils.dpToPx(context, 4.0F));
        floatButton.setTipPaddingRight(DensityUtils.dpToPx(context, 4.0F));
        // The float and music buttons carry a tip until they are first clicked, and none at all
        // while gestures are enabled.
        floatButton.setNeedTip(!features.isGestureEnabled() && !PlaySettings.hasClickFloat());
        musicButton.setTipPaddingTop(DensityUtils.dpToPx(context, 4.0F));
        musicButton.setTipPaddingRight(DensityUtils.dpToPx(context, 4.0F));
        musicButton.setNeedTip(!features.isGestureEnabled() && !PlaySettings.hasClickMusic());
        updateSubtitleButton();
        // The controller starts fully hidden; setControllerVisibility(VISIBLE), reached through
        // message code 2, reveals these pieces.
        lockButton.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        rateShowLayout.setVisibility(View.GONE);
        updateControlsVisibility(false, false);
        updateControlsAnimated(false, false);
        sleepTimeText.setVisibility(View.GONE);
        titlePart.setVisibility(View.GONE);
        bubbleLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        forwardRippleView = rootView.findViewById(R.id.player_fast_forward_ripple);
        backwardRippleView = rootView.findViewById(R.id.player_fast_backward_ripple);
        thumbnailView = rootView.findViewById(R.id.player_iv_video_thumbnail);
        muteButton.setImageResource(R.drawable.video_ic_playing_mute_normal);
        // The mute icon is re-set to the same drawable, and the muted state shows through the
        // selected flag, as in updateMuteState.
        muteButton.setSelected(playerCore.isMuted());
        applyBlurBackground(muteButton);
        applyBlurBackground(orientationButton);
        applyBlurBackground(equalizerButton);
        applyBlurBackground(screenShotButton);
        applyBlurBackground(nightModeButton);
        rateText = rootView.findViewById(R.id.rate_video);
        playButton = rootView.findViewById(R.id.play_btn);
        rateText.setOnClickListener(this);
        applyBlurBackground(rateText);
        updateSpeedOptions();
        updateSpeedText();
        equalizerButtonScale = rootView.findViewById(R.id.scale_button);
        equalizerButtonScale.setOnClickListener(this);
        equalizerButtonScale.setOnLongClickListener(this);
        equalizerButtonScale.requestFocus();
        equalizerButtonScale.setFocusable(true);
        playButton.requestFocus();
        playButton.setFocusable(true);
        playButton.setOnClickListener(this);
        loadingLayout.setVisibility(View.INVISIBLE);
        onEmptyHook();
        // Puts the activity into immersive mode (passing GONE) if it is not immersive already.
        if (!SystemUiUtil.isActivityImmersive((Activity) context)) {
            SystemUiUtil.setActivityImmersive((Activity) context, View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // Lays out the pure-audio view, if any, for the current orientation and hides leftover
        // hint views.
        updateLayoutsAfterRotate();
        initSleepTimer();
        // Blocks seek-bar touches unless the player is ready to seek.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean enabled = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Decided once per gesture on ACTION_DOWN: only playback state 1 lets the drag
                    // through, and state 0 also shows a toast. Returning true consumes the event,
                    // so the seek bar never sees it.
                    enabled = playerCore.getPlaybackState() == 1;
                    if (playerCore.getPlaybackState() == 0) {
                        ToastUtils.showResText(R.string.player_ui_seek_unable_tip);
                    }
                }
                return !enabled;
            }
        });
        // Applies the brightness the presenter reports for the screen.
        VideoPlayerPresenter presenter = playerCore;
        presenter.setBrightness(presenter.getScreenBrightness());
    }

    /**
     * The page name for the switch-screen events: "play_exit" for an exit prompt, otherwise the
     * next-preview name.
     */
    public final String getPageName() {
        if (currentEntity == playerCore.getCurrentVideo()) {
            return "play_exit";
        }
        return "play_next_priview";
    }

    /**
     * In audio-only playback, applies the pure-audio constraints for the new orientation with a
     * transition and moves the tip text. A switch screen that is showing is rebuilt for the new
     * orientation; its old progress view is passed in, so the countdown resumes instead of
     * starting over.
     */
    public final void updateLayoutsAfterRotate() {
        if (playerCore.isAudioOnly()) {
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                TransitionManager.beginDelayedTransition(getPureAudioLayout());
                landConstraints.applyTo(getPureAudioLayout());
                TextView tvTip = getPureAudioLayout().findViewById(R.id.tvTip);
                tvTip.setGravity(Gravity.START);
                tvTip.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 20.0F));
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                TransitionManager.beginDelayedTransition(getPureAudioLayout());
                portraitConstraints.applyTo(getPureAudioLayout());
                TextView tvTip = getPureAudioLayout().findViewById(R.id.tvTip);
                tvTip.setGravity(Gravity.CENTER);
                tvTip.setPadding(0, DensityUtils.dpToPx(context, 30.0F), 0, DensityUtils.dpToPx(context, 20.0F));
            }
        }
        if (isSwitchShowing()) {
            showVideoSwitch((ProgressTextView) switchView.findViewById(R.id.tvProgress));
        }
        View overlayView = gestureOverlayView;
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        hintView.setVisibility(View.GONE);
    }

    /**
     * The argument is divided by 8. Example: 4000 gives 500, shown as "500kb"; 64000 gives 8000,
     * and 8000 / 1024 = 7.8125, shown as "7.81Mb".
     */
    @SuppressLint("DefaultLocale")
    public final String formatSize(long bits) {
        long kb = bits / 8L;
        if (kb < 1024L) {
            return kb + "kb";
        }
        return String.format("%.2f", Float.valueOf(kb / 1024.0F)) + "Mb";
    }

    /**
     * The pause icon shows only when the player state is 3; any other state, or no player, shows
     * play.
     */
    public void updatePlayButton() {
        if (playerControl != null && playerControl.getCurrState() == 3) {
            playButton.setImageResource(R.drawable.player_pause);
        } else {
            playButton.setImageResource(R.drawable.player_play);
        }
    }

    /**
     * Wires the pure-audio buttons and backgrounds and fits the layout to the current orientation.
     * reset calls it again, so the download button text follows the current file type.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void initPureAudioLayout() {
        TextView backToVideo = pureAudioLayout.findViewById(R.id.tvBackToVideo);
        TextView tvDownload = pureAudioLayout.findViewById(R.id.tvDownload);
        TextView tvTip = getPureAudioLayout().findViewById(R.id.tvTip);
        backToVideo.setOnClickListener(this);
        tvDownload.setOnClickListener(this);
        backToVideo.setBackground(DrawableFactory.createRippleBackground(DensityUtils.dpToPx(context, 16.0F),
                ColorUtils.getColor(context, R.color.player_ui_colorPrimary)));
        tvDownload.setBackground(DrawableFactory.createRippleBackground(DensityUtils.dpToPx(context, 16.0F),
                ColorUtils.getColor(context, R.color.player_ui_colorPrimary)));
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(backToVideo,
                context.getResources().getDrawable(R.drawable.video_ic_pure_audio_play), null, null, null);
        // Audio files get open-in-music; other files get save-to-MP3, which onClick routes to the
        // converter.
        if (playerCore.isAudioFile()) {
            tvDownload.setText(R.string.open_in_music);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tvDownload,
                    context.getResources().getDrawable(R.drawable.video_ic_open_in_music), null, null, null);
        } else {
            tvDownload.setText(R.string.save_to_mp3);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tvDownload,
                    context.getResources().getDrawable(R.drawable.video_ic_save_to_mp3), null, null, null);
        }
        // Here the constraints are applied without a transition, unlike in
        // updateLayoutsAfterRotate.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landConstraints.applyTo(getPureAudioLayout());
            tvTip.setGravity(Gravity.START);
            tvTip.setPadding(0, 0, 0, DensityUtils.dpToPx(context, 20.0F));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitConstraints.applyTo(getPureAudioLayout());
            tvTip.setGravity(Gravity.CENTER);
            tvTip.setPadding(0, DensityUtils.dpToPx(context, 30.0F), 0, DensityUtils.dpToPx(context, 20.0F));
        }
    }

    /**
     * Inflates on first use from the stub for the orientation at that moment. Later rotations only
     * swap constraint sets on the same view.
     */
    public ConstraintLayout getPureAudioLayout() {
        if (pureAudioLayout == null) {
            inflatePureAudioView();
        }
        return pureAudioLayout;
    }

    /**
     * When the speed has changed, shows the current video's getProgress() value with "x", unless
     * that value is 1.0; otherwise it shows "1x".
     */
    public void updateSpeedText() {
        if (playerCore.isSpeedChanged() && playerCore.getCurrentVideo().getProgress() != 1.0F) {
            rateText.setText(playerCore.getCurrentVideo().getProgress() + "x");
        } else {
            rateText.setText("1x");
        }
    }

    /**
     * A ViewStub inflates once, so the result is kept and later calls reuse it. The recorder gets
     * the session key and the hide callback on creation.
     */
    public final VideoRecorderView getRecorderView() {
        if (recorderView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.view_stub_recorder);
            recorderView = (VideoRecorderView) viewStub.inflate();
            recorderView.setSessionTag(playerCore.getPresenterKey());
            recorderView.setOnHideCallback(this::onRecorderHide);
        }
        return recorderView;
    }

    /**
     * Dismisses any previous overlay dialog before building a new one for the current video. The
     * speed-up button becomes the service's cover but stays hidden while the controls are hidden.
     */
    public final void showPlayerDialog() {
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (playerFeature != null && playerCore.getCurrentVideo() != null) {
            playerFeature.bindVideo(playerCore.getCurrentVideo());
            dialog = playerFeature.createDialog(context, this::onShowDialog);
            if (dialog != null) {
                show();
            }
            playerFeature.setCover(speedUpButton);
            if (getControllerVisibility() != View.VISIBLE) {
                speedUpButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the repeat panel once from its stub and tags it with the session key.
     */
    public final VideoRepeatView getRepeatView() {
        if (repeatView == null) {
            ViewStub viewStub = rootView.findViewById(R.id.view_stub_repeat);
            repeatView = (VideoRepeatView) viewStub.inflate();
            repeatView.setSessionTag(playerCore.getPresenterKey());
        }
        return repeatView;
    }

    /**
     * In portrait the speed view spans the width with qb_px_16 side margins. In landscape it is as
     * wide as qb_px_496 or as the screen width minus twice qb_px_72, whichever is smaller. For
     * example, 496 and 72 pixels on a 1000-pixel screen give min(496, 856) = 496.
     */
    public final void updateLayoutParams() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) speedView.getLayoutParams();
        if (isPortraitScreen()) {
            int padding = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_16);
            lp.width = -1;
            lp.setMarginStart(padding);
            lp.setMarginEnd(padding);
            lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_15);
        } else {
            lp.width = Math.min(context.getResources().getDimensionPixelOffset(R.dimen.qb_px_496),
                    DensityUtils.getScreenWidth(context)
                            - context.getResources().getDimensionPixelOffset(R.dimen.qb_px_72) * 2);
            lp.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.qb_px_8);
        }
        lp.gravity = Gravity.CENTER;
        speedView.setLayoutParams(lp);
    }

    /**
     * Returns VISIBLE when controlLayout does not exist, so calls made before inflation take the
     * hide path.
     */
    public int getControllerVisibility() {
        View view = controlLayout;
        if (view != null) {
            return view.getVisibility();
        }
        return View.VISIBLE;
    }

    public final void applyLayoutHook() {
    }

    /**
     * Hides the volume and brightness overlays, the preview and the group view, and restores a
     * saved speed once.
     */
    public void onViewDetached() {
        hideVolumeBrightness();
        if (previewView != null) {
            previewView.setImageVisibility(View.GONE);
            previewView.hide();
        }
        float speed = savedSpeed;
        if (speed > 0.0F) {
            playerCore.setSpeed(speed);
            savedSpeed = -1.0F;
        }
        hideGroupView();
    }

    public float getPlaybackSpeed() {
        return playerCore.getPlaybackSpeed();
    }

    /**
     * A pending mode from setVideoModeIndex takes effect here and is cleared; then the icon and
     * the player layout follow currentScreenMode.
     */
    public final void refreshVideoMode() {
        if (pendingVideoMode != -1) {
            currentScreenMode = pendingVideoMode;
            pendingVideoMode = -1;
        }
        PLog.debug(TAG, "updateVideoMode mVideoMode=" + currentScreenMode);
        applyVideoModeIcon();
        applyVideoMode();
    }

    /**
     * Gesture seeks reuse the seek-bar preview, with the gesture's signed offset.
     */
    @Override
    public void onSeekUpdate(int duration, long position, long offset) {
        super.onSeekUpdate(duration, position, offset);
        String currentTime = formatTime((int) position);
        String totalTime = formatTime(duration);
        String diff = formatSignedTime(offset);
        if (previewView != null) {
            previewView.show(position, currentTime, totalTime, diff);
        }
    }

    /**
     * Hides both the buffering row and the loading layout; handler code 263 and hideLoading call
     * this.
     */
    public void hideBufferingLayout() {
        if (bufferingLayout != null) {
            bufferingLayout.setVisibility(View.GONE);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Sends the zoom scale (the presenter's playback-speed value, set through setBrightness) and
     * the layout mode to the player. Without a player it does nothing.
     */
    public void applyVideoMode() {
        if (playerControl != null) {
            playerControl.setScale(getPlaybackSpeed());
            playerControl.setVideoLayout(currentScreenMode);
        }
    }

    public void onVideoSizeChanged(int w, int h) {
        playerCore.setBrightness(w);
    }

    /**
     * Drops the pending code-5 hide and hides at once.
     */
    public final void cancelDelayedHide() {
        handler.removeMessages(5);
        hideOtherOverlays();
    }

    /**
     * An 80 ms vibration, using VibrationEffect on API 26 and above and the older call below it.
     */
    public final void vibrate() {
        Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(80L, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(80L);
        }
    }

    /**
     * Hides the pure-audio layout, if it was ever inflated, and stops its cover rotation.
     */
    public void hideZoomLayout() {
        if (pureAudioLayout != null) {
            pureAudioLayout.setVisibility(View.GONE);
            cancelCoverRotate();
        }
    }

    public void hideRepeatView() {
        getRepeatView().hide();
    }

    /**
     * seekPending is the lock flag here; isScreenLocked returns it. Locking queues the code-1
     * hide, stops the progress loop and hides the controller, which leaves only the lock button.
     * Unlocking shows everything again.
     */
    public final void toggleLock() {
        PLog.debug(TAG, "lock");
        seekPending = !seekPending;
        touchView.setScreenLock(seekPending);
        if (seekPending) {
            updateFadeOut();
            handler.removeMessages(2);
            hideOtherOverlays();
            lockButton.setSelected(true);
            lockButton.setImageResource(R.drawable.video_ic_playing_locked);
        } else {
            show();
            lockButton.setSelected(false);
            lockButton.setImageResource(R.drawable.video_ic_playing_unlock);
        }
    }

    @Override
    public void onSettingSelected(String type) {
        // Settings are matched by their localized titles, so these strings must equal what
        // VideoSettingDialogFragment sends.
        if (type.equals(context.getString(R.string.video_setting_ab_repeat))) {
            showRepeat(0);
            return;
        }
        if (type.equals(context.getString(R.string.video_setting_cut))) {
            showRepeat(1);
            return;
        }
        if (type.equals(context.getString(R.string.video_setting_tutorials))) {
            showTutorials();
            return;
        }
        if (type.equals(context.getString(R.string.video_setting_timer))) {
            initSleepTimer();
            show();
        }
    }

    @Override
    public void onSeekConfirmed(long position, long startPosition) {
        // Resyncs subtitle timing to the new position, given the one before the seek.
        SubtitleController.INSTANCE.syncTime(playerCore.getPresenterKey(), position, startPosition);
    }

    public final void hideGroupView() {
        ViewGroup group = groupView;
        if (group != null) {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: an open repeat panel closes first, then a visible recorder handles back. A
     * showing switch screen only logs, and the method still returns false so the host handles
     * back.
     */
    public boolean onBackPressed() {
        if (abRepeatMode) {
            hideRepeatView();
            return true;
        }
        if (isRecorderVisible()) {
            recorderView.onBackPressed();
            return true;
        }
        if (isSwitchShowing()) {
            EventTracker.event("play_next_preview").put("page", getPageName()).put("act", "back").send();
        }
        return false;
    }

    @Override
    public void addTimedTextSource(BaseSubtitleEntity entity) {
        // A SubtitleEntity with no entries is reported as damaged and cleared on the next frame
        // instead of being added.
        if (entity instanceof SubtitleEntity) {
            SubtitleEntity subtitle = (SubtitleEntity) entity;
            if (subtitle.getEntries() == null || subtitle.getEntries().isEmpty()) {
                ToastUtils.showResText(R.string.player_ui_subtitle_damaged);
                rootView.post(this::resetPlayer);
                return;
            }
        }
        addSubtitle(entity);
    }

    @Override
    public void onGestureSeek(int seekOffset, int originalPosition, int targetPosition) {
        // Marks that a gesture seek happened, which changes updateBufferingView. With the overlay
        // dialog up playback pauses; otherwise the guide moves on with the seek values.
        gestureDone = true;
        if (dialog != null && dialog.isShowing()) {
            playerCore.pausePlayback();
        } else {
            GuideStepNavigation.startGuide(playerCore.getPresenterKey(), (ViewGroup) rootView, seekOffset,
                    originalPosition, targetPosition);
        }
    }

    /**
     * The watermark goes at once, and the thumbnail fades over 300 ms and then becomes GONE.
     * loadCover sets its alpha back to 1 before reuse.
     */
    public final void hideThumbnail() {
        watermarkView.setVisibility(View.GONE);
        if (thumbnailView.getVisibility() == View.GONE) {
            return;
        }
        thumbnailView.animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                thumbnailView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Goes on only when there is no player or the player reports loading. The zoom label is then
     * made fully visible if it is gone or not transparent, the scale is stored and applied, and
     * the label shows it as a percentage, for example 1.5 as "150%".
     */
    public void onZoomUpdate(float scale) {
        if (playerControl != null && !playerControl.isLoading()) {
            return;
        }
        if (zoomSizeView.getVisibility() == View.GONE || zoomSizeView.getAlpha() != 0.0F) {
            zoomSizeView.setVisibility(View.VISIBLE);
            zoomSizeView.setAlpha(1.0F);
        }
        setBrightness(scale);
        applyVideoMode();
        zoomSizeView.setText((int) (getPlaybackSpeed() * 100.0F) + "%");
    }

    public void showAdView() {
        String source = playerCore.getFromSource();
        // Sources that are non-empty and pass PrefixUtils.isPrefixTwo use type 1; all others use
        // 0.
        int type = !TextUtils.isEmpty(source) && PrefixUtils.isPrefixTwo(source) ? 1 : 0;
        FullscreenController fullscreenController = ServiceProvider.provide(FullscreenController.class);
        // The tag is cleared before setupRotation, which receives the show and hide callbacks
        // above.
        adContainer.setTag(null);
        fullscreenController.setupRotation(type, adContainer, this::showAdContainer, this::hideAdContainer);
    }

    /**
     * With download support and a current video, the adapter rebinds its view and the download
     * area shows if the controls do; otherwise the area is hidden (subject to tipsEnabled).
     */
    public final void refreshDownloadLayout() {
        if (isDownloadSupported() && playerCore.getCurrentVideo() != null) {
            PlayerViewAdapter service = ServiceLocator.getService(PlayerViewAdapter.class);
            if (service != null) {
                service.onBindView(playerCore.getCurrentVideo());
            }
            if (getControllerVisibility() == View.VISIBLE) {
                updateControlsVisibility(true, false);
            }
        } else {
            updateControlsVisibility(false, false);
        }
    }

    /**
     * Waits 500 ms, fades the zoom label out over 500 ms and then sets it GONE. The Geszoom event
     * is logged on every call, before the fade ends.
     */
    public void hideZoomText() {
        zoomSizeView.animate().alpha(0.0F).setStartDelay(500L).setDuration(500L)
                .setInterpolator(new FastOutLinearInInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                zoomSizeView.setVisibility(View.GONE);
            }
        }).start();
        EventTracker.event("play_action").put("type", "video").put("from", "video_play").put("act", "Geszoom").send(5);
    }

    @Override
    public void completeState() {
        // A finished video removes the ad countdown if one was created.
        if (adComingView != null) {
            adComingView.hide();
        }
    }

    @Override
    public void setLocked(boolean locked) {
        // Toggles only when the requested state differs, so two calls with the same value toggle
        // once.
        if (locked != isScreenLocked()) {
            toggleLock();
        }
    }

    /** The subtitle on screen: the translated one once ready, else the player's own track. */
    @Override
    public SubtitleEntity getSubtitleEntity() {
        BaseSubtitleEntity entity = getCC();
        return entity instanceof SubtitleEntity ? (SubtitleEntity) entity : null;
    }

    @Override
    public void toggleControls() {
        onTouchToggle();
    }

    /** The play button reads the state from the player itself. */
    @Override
    public void setPlaying(boolean playing) {
        updatePlayButton();
    }

    @Override
    public void resetState() {
        onVideoReset();
    }

    @Override
    public void updateTime(long currentEndTime, long totalDuration, String currentFormatted) {
        currentTimeView.setText(currentFormatted);
        totalTimeView.setText(formatTime((int) totalDuration));
    }

    @Override
    public void setSeekable(boolean enabled) {
        // Enables or disables the seek bar for the presenter, independent of the touch filter set
        // in initSeekStep.
        seekBar.setEnabled(enabled);
    }

    @Override
    public void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    @Override
    public void dismissSettings() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void setSpeedIndex(int index) {
        updateSpeedOptions();
    }

    /** The loop mode shows in the settings dialog, which reads it from the presenter. */
    @Override
    public void setLoopMode(int mode) {
    }

    @Override
    public void setDownloadEnabled(boolean enabled) {
        refreshDownloadLayout();
    }

    @Override
    public void refreshTitleBar() {
        if (playerCore.getCurrentVideo() != null) {
            // Takes the title from the current video's info; with no current video the title stays
            // as it is.
            setTitleText(playerCore.getCurrentVideo().getVideoInfo().getTitle());
        }
    }

    /** Translates the subtitle on screen into the chosen language. */
    @Override
    public void setLanguage(LanguageModel language) {
        // The path falls back to an empty string when the subtitle controller has none for this
        // session.
        String path = SubtitleController.INSTANCE.getSubtitlePath(playerCore.getPresenterKey());
        subtitleTranslate.startTranslate(getSubtitleEntity(), language, path != null ? path : "", true);
    }

    @Override
    public void resetTimer() {
        // Re-reads the sleep timer state and re-registers the observer if a timer is set.
        initSleepTimer();
    }

    @Override
    public void clearCover() {
        hideThumbnail();
    }

    /** The progress views read position and buffer from the player themselves. */
    @Override
    public void updateProgress(int position, int size, int maxBuffered) {
        updateProgress();
    }

    /** Previous and next only show when the playlist has more than one video. */
    @Override
    public void setPlaylistVisible(boolean visible) {
        // Previous and next share one flag, so they show or hide together.
        previousButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCastVisible(boolean visible) {
        castButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMoreVisible(boolean visible) {
        moreButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The subtitle button shows only when subtitles are enabled and the host allows them. */
    @Override
    public void setSubtitleEnabled(boolean enabled) {
        if (enabled) {
            // Enabling re-runs the full visibility rules, which may still hide the button;
            // disabling hides it directly.
            updateSubtitleButton();
        } else {
            subtitleButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        hideOtherOverlays();
    }

    /** The calls the player UI (ViewPlayerUi, PlayerHost) makes, pointed at the members above and below. */
    public boolean isPlaying() {
        return playerCore.isPlaying();
    }

    public void onHide() {
        hide();
    }

    public void onControlsStateChanged() {
        updatePlayButton();
    }

    public void updateBuffer(int percent, long downloaded, long total) {
        onBufferingUpdate(percent);
    }

    public void setProgress(int percentage, int position) {
        setProgressInfo(percentage, position);
    }

    public void updateProgressInfo(int progress, int duration) {
        setProgressInfo(progress, duration);
    }

    public void stop() {
        onStop();
    }

    public void onReset() {
        onVideoReset();
    }

    /**
     * Flips mute on the presenter, then shows the presenter's resulting state.
     */
    public void onMute() {
        playerCore.toggleMute();
        updateMuteState(playerCore.isMuted());
    }

    public void setVolume(float volume) {
        showVolume(volume);
    }

    public void setSpeed(float speed) {
        // The speed goes to the presenter first, so updateSpeedText reads the new value.
        playerCore.setSpeed(speed);
        updateSpeedText();
    }

    public void setMuteState(boolean muted) {
        updateMuteState(muted);
    }

    public void setSurfaceListener(PlayerSurfaceListener playerSurfaceListener, boolean enabled) {
        setPlayerSurface(playerSurfaceListener, enabled);
    }

    /** The seek bar drag: the repeat panel's controls fade out while it runs and back in after. */
    public void hideControls() {
        if (repeatView != null) {
            repeatView.hideControls();
        }
    }

    public void onTrackingFinished() {
        if (repeatView != null) {
            repeatView.showControls();
        }
    }

    /**
     * Any non-zero gestureState counts as active; setControllerVisibility will not show the
     * controller while one is.
     */
    public boolean isGestureActive() {
        return gestureState != 0;
    }

    @Override
    public boolean isControlsShowing() {
        return isControllerShown();
    }

    @Override
    public void setCover(Object cover, boolean animate) {
        loadCover(cover, animate);
    }

    @Override
    public void setTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void setMuted(boolean muted) {
        updateMuteState(muted);
    }

    @Override
    public void hideLoading() {
        hideBufferingLayout();
    }

    /**
     * The icon is re-set to the same drawable, and the muted state is shown through the selected
     * flag.
     */
    public void updateMuteState(boolean isMuted) {
        muteButton.setImageResource(R.drawable.video_ic_playing_mute_normal);
        muteButton.setSelected(isMuted);
    }

    /**
     * Lets PlayerViewAdapter inflate its view into downloadLayout with this session's key, passing
     * the lock and tips callbacks.
     */
    public final void initFeatureView() {
        PlayerViewAdapter playerProvider = ServiceLocator.getService(PlayerViewAdapter.class);
        if (playerProvider != null) {
            playerProvider.onInflaterView(playerCore.getPresenterKey(), downloadLayout, this::onLockToggle,
                    this::setTipsEnabled);
        }
    }

    public final void onEmptyHook() {
    }

    /**
     * Tears down in this order: ad timer, adapter and overlay services, the pending hide,
     * subtitles, the system UI listener, the sleep observer, the cover rotation, the guide, the
     * switch countdown, the translator and the dialog. The sleep observer must be removed here,
     * because observeForever holds it beyond the view's life.
     */
    @Override
    public void destroy() {
        if (adComingView != null) {
            adComingView.cancelTimer();
        }
        if (ServiceLocator.getService(PlayerViewAdapter.class) != null) {
            ServiceLocator.getService(PlayerViewAdapter.class).onDestroyView(downloadLayout);
        }
        if (ServiceLocator.getService(PlayerOverlay.class) != null) {
            ServiceLocator.getService(PlayerOverlay.class).onDestroy();
        }
        handler.removeMessages(1);
        PLog.debug(TAG, "onDestroy");
        SubtitleController.INSTANCE.stop();
        setFullScreen(false);
        subtitleLayout.removeAllViews();
        ((Activity) context).getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        SleepHelper.getLiveData().removeObserver(sleepObserver);
        cancelCoverRotate();
        GuideStepNavigation.hideGuide((ViewGroup) rootView);
        if (isSwitchShowing()) {
            ProgressTextView tvProgress = switchView.findViewById(R.id.tvProgress);
            if (tvProgress != null) {
                tvProgress.cancelCountDown();
            }
        }
        subtitleTranslate.reset();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        speedUpButton.setVisibility(View.GONE);
    }

    @Override
    public void destroySubtitle() {
        // Stops rendering and releases the translator, unlike destroy, which only resets it.
        SubtitleController.INSTANCE.stop();
        subtitleTranslate.release();
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        // The night-mode view is found by id on each call and only shown or hidden.
        rootView.findViewById(R.id.viewNightMode).setVisibility(isNightMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Inflates the tip stub once, gives it a rounded translucent background and sets its margin
     * for the current orientation.
     */
    public final void initLeftTip() {
        if (leftTipLayout == null) {
            ((ViewStub) rootView.findViewById(R.id.viewStubLeftTip)).inflate();
            leftTipLayout = rootView.findViewById(R.id.llLeftTip);
            leftTipLayout.setBackground(DrawableFactory.instance.createRectDrawable(0x99404040,
                    DensityUtils.dpToPx(context, 4.0F)));
            leftTipText = leftTipLayout.findViewById(R.id.tvLeftTip);
            leftActionText = leftTipLayout.findViewById(R.id.tvLeftAction);
            updateLeftTipMargin();
        }
    }

    /**
     * Replays the current video: the switch screen and its countdown go, touch and content come
     * back, and the presenter resumes.
     */
    public final void replayVideoSwitch(ProgressTextView progressTextView) {
        EventTracker.event("play_next_preview").put("page", getPageName()).put("act", "replay").send();
        switchView.setVisibility(View.GONE);
        progressTextView.cancelCountDown();
        touchView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
        hideOtherOverlays();
        playerCore.resumePlayer();
    }

    @Override
    public void setFullScreen(boolean visible) {
        // In this class full screen only toggles the subtitle layout; startRecorder and the cut
        // panel pass false to hide subtitles while recording.
        subtitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the stub for the current orientation, clones both constraint sets from their layouts
     * and then wires the inflated view. It is only reached once, through getPureAudioLayout's null
     * check.
     */
    public final void inflatePureAudioView() {
        ViewStub viewStub;
        if (isPortraitScreen()) {
            viewStub = rootView.findViewById(R.id.view_stub_pure_audio_portrait);
        } else {
            viewStub = rootView.findViewById(R.id.view_stub_pure_audio_land);
        }
        pureAudioLayout = (ConstraintLayout) viewStub.inflate();
        portraitConstraints = new ConstraintSet();
        landConstraints = new ConstraintSet();
        portraitConstraints.clone(context, R.layout.layout_pure_audio_portrait);
        landConstraints.clone(context, R.layout.layout_pure_audio_land);
        initPureAudioLayout();
    }

    /**
     * Drops any pinch zoom: the stored scale goes to 1.0, and the player is rescaled and laid out
     * again in the current mode.
     */
    public final void resetVideoScale() {
        setBrightness(1.0F);
        playerControl.setScale(1.0F);
        playerControl.setVideoLayout(currentScreenMode);
    }

    public void setFloatButtonVisible(boolean visible) {
        floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each option is compared with the presenter's speed by exact float equality. For speed 1.5,
     * the "1.5" item is selected and the label reads "1.5x" if the speed has changed; the "1.0"
     * item at speed 1.0 with no change reads "1x". No match leaves the label unchanged.
     */
    public final void updateSpeedOptions() {
        if (speedItems == null) {
            initSpeedOptions();
        }
        for (SpeedOption item : speedItems) {
            boolean selected;
            if (playerCore.getSpeed() == Float.parseFloat(item.speed)) {
                if (playerCore.isSpeedChanged()) {
                    rateText.setText(item.speed + "x");
                } else {
                    rateText.setText("1x");
                }
                selected = true;
            } else {
                selected = false;
            }
            item.selected = selected;
        }
    }

    /**
     * With tips off nothing changes, and without download support the area is always GONE. The
     * animated form only changes alpha, so callers make a non-animated call to set visibility
     * alongside it.
     */
    public void updateControlsVisibility(boolean visible, boolean animated) {
        if (!tipsEnabled) {
            return;
        }
        if (!isDownloadSupported()) {
            downloadLayout.setVisibility(View.GONE);
            return;
        }
        if (animated) {
            downloadLayout.animate().alpha(visible ? 1.0F : 0.0F).setDuration(300L).start();
        } else {
            downloadLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A translated subtitle wins over the player's own track; without a player and translation the
     * result is null.
     */
    @Override
    public BaseSubtitleEntity getCC() {
        SubtitleEntity entity = subtitleTranslate.getTranslatedEntity();
        if (entity != null) {
            return entity;
        }
        if (playerControl != null) {
            return playerControl.getCC();
        }
        return null;
    }

    @Override
    public long getCurrPosition() {
        // Returns 0 when there is no player, which the repeat panel receives through its
        // getCurrPosition callback.
        if (playerControl != null) {
            return playerControl.getCurrentPosition();
        }
        return 0L;
    }

    @Override
    public long getDuration() {
        if (playerControl != null) {
            return playerControl.getDuration();
        }
        return 0L;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setAudioTrackVisible(boolean visible) {
        audioTrackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Eleven options, fastest first: 4, 3, 2.5, 2, 1.75, 1.5, 1.25, 1.0, 0.75, 0.5 and 0.25. They
     * are kept as strings that updateSpeedOptions parses, so the "1.0" item matches a speed of
     * 1.0.
     */
    public final void initSpeedOptions() {
        speedItems = new ArrayList<>();
        SpeedOption option = new SpeedOption();
        option.speed = "4";
        SpeedOption option2 = new SpeedOption();
        option2.speed = "3";
        SpeedOption option3 = new SpeedOption();
        option3.speed = "2.5";
        speedItems.add(option);
        speedItems.add(option2);
        speedItems.add(option3);
        option = new SpeedOption();
        option.speed = "2";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "1.75";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "1.5";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "1.25";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "1.0";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "0.75";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "0.5";
        speedItems.add(option);
        option = new SpeedOption();
        option.speed = "0.25";
        speedItems.add(option);
    }

    /**
     * Returns early before inflation. The seek bar is left alone while gestureState is 3, and the
     * other enabled states change on every call.
     */
    public void setControlsEnabled(boolean enabled) {
        if (rootView == null || titlePart == null) {
            return;
        }
        titlePart.setEnabled(enabled);
        controlLayout.setEnabled(enabled);
        loadingLayout.setEnabled(enabled);
        if (playButton != null) {
            playButton.setEnabled(enabled);
        }
        if (previousButton != null) {
            previousButton.setEnabled(enabled);
        }
        if (nextButton != null) {
            nextButton.setEnabled(enabled);
        }
        if (seekBar != null && gestureState != 3) {
            seekBar.setEnabled(enabled);
        }
    }

    public boolean isSwitchShowing() {
        return switchView != null && switchView.getVisibility() == View.VISIBLE;
    }

    /**
     * Rebuilds the switch content for the current orientation. An exit prompt hides the next icon
     * and swaps in the exit texts. The countdown resumes from the passed progress view's original
     * duration and last value, or else starts from the configured number of seconds (5 by default,
     * times 1000 ms).
     */
    public final void showVideoSwitch(ProgressTextView progressTextView) {
        if (currentEntity == null) {
            return;
        }
        EventTracker.event("play_next_preview").put("page", getPageName()).send();
        FrameLayout videoSwitchView = switchView.findViewById(R.id.flVideoSwitch);
        if (videoSwitchView != null) {
            videoSwitchView.removeAllViews();
        }
        if (isPortraitScreen()) {
            LayoutInflater.from(context).inflate(R.layout.player_ui_video_switch_view_portrait, videoSwitchView, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.player_ui_video_switch_view_landscape_up, videoSwitchView, true);
        }
        ImageView backView = switchView.findViewById(R.id.ivPlayerBack);
        ImageView coverView = videoSwitchView.findViewById(R.id.ivCover);
        TextView videoName = videoSwitchView.findViewById(R.id.tvVideoName);
        LinearLayout replayContainer = videoSwitchView.findViewById(R.id.llReplay);
        FrameLayout card = videoSwitchView.findViewById(R.id.flCover);
        LinearLayout nextContainer = videoSwitchView.findViewById(R.id.llNext);
        TextView progressText = videoSwitchView.findViewById(R.id.tvProgress);
        if (currentEntity == playerCore.getCurrentVideo()) {
            nextContainer.getChildAt(0).setVisibility(View.GONE);
            ((TextView) nextContainer.getChildAt(1)).setText(context.getString(R.string.player_ui_exit));
            progressText.setText(context.getString(R.string.player_ui_exit_soon));
        }
        ProgressTextView progressSwitch = videoSwitchView.findViewById(R.id.tvProgress);
        ThumbnailLoader.loadThumbnail(coverView, currentEntity.getVideoInfo(),
                context.getResources().getDimensionPixelOffset(R.dimen.qb_px_2));
        videoName.setText(currentEntity.getVideoInfo().getTitle());
        if (progressTextView != null) {
            progressSwitch.startCountDown(progressTextView.getOriginalDuration(), this::onAutoSkip,
                    progressTextView.getLastValue());
        } else {
            // Reads video_switch_countdown from the app_ad_control / video_switch_native config
            // section; for example the default 5 becomes 5000 ms.
            progressSwitch.showCountDown(ConfigManager.INSTANCE.getSection("app_ad_control", "video_switch_native")
                    .getInt("video_switch_countdown", 5) * 1000, this::onAutoSkipTimer);
        }
        replayContainer.setOnClickListener(view -> performClickOnView(backView, view));
        card.setOnClickListener(view -> onSkipClicked(progressSwitch, view));
        nextContainer.setOnClickListener(this::onNextClicked);
        backView.setOnClickListener(this::onBackClicked);
        ((ViewGroup.MarginLayoutParams) backView.getLayoutParams()).topMargin = StatusBarUtils.getStatusBarHeight(context)
                + context.getResources().getDimensionPixelOffset(R.dimen.qb_px_12);
    }

    public final void updateSubtitleButton() {
        // The subtitle button shows only when the host enables subtitles and the playback is not
        // audio-only.
        boolean subtitleEnabled = ServiceLocator.getService(player2.PlayerHost.class).isSubtitleEnabled();
        if (subtitleEnabled && !playerCore.isAudioOnly()) {
            subtitleButton.setVisibility(View.VISIBLE);
        } else {
            subtitleButton.setVisibility(View.GONE);
        }
        // The tip shows until the subtitle button is first clicked, and only when translation is
        // offered and a subtitle is selected; the translate button uses the same last two
        // conditions.
        subtitleButton.setNeedTip(!PlaySettings.getBoolean("click_subtitle", Boolean.FALSE)
                && AdSwitchConfig.isTranslateShown() && playerCore.hasSubtitleSelected());
        translateButton.setVisibility(AdSwitchConfig.isTranslateShown() && playerCore.hasSubtitleSelected()
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initState() {
        PLog.debug(TAG, "initState");
    }

    @Override
    public void initView() {
        // A failed inflate is reported through the controller callback with two fixed codes
        // instead of setting up the timer.
        if (rootView == null) {
            VideoPlayerView callback = this.controllerCallback;
            if (callback != null) {
                callback.reportError(4099, 4353);
            }
            return;
        }
        initSleepTimer();
    }

    @Override
    public boolean isInPlaybackState() {
        if (playerControl != null) {
            return playerControl.isInPlaybackState();
        }
        return false;
    }

    @Override
    public boolean isPreparedPause() {
        // True while the guide for this session is at an early step.
        return GuideStepNavigation.isEarlyStep(playerCore.getPresenterKey());
    }

    @Override
    public boolean isShowAbRepeat() {
        return abRepeatMode;
    }

    /**
     * Two animations run on the same view's alpha: a 300 ms fade to 1 and a 500 ms pulse 0 → 0.6 →
     * 0, whose end sets the view GONE.
     */
    public void playScreenShotAnim() {
        screenShotAnimView.setVisibility(View.VISIBLE);
        screenShotAnimView.setAlpha(0.0F);
        screenShotAnimView.animate().setDuration(300L).alpha(1.0F).start();
        ObjectAnimator animator = ObjectAnimator.ofFloat(screenShotAnimView, View.ALPHA, 0.0F, 0.6F, 0.0F);
        animator.setDuration(500L);
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                screenShotAnimView.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public final void applyVideoModeIcon() {
        // Uses currentScreenMode directly as the index into screenModes, whereas the toggle goes
        // through VIDEO_MODE_INDEXES.
        int iconRes = screenModes.get(currentScreenMode).modeIconRes;
        equalizerButtonScale.setImageResource(iconRes);
    }

    /** Takes the player's current video mode (LocalMediaPlayerWrapper, on attach) and shows its icon. */
    public void setVideoMode(int mode) {
        currentScreenMode = mode;
        applyVideoModeIcon();
    }

    public void onVideoReset() {
        if (context != null && rootView != null) {
            hideOtherOverlays();
        }
    }

    public void setMusicVisible(boolean visible) {
        musicButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final boolean shouldShowBuffering() {
        // Buffering is only shown for live streams that are playing.
        return playerControl.isPlaying() && playerCore.isLiveStream();
    }

    public final void applyBlurBackground(View view) {
        view.setBackground(DrawableFactory.instance.createOvalDrawable(0x77000000));
    }

    /**
     * Hides the seek preview, then continues only when the display rotation really changed. In
     * full screen the layout is refreshed 100 ms later. The left tip margin, ad countdown and
     * speed view are also fitted to the new orientation.
     */
    @Override
    public void onOrientationChanged() {
        PLog.debug(TAG, "onOrientationChanged");
        if (previewView != null) {
            previewView.setImageVisibility(View.GONE);
            previewView.hide();
        }
        if (rootView == null) {
            return;
        }
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        if (currentBrightnessRotation == rotation) {
            return;
        }
        currentBrightnessRotation = rotation;
        VideoPlayerView callback = this.controllerCallback;
        if (callback != null && callback.isFullScreen()) {
            rootView.postDelayed(this::refreshLayoutDelayed, 100L);
        }
        // A rotation not requested by handleOrientation is logged as auto_rotate; the flag is
        // cleared either way.
        if (!forceResetManualRotateTag) {
            EventTracker.event("play_action").put("act", "auto_rotate").send(5);
        }
        forceResetManualRotateTag = false;
        if (adComingView != null && adComingView.getVisibility() == View.VISIBLE) {
            adComingView.hide();
        }
        updateLeftTipMargin();
        if (speedView != null) {
            updateLayoutParams();
        }
    }

    public boolean isGuideAvailable() {
        return GuideStepNavigation.canShowGuide(playerCore.getPresenterKey());
    }

    public void setVideoModeIndex(int index) {
        pendingVideoMode = index;
    }

    @Override
    public void onAbRepeatExit(String mode) {
        EventTracker.event("AB_repeat").put("act", "exit").put("from", mode).send();
        // Removes the A-B marks from the seek bar and hides the tip if it exists.
        seekBar.exitABRepeatMode();
        if (leftTipLayout != null) {
            leftTipLayout.setVisibility(View.GONE);
        }
        abRepeatActive = false;
    }

    public boolean isPortraitScreen() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public void setPlayerSurface(PlayerSurfaceListener playerSurfaceListener, boolean enabled) {
        if (previewView != null) {
            previewView.setup(playerSurfaceListener, enabled);
        }
    }

    public void setRateAlpha(boolean enabled) {
        // Dims the speed label to 40% when disabled.
        rateText.setAlpha(enabled ? 1.0F : 0.4F);
    }

    public boolean isScreenLocked() {
        return seekPending;
    }

    /**
     * Returns 0 without refreshing during a drag or without a player; otherwise returns what the
     * inherited updateProgress gives for the current position, which the code-2 loop uses for
     * timing.
     */
    public int updateProgress() {
        if (playerControl != null && !seeking) {
            return updateProgress(playerControl.getCurrentPosition());
        }
        return 0;
    }

    /**
     * Does nothing over a showing switch screen. If the controls are up, they are hidden and the
     * countdown starts 500 ms later through showPlayNext. The countdown needs an attached rootView
     * and blocks close gestures on the touch view while it runs.
     */
    public void showCountDown(int position) {
        if (isSwitchShowing()) {
            return;
        }
        if (isControllerShown()) {
            hideOtherOverlays();
            handler.postDelayed(() -> showPlayNext(position), 500L);
            return;
        }
        if (rootView != null && rootView.getParent() != null) {
            if (adComingView == null) {
                adComingView = new AdComingView(rootView.getContext());
            }
            touchView.setCloseGesture(true);
            adComingView.show((FrameLayout) rootView, 0, position);
            adComingView.setOnCountDownFinish(this::onCountDownFinish);
        }
    }

    /**
     * True only when the presenter has shown its rate prompt, the host plays locally with float
     * enabled and no guide can show. As a side effect, the host's header view is added once to an
     * empty rate container and the container is attached.
     */
    public boolean shouldShowRateLayout() {
        player2.PlayerHost host = ServiceLocator.getService(player2.PlayerHost.class);
        boolean showRate = playerCore.isRatePromptShown() && host.isPlayingLocal() && host.isFloatEnabled()
                && !isGuideAvailable();
        if (showRate && rateShowLayout.getChildCount() == 0) {
            View headerView = host.createHeaderView(rootView.getContext());
            if (headerView != null) {
                rateShowLayout.addView(headerView);
                rateShowLayout.post(() -> attachAdView(host));
            }
        }
        return showRate;
    }

    /**
     * The speed-up button shows only while the PlayerOverlay service is showing; otherwise it is
     * always GONE.
     */
    public void updateControlsAnimated(boolean visible, boolean animated) {
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (playerFeature != null && playerFeature.isShowing()) {
            if (animated) {
                speedUpButton.animate().alpha(visible ? 1.0F : 0.0F).setDuration(300L).start();
            } else {
                speedUpButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
            return;
        }
        speedUpButton.setVisibility(View.GONE);
    }

    @Override
    public void onBitrate(long bitrate) {
        this.bitrate = bitrate;
        // Redraws the buffering text with the cached percentage whenever a bitrate arrives,
        // without checking shouldShowBuffering.
        updateBuffering(bufferPercent, R.string.buffering, bitrate);
    }

    @Override
    public void onBufferingUpdate(int bufferPercent) {
        this.bufferPercent = bufferPercent;
        // The percentage is always cached, but the text only updates while buffering would be
        // shown.
        if (shouldShowBuffering()) {
            updateBuffering(bufferPercent, R.string.buffering, bitrate);
        }
    }

    /**
     * Handles every wired button by id. The orientation, lock, mute and float branches do not
     * return, so after their own work they also fall through to the callback's attachView, like
     * the back, play, previous and next buttons. Any other id returns at the end of the chain.
     */
    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.scale_button) {
            // The zoom button first undoes any pinch zoom, then cycles the mode only when a
            // callback exists, and shows the rate container if it qualifies.
            touchView.resetZoom();
            resetVideoScale();
            updateFadeOut();
            VideoPlayerView callback = this.controllerCallback;
            if (callback != null) {
                callback.attachView(view);
                toggleZoomMode();
            }
            playerCore.setControlTouched(true);
            if (shouldShowRateLayout()) {
                rateShowLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (id == R.id.orientation) {
            updateFadeOut();
            handleOrientation();
        } else if (id == R.id.lock) {
            // Lock taps during an animation are dropped, so the lock state cannot change mid-fade.
            if (animating) {
                return;
            }
            toggleLock();
        } else if (id == R.id.ivMute) {
            updateFadeOut();
            playerCore.toggleMute();
            muteButton.setImageResource(R.drawable.video_ic_playing_mute_normal);
            muteButton.setSelected(playerCore.isMuted());
        } else if (id == R.id.ivEqualizer) {
            BaseMenuDialogFragment fragment = EqualizerDialogFragment.newInstance(playerCore.isAudioOnly());
            fragment.setFullScreen(true);
            UiExtKt.showDialog(fragment, context);
            hideOtherOverlays();
            return;
        } else if (id == R.id.ivScreenShot) {
            playerCore.takeScreenshot();
            hideOtherOverlays();
            return;
        } else if (id == R.id.ivNightMode) {
            updateFadeOut();
            playerCore.toggleNightMode();
            nightModeButton.setSelected(playerCore.isNightMode());
            return;
        } else if (id == R.id.rate_video) {
            // Players without speed support get a toast instead of the dialog; either way the
            // control counts as touched.
            if (!playerCore.isSpeedSupported()) {
                ToastUtils.showResText(R.string.video_tip_sw_not_support);
            } else {
                hideOtherOverlays();
                rateDialog = new VideoRateDialogFragment(context, speedItems, playerCore.getPresenterKey());
                // Refreshes the speed label when the dialog reports a change.
                rateDialog.setCallback(new kotlin.jvm.functions.Function0<kotlin.Unit>() {
                    @Override
                    public kotlin.Unit invoke() {
                        updateSpeedText();
                        return null;
                    }
                });
                UiExtKt.showDialog(rateDialog, context);
                rateDialog.notifyList(speedItems);
            }
            playerCore.setControlTouched(true);
            return;
        } else if (id == R.id.music) {
            // The first music click clears its tip; if the float button was already clicked and
            // gestures are off, the shared guide tip is dismissed too.
            if (!PlaySettings.hasClickMusic()) {
                PlayerFeatures features = ServiceLocator.getService(PlayerFeatures.class);
                if (PlaySettings.hasClickFloat() && !features.isGestureEnabled()) {
                    GuideStepNavigation.dismissTip();
                }
                PlaySettings.setHasClickMusic(true);
                musicButton.setNeedTip(false);
            }
            showOnResume = false;
            playerCore.enterVideoToAudioMode();
            playerCore.setControlTouched(true);
            subtitleLayout.setVisibility(View.GONE);
            // Posted so the guide step runs after the audio-mode switch has been applied.
            rootView.post(this::showAudioPanel);
            return;
        } else if (id == R.id.ivAudioTrack) {
            if (controllerCallback == null) {
                return;
            }
            audioTrackDialog = AudioTrackDialogFragment.newInstance(playerCore.getPresenterKey());
            audioTrackDialog.setFullScreen(true);
            UiExtKt.showDialog(audioTrackDialog, context);
            EventTracker.event("play_action").put("type", "video").put("from", playerCore.getPlayTypeName())
                    .put("act", "audio_track").send(5);
            hideOtherOverlays();
            return;
        } else if (id == R.id.ivCast) {
            if (controllerCallback == null) {
                return;
            }
            EventTracker.event("play_action").put("type", "video").put("from", playerCore.getPlayTypeName())
                    .put("act", "cast").send(5);
            // Marks the presenter as casting before handing the current video's path and title to
            // CastManager.
            playerCore.setCasting(true);
            CastManager.getInstance().startCast(context, playerCore.getCurrentVideo().getPath(), playerCore.getCurrentVideo().getVideoInfo().getTitle(),
                    "video_play");
            hideOtherOverlays();
            return;
        } else if (id == R.id.ivSubTitle) {
            if (controllerCallback == null) {
                return;
            }
            EventTracker.event("play_action").put("type", "video").put("from", playerCore.getPlayTypeName())
                    .put("act", "subtitle").send(5);
            ActionTracker.track("subtitle_count");
            SubtitleSettingDialogFragment fragment = SubtitleSettingDialogFragment.newInstance(playerCore.getPresenterKey());
            fragment.setFullScreen(true);
            fragment.setUpdateOffsetListener(this::onUpdateOffset);
            fragment.setCustomizationListener(this::onSubtitleCustomized);
            UiExtKt.showDialog(fragment, context);
            hideOtherOverlays();
            // The click is remembered, so updateSubtitleButton no longer shows the tip.
            PlaySettings.putBoolean("click_subtitle", Boolean.TRUE);
            subtitleButton.setNeedTip(false);
            return;
        } else if (id == R.id.ivTranslate) {
            new SubtitleTranslateDialog(context, playerCore.getPresenterKey()).show();
            hideOtherOverlays();
            return;
        } else if (id == R.id.player_enter_float_screen) {
            // The first float click clears its tip the same way as music. This branch has no
            // return, so the click also reaches the callback after the guide advances to step 2.
            if (!PlaySettings.hasClickFloat()) {
                PlayerFeatures features = ServiceLocator.getService(PlayerFeatures.class);
                if (PlaySettings.hasClickMusic() && !features.isGestureEnabled()) {
                    GuideStepNavigation.dismissTip();
                }
                PlaySettings.setHasClickFloat(true);
                floatButton.setNeedTip(false);
            }
            GuideStepNavigation.advanceStep(playerCore.getPresenterKey(), (ViewGroup) rootView, 2);
        } else if (id == R.id.video_More) {
            moreButton.setNeedTip(false);
            VideoSettingDialogFragment fragment = VideoSettingDialogFragment.newInstance(playerCore.getPresenterKey());
            fragment.setVideoSettingListener(this);
            fragment.setOnDismissListener(this::onVideoSettingDismiss);
            UiExtKt.showDialog(fragment, context);
            hideOtherOverlays();
            EventTracker.event("play_action").put("type", "video").put("from", playerCore.getPlayTypeName())
                    .put("act", "more").send(5);
            return;
        } else if (id == R.id.tvBackToVideo) {
            // Back-to-video turns background play off, shows subtitles again and advances the
            // guide to step 4.
            ToastUtils.showResText(R.string.video_turn_off_background_play);
            playerCore.setBackgroundPlay(false);
            subtitleLayout.setVisibility(View.VISIBLE);
            showOnResume = false;
            hideOtherOverlays();
            GuideStepNavigation.advanceStep(playerCore.getPresenterKey(), (ViewGroup) rootView, 4);
            return;
        } else if (id == R.id.tvDownload) {
            VideoPlayerPresenter presenter = playerCore;
            if (presenter.isAudioFile()) {
                presenter.openInMusic();
                return;
            }
            // Counts download clicks up to 2 and logs an event on reaching the second; for audio
            // files the branch above returns before counting.
            if (PlaySettings.getClickDownloadMusicCount() < 2) {
                PlaySettings.incrementClickDownloadMusicCount();
                if (PlaySettings.getClickDownloadMusicCount() == 2) {
                    EventTracker.event("play_action").put("type", "video").put("from", "audio_play")
                            .put("act", "video_audio_dl_second").send(5);
                }
            }
            // The converter dialog only opens when the presenter allows it; its result may turn
            // the button into open-in-music.
            if (presenter.canUseMp3Converter()) {
                new Mp3ConvertDialog(context, presenter.getCurrentVideo().getPath(), "video_play")
                        .show((success, outputPath) -> onMp3ConvertResult(presenter, success, outputPath));
            }
            return;
        } else if (id == R.id.flRate) {
            // A rate-container click hides it, resets the touched flag, asks the host to show its
            // prompt and pauses playback.
            playerCore.setControlTouched(false);
            rateShowLayout.setVisibility(View.GONE);
            EventTracker.event("rate_guide").put("from", "video_play").put("act", "click_rate").send();
            player2.PlayerHost host = ServiceLocator.getService(player2.PlayerHost.class);
            if (host != null) {
                host.showToast(context, "video_play");
            }
            playerCore.pausePlayback();
            return;
        } else if (id != R.id.back_btn && id != R.id.play_btn && id != R.id.previous_btn && id != R.id.next_btn) {
            return;
        }
        // Remaining controls are forwarded to the player callback
        VideoPlayerView callback = this.controllerCallback;
        if (callback == null) {
            return;
        }
        callback.attachView(view);
    }

    @Override
    public void onCurrentCore(int currentCore) {
    }

    @Override
    public void onDisplay(String word, long defEnd, String defEndTag) {
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the zoom button logs the current mode, pauses and opens the zoom dialog
        // with the mode list; the dialog's dismiss resumes playback. Every long press returns
        // true, so a click does not follow it.
        if (view.getId() == R.id.scale_button) {
            ScreenMode screenMode = screenModes.get(VIDEO_MODE_INDEXES[indexOfVideoMode(currentScreenMode)]);
            EventTracker.event("play_action").put("type", "video").put("from", "video_play").put("act", "zoom_PU")
                    .put("item_name", screenMode.modeLabel).put("state", String.valueOf(currentScreenMode)).send(5);
            BaseDialogFragment fragment = VideoZoomDialogFragment.newInstance(VIDEO_MODE_INDEXES, currentScreenMode,
                    this::onZoomModeSelected);
            fragment.setOnDismissListener(VideoControllerView::onZoomDialogDismiss);
            if (VideoPlayerPresenter.getInstance() != null) {
                VideoPlayerPresenter.getInstance().pausePlayback();
            }
            UiExtKt.showDialog(fragment, context);
            vibrate();
        }
        return true;
    }

    @Override
    public void onMediaInfoBufferingEnd() {
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (playerFeature != null) {
            playerFeature.dismiss();
        }
        // Cancels a buffering view still waiting in its 1-second delay, then hides the buffering
        // view.
        handler.removeMessages(262);
        handler.sendEmptyMessage(263);
    }

    @Override
    public void onMediaInfoBufferingStart() {
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (playerFeature != null) {
            playerFeature.show();
        }
        // The buffering view appears only if buffering lasts 1 s, because onMediaInfoBufferingEnd
        // removes code 262.
        handler.sendEmptyMessageDelayed(262, 1000L);
    }

    @Override
    public void onResume() {
        // Restores the immersive state to match whether the controls were showing.
        if (controllerShown) {
            show();
            SystemUiUtil.setActivityImmersive((Activity) context, View.VISIBLE);
        } else {
            SystemUiUtil.setActivityImmersive((Activity) context, View.GONE);
        }
    }

    @Override
    public void onSeekTo(int position, int duration) {
        // Clears subtitle views after a seek while a subtitle is selected, so an old cue does not
        // linger.
        if (SubtitleController.INSTANCE.hasSelectedSubtitle(playerCore.getPresenterKey())) {
            subtitleLayout.removeAllViews();
        }
    }

    @Override
    public void onStop() {
        // Drops the pending auto-hide and progress loop, and stops a running switch countdown.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (isSwitchShowing()) {
            cancelCountDown();
        }
    }

    @Override
    public void onSubtitleCues(List<SubtitleCue2> cues) {
        // The last argument false is passed through unchanged with the cues.
        SubtitleController.INSTANCE.showSubtitle(playerCore.getPresenterKey(), cues, subtitleLayout, false);
    }

    /**
     * The pureAudio flag picks the pure-audio cover instead of the video thumbnail, and nothing is
     * loaded once the activity is destroyed. The bitmap is cached on disk. In the pure-audio case
     * a null bitmap is skipped and a blurred copy, radius 80, fills ivBlur; otherwise the
     * thumbnail is shown and a load-success event is posted 200 ms later on the first load, 100 ms
     * on later ones.
     */
    public void loadCover(Object source, boolean pureAudio) {
        thumbnailView.setAlpha(1.0F);
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        ImageView target;
        if (pureAudio) {
            target = getPureAudioLayout().findViewById(R.id.ivCover);
        } else {
            target = thumbnailView;
            target.setAlpha(1.0F);
        }
        if (playerCore.isYoutubeVideo()) {
            watermarkView.setVisibility(View.VISIBLE);
        }
        Glide.with(context).asBitmap().load(source).apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL))
                .into(new ImageViewTarget<Bitmap>(target) {
                    @Override
                    public void setResource(@Nullable Bitmap bitmap) {
                        if (pureAudio) {
                            if (bitmap == null) {
                                return;
                            }
                            ImageView blurView = getPureAudioLayout().findViewById(R.id.ivBlur);
                            getView().setImageBitmap(bitmap);
                            jp.wasabeef.blurry.Blurry.with(context).async().radius(80).from(bitmap).into(blurView);
                        } else {
                            getView().setVisibility(View.VISIBLE);
                            getView().setImageBitmap(bitmap);
                            getView().postDelayed(() -> org.greenrobot.eventbus.EventBus.getDefault().post("video_thumbnail_load_success"),
                                    first ? 200L : 100L);
                            first = false;
                        }
                    }
                });
    }

    /**
     * Compares ignoring case. An empty list, or a null value (equalsIgnoreCase(null) is false),
     * returns true.
     */
    public final boolean isNotInList(List<String> list, String value) {
        for (String item : list) {
            if (item.equalsIgnoreCase(value)) {
                return false;
            }
        }
        return true;
    }

    public void setTitleText(String title) {
        // The title is set on titleTimeView, which may be missing before inflation.
        if (titleTimeView == null) {
            return;
        }
        titleTimeView.setText(title);
    }

    @Override
    public void pauseState() {
        // Shows the play icon and pauses subtitles; in audio mode the cover stops turning and
        // playingState restarts it.
        PLog.debug(TAG, "pauseState");
        if (rootView != null && playButton != null) {
            playButton.setImageResource(R.drawable.player_play);
            SubtitleController.INSTANCE.pause();
            if (playerCore.isAudioOnly()) {
                cancelCoverRotate();
            }
        }
    }

    @Override
    public void playErrorState() {
        PLog.debug(TAG, "playErrorState");
        if (rootView == null) {
            return;
        }
        setControlsEnabled(true);
        // After an error, the controls are re-enabled, and without a network the controller is
        // also hidden.
        if (!NetworkUtils.isConnected(context)) {
            onVideoReset();
        }
    }

    @Override
    public void playingState() {
        PLog.debug(TAG, "playingState");
        if (rootView == null) {
            return;
        }
        // Resumes subtitles and the audio cover rotation. The controls are refreshed when
        // showOnResume is set, or when they are visible and not animating. Any ad view is cleared.
        playButton.setImageResource(R.drawable.player_pause);
        setControlsEnabled(true);
        SubtitleController.INSTANCE.resume();
        if (playerCore.isAudioOnly()) {
            startCoverRotate();
        }
        if (showOnResume || getControllerVisibility() == View.VISIBLE && !animating) {
            showOnResume = false;
            show();
        }
        adContainer.removeAllViews();
        adContainer.setVisibility(View.GONE);
    }

    @Override
    public void prepareState() {
        PLog.debug(TAG, "prepareState");
        if (rootView == null) {
            return;
        }
        // Controls stay disabled while the player prepares; playingState and the code-2 handler
        // enable them again.
        setControlsEnabled(false);
    }

    /** The player is prepared: the controls take the video's mode, features and duration. */
    @Override
    public void preparedStatus() {
        onVideoPrepared();
    }

    public void onSubtitleReload() {
        // Restarts the pending subtitle with the current offset and drops any translated text;
        // nothing happens without a pending entity.
        SubtitleEntity entity = subtitleTranslate.getPendingEntity();
        if (entity != null) {
            SubtitleController.INSTANCE.start(playerCore.getPresenterKey(), entity, context, this, subtitleLayout,
                    VideoPlayerPresenter.getInstance() != null ? VideoPlayerPresenter.getInstance().getSubtitleOffset() : 0L);
            subtitleTranslate.clearTranslateContent();
        }
    }

    public boolean isControllerShown() {
        return controllerShown;
    }

    /**
     * The single place the controller's visibility changes. It needs a callback and no running
     * animation. When locked it only fades the lock button, unless the controller is still fully
     * visible, in which case everything fades and a code-5 hide follows. Unlocked, it shows all
     * parts only from fully hidden, and hides them only from visible.
     */
    public void setControllerVisibility(int visibility) {
        if (controllerCallback == null) {
            return;
        }
        if (animating) {
            return;
        }
        FrameLayout layout = bubbleLayout;
        if (layout != null) {
            layout.post(() -> dispatchUiVisibility(visibility));
        }
        if (seekPending) {
            // While locked only the lock button is toggled, unless the full controller is still visible
            subtitleLayout.setTranslationY(0.0F);
            // Locked while fully visible: everything fades over 300 ms and is set GONE at the end.
            // Code 5 then runs after 3 s; by then controlLayout is GONE, so the next call takes
            // the branch below and fades the lock button out.
            if (visibility == View.GONE && getControllerVisibility() == View.VISIBLE) {
                if (abRepeatActive) {
                    leftTipLayout.setVisibility(visibility);
                }
                touchView.setBackgroundResource(0);
                titlePart.animate().alpha(0.0F).setDuration(300L).start();
                bubbleLayout.animate().alpha(0.0F).setDuration(300L).start();
                topContainer.animate().alpha(0.0F).setDuration(300L).start();
                updateControlsVisibility(false, true);
                updateControlsAnimated(false, true);
                if (shouldShowRateLayout()) {
                    rateShowLayout.animate().alpha(0.0F).setDuration(300L).start();
                    ServiceProvider.provide(player2.PlayerHost.class).attachContainer(rateShowLayout);
                }
                sleepTimeText.animate().alpha(0.0F).setDuration(300L).start();
                controlLayout.animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        titlePart.setVisibility(View.GONE);
                        bubbleLayout.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.GONE);
                        if (shouldShowRateLayout()) {
                            rateShowLayout.setVisibility(View.GONE);
                        }
                        topContainer.setVisibility(View.GONE);
                        updateControlsVisibility(false, false);
                        updateControlsAnimated(false, false);
                        sleepTimeText.setVisibility(View.GONE);
                        animating = false;
                        Message msg = handler.obtainMessage(5);
                        handler.removeMessages(5);
                        handler.sendMessageDelayed(msg, 3000L);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }
                }).start();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SystemUiUtil.setActivityImmersive((Activity) context, visibility);
                }
            } else {
                ViewPropertyAnimator animator;
                AnimatorListenerAdapter adapter;
                // The lock button fades in only from GONE and out only from VISIBLE; any other
                // combination returns without animating.
                if (visibility == View.VISIBLE && lockButton.getVisibility() == View.GONE) {
                    lockButton.setVisibility(View.VISIBLE);
                    animator = lockButton.animate().alpha(1.0F).setDuration(300L);
                    adapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }
                    };
                } else {
                    if (visibility != View.GONE || lockButton.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    animator = lockButton.animate().alpha(0.0F).setDuration(300L);
                    adapter = new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            lockButton.setVisibility(View.GONE);
                            animating = false;
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            animating = true;
                        }
                    };
                }
                animator.setListener(adapter).start();
            }
            return;
        }
        // In picture-in-picture the controller is not shown, and hiding leaves the immersive state
        // alone.
        boolean inPip = controllerCallback.isInPipMode();
        // Repeated VISIBLE calls, such as the code-2 loop each second, do nothing here once the
        // controller is visible.
        if (visibility == View.VISIBLE && getControllerVisibility() == View.GONE && !inPip && !isGestureActive()) {
            if (abRepeatActive) {
                leftTipLayout.setVisibility(visibility);
            }
            topContainer.setVisibility(visibility);
            titlePart.setVisibility(visibility);
            bubbleLayout.setVisibility(visibility);
            controlLayout.setVisibility(visibility);
            // Visibility is set before the alpha animations to 1, because the animated
            // updateControls calls change only alpha.
            updateControlsVisibility(true, false);
            updateControlsAnimated(true, false);
            titlePart.animate().alpha(1.0F).setDuration(300L).start();
            bubbleLayout.animate().alpha(1.0F).setDuration(300L).start();
            topContainer.animate().alpha(1.0F).setDuration(300L).start();
            updateControlsVisibility(true, true);
            updateControlsAnimated(true, true);
            if (shouldShowRateLayout()) {
                rateShowLayout.setVisibility(visibility);
                rateShowLayout.animate().alpha(1.0F).setDuration(300L).start();
                ServiceProvider.provide(player2.PlayerHost.class).attachContainer(rateShowLayout);
            }
            if (SleepHelper.isSleeping()) {
                sleepTimeText.setVisibility(View.VISIBLE);
                sleepTimeText.animate().alpha(1.0F).setDuration(300L).start();
            }
            if (!lockButton.isShown()) {
                lockButton.setVisibility(visibility);
                lockButton.animate().alpha(1.0F).setDuration(300L).setListener(null).start();
            }
            controlLayout.animate().alpha(1.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }
            }).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                SystemUiUtil.setActivityImmersive((Activity) context, visibility);
            }
            // Lifts subtitles by qb_px_80 in portrait or qb_px_50 in landscape, so they sit above
            // the controls; hiding sets it back to 0.
            subtitleLayout.setTranslationY(-context.getResources()
                    .getDimensionPixelSize(isPortraitScreen() ? R.dimen.qb_px_80 : R.dimen.qb_px_50));
        } else if (visibility == View.GONE && getControllerVisibility() == View.VISIBLE) {
            if (abRepeatActive) {
                leftTipLayout.setVisibility(visibility);
            }
            subtitleLayout.setTranslationY(0.0F);
            rateShowLayout.animate().alpha(0.0F).setDuration(300L).start();
            bubbleLayout.animate().alpha(0.0F).setDuration(300L).start();
            topContainer.animate().alpha(0.0F).setDuration(300L).start();
            updateControlsVisibility(false, true);
            updateControlsAnimated(false, true);
            rateShowLayout.animate().alpha(0.0F).setDuration(300L).start();
            if (SleepHelper.isSleeping()) {
                sleepTimeText.animate().alpha(0.0F).setDuration(300L).start();
            }
            if (lockButton.isShown()) {
                lockButton.animate().alpha(0.0F).setDuration(300L).start();
            }
            titlePart.animate().alpha(0.0F).setDuration(300L).start();
            controlLayout.animate().alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    titlePart.setVisibility(View.GONE);
                    bubbleLayout.setVisibility(View.GONE);
                    topContainer.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                    updateControlsVisibility(false, false);
                    updateControlsAnimated(false, false);
                    if (shouldShowRateLayout()) {
                        rateShowLayout.setVisibility(View.GONE);
                    }
                    lockButton.setVisibility(View.GONE);
                    sleepTimeText.setVisibility(View.GONE);
                    lockButton.setVisibility(View.GONE);
                    animating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }
            }).start();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !inPip) {
                SystemUiUtil.setActivityImmersive((Activity) context, visibility);
            }
        }
    }

    public SubtitleEntity getTranslatedSubtitle() {
        return subtitleTranslate.getTranslatedEntity();
    }

    public boolean isRecorderVisible() {
        return recorderView != null && recorderView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the preview view uses these values.
     */
    public void setProgressInfo(int progress, int bufferPercent) {
        if (previewView != null) {
            previewView.updateSize(progress, bufferPercent);
        }
    }

    @Override
    public void renderedFirstFrame() {
        // The first frame replaces the thumbnail, and the player's duration is written into the
        // video info and used as the seek bar's range.
        hideThumbnail();
        if (playerCore.getCurrentVideo() != null && playerControl != null) {
            playerCore.getCurrentVideo().getVideoInfo().setDurationTime(playerControl.getDuration());
            seekBar.setMax(playerControl.getDuration());
        }
    }

    @Override
    public void replayState() {
    }

    /**
     * Prepares the controls for a new or restarted video. It sets the seek bar from the saved
     * history, re-inflates feature views and cancels any half-done animation. It switches between
     * video and audio-only button sets, closes recorder and repeat state, and, unless keepDialog
     * is set, rebuilds the overlay dialog.
     */
    @Override
    public void reset(boolean keepDialog) {
        gestureDone = false;
        player2.PlayerHost host = ServiceLocator.getService(player2.PlayerHost.class);
        PlayerUIEntity video = playerCore.getCurrentVideo();
        if (video != null) {
            seekBar.setMax((int) video.getVideoInfo().getDurationTime());
            seekBar.setProgress((int) video.getVideoInfo().getHistoryInfo().getCurrentPos());
            totalTimeView.setText(formatTime((int) video.getVideoInfo().getDurationTime()));
            currentTimeView.setText(formatTime((int) video.getVideoInfo().getHistoryInfo().getCurrentPos()));
        } else {
            PLog.warnThrowable(TAG, "videoInfo is null", new NullPointerException("videoInfo is null"));
        }
        initFeatureView();
        if (getControllerVisibility() == View.VISIBLE) {
            if (shouldShowRateLayout()) {
                rateShowLayout.setVisibility(View.VISIBLE);
            } else {
                rateShowLayout.setVisibility(View.GONE);
            }
        }
        // A show or hide cut short by the reset would leave animating set and block later calls,
        // so the parts are forced GONE and the flag is cleared.
        if (animating) {
            titlePart.setVisibility(View.GONE);
            bubbleLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            topContainer.setVisibility(View.GONE);
            lockButton.setVisibility(View.GONE);
            updateControlsVisibility(false, false);
            updateControlsAnimated(false, false);
            rateShowLayout.setVisibility(View.GONE);
            animating = false;
            SystemUiUtil.setActivityImmersive((Activity) context, View.GONE);
        }
        // A visible controller restarts the code-2 loop at once.
        if (getControllerVisibility() == View.VISIBLE) {
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
        PLog.debug(TAG, "reset");
        updateSpeedOptions();
        updateSpeedText();
        touchView.resetZoom();
        onEmptyHook();
        SubtitleController.INSTANCE.stop();
        if (previewView != null) {
            previewView.setImageVisibility(View.GONE);
            previewView.hide();
            previewView.setup(null, false);
        }
        // Audio-only playback shows the pure-audio view and hides the subtitle, music, zoom and
        // float buttons.
        if (playerCore.isAudioOnly()) {
            showPureAudioView();
            initPureAudioLayout();
            musicButton.setVisibility(View.GONE);
            subtitleButton.setVisibility(View.GONE);
            equalizerButtonScale.setVisibility(View.GONE);
            floatButton.setVisibility(View.GONE);
        } else {
            hideZoomLayout();
        }
        // Cast and audio track show only for video that is not audio-only and for which
        // isYoutubeVideo() is false.
        if (!playerCore.isAudioOnly() && !playerCore.isYoutubeVideo()) {
            castButton.setVisibility(View.VISIBLE);
            audioTrackButton.setVisibility(View.VISIBLE);
        } else {
            castButton.setVisibility(View.GONE);
            audioTrackButton.setVisibility(View.GONE);
        }
        refreshDownloadLayout();
        if (shouldShowRateLayout() && host != null) {
            host.attachContainer(rateShowLayout);
        }
        updateSubtitleButton();
        if (recorderView != null) {
            recorderView.hide();
        }
        if (abRepeatMode) {
            hideRepeatView();
        }
        // A running A-B loop is stopped with the reason "new_video".
        if (abRepeatActive) {
            playerCore.stopAbRepeat("new_video");
        }
        if (!keepDialog) {
            showPlayerDialog();
        }
    }

    public void onVideoModeChanged(int videoMode) {
        // The mode becomes current, but a pending mode from setVideoModeIndex still takes
        // precedence in refreshVideoMode.
        currentScreenMode = videoMode;
        refreshVideoMode();
    }

    public void setBrightness(float scale) {
        // The scale is kept as the presenter's playback-speed value, which getPlaybackSpeed reads
        // back for applyVideoMode and the zoom label.
        playerCore.setPlaybackSpeed(scale);
    }

    @Override
    public void setControllerCallback(ControllerCallbackListener controllerCallbackListener) {
        super.setControllerCallback(controllerCallbackListener);
    }

    @Override
    public boolean shouldMeasureWhenOrientationChange() {
        return recording;
    }

    @Override
    public void show() {
        PLog.verbose(TAG, "show");
        // Three seconds is the standard auto-hide delay.
        showWithTimeout(3000);
    }

    @Override
    public void showVideoSwitchView(PlayerUIEntity playerUIEntity, int position) {
        GuideStepNavigation.hideGuide((ViewGroup) rootView);
        showSwitchView(playerUIEntity, position);
        // Code 263 hides the buffering view under the switch screen.
        handler.sendEmptyMessage(263);
    }

    /**
     * Assumes the switch screen was inflated; callers check isSwitchShowing first.
     */
    public void cancelCountDown() {
        ((ProgressTextView) switchView.findViewById(R.id.tvProgress)).cancelCountDown();
    }

    /**
     * Refreshes progress only when the controls were hidden, then marks them shown and sends code
     * 2. In player state 4 the auto-hide is cancelled. Otherwise a non-zero timeout replaces any
     * pending code-1 hide, while a timeout of 0 leaves a pending one as it is.
     */
    public void showWithTimeout(int timeout) {
        PLog.verbose(TAG, "show(timeout)");
        if (rootView == null) {
            return;
        }
        if (!controllerShown) {
            updateProgress();
        }
        updatePlayButton();
        controllerShown = true;
        handler.sendEmptyMessage(2);
        PlayerHost control = playerControl;
        if (control == null) {
            return;
        }
        if (control.getCurrState() != 4) {
            Message msg = handler.obtainMessage(1);
            if (timeout != 0) {
                handler.removeMessages(1);
                handler.sendMessageDelayed(msg, timeout);
            }
        } else {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onAbRepeatEnter(long start, long end, String mode) {
        EventTracker.event("AB_repeat").put("act", "enter").put("from", mode).send();
        // The loop bounds are narrowed to int for the seek bar marks.
        seekBar.enterABRepeatMode((int) start, (int) end);
        initAbRepeatTip();
        abRepeatActive = true;
    }

    public final void initAbRepeatTip() {
        // Fills the left tip for A-B repeat, with a close icon that stops the loop and a reselect
        // action.
        initLeftTip();
        leftTipLayout.findViewById(R.id.ivCloseLeftTip).setOnClickListener(this::onCloseLeftTip);
        leftTipText.setText(R.string.video_tip_ab_repeating);
        leftActionText.setText(R.string.video_reselect);
        leftActionText.setOnClickListener(this::onAbReselect);
        leftTipLayout.setVisibility(View.VISIBLE);
    }

    public void onVideoSwitched() {
        // Applies the new video's mode and closes a showing switch screen, which also plays
        // switchPosition.
        refreshVideoMode();
        if (isSwitchShowing()) {
            hideSwitchView();
        }
    }

    public final void showZoomText(String zoomText) {
        hintView.setText(zoomText);
        hintView.setVisibility(View.VISIBLE);
        // Code 6 hides the hint after 1 s, and each call restarts that delay.
        Message msg = handler.obtainMessage(6);
        handler.removeMessages(6);
        handler.sendMessageDelayed(msg, 1000L);
    }

    public void onLanguageSelected(LanguageModel language) {
        // Unlike setLanguage, this translates the pending entity and takes the path from
        // SubtitleHelper.
        String path = SubtitleHelper.findSubtitlePath(playerCore.getPresenterKey());
        SubtitleEntity subtitle = subtitleTranslate.getPendingEntity();
        subtitleTranslate.startTranslate(subtitle, language, path, true);
    }

    /**
     * Handler code 262. When buffering should show and the host gives a drawable id with no
     * gesture seek yet, slogonView shows that drawable, and the text row depends on download
     * support. The image stays visible only if the utm_source of the video key is not in the
     * config list (one default entry); in all other cases it ends GONE. When buffering should not
     * show, the loading layout appears instead.
     */
    public void updateBufferingView() {
        if (playerControl != null && !isSwitchShowing()) {
            if (shouldShowBuffering()) {
                if (bufferingLayout != null) {
                    bufferingLayout.setVisibility(View.VISIBLE);
                    Integer drawableId = ServiceProvider.provide(player2.PlayerHost.class).getSavedPosition();
                    if (!gestureDone && drawableId != null) {
                        slogonView.setImageResource(drawableId);
                        if (ServiceProvider.provide(PlayerViewAdapter.class).isSupportDownload(playerCore.getCurrentVideo())) {
                            bufferingTextView.setVisibility(View.VISIBLE);
                        } else {
                            bufferingTextView.setVisibility(View.GONE);
                        }
                        slogonView.setVisibility(View.VISIBLE);
                        String source = QueryParser.parseQuery(playerCore.getVideoKey()).get("utm_source");
                        ArrayList<String> list = new ArrayList<>();
                        list.add("GP_THIRD");
                        if (isNotInList(ConfigManager.INSTANCE.getSection("app_ui", "slogon")
                                .getList("is_show_icon", new TypeToken<List<String>>() {}.getType(), list), source)) {
                            slogonView.setVisibility(View.VISIBLE);
                            return;
                        }
                    } else {
                        showLeftTip();
                        bufferingTextView.setVisibility(View.GONE);
                    }
                    slogonView.setVisibility(View.GONE);
                }
            } else {
                if (bufferingLayout != null) {
                    bufferingLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Once the player is prepared, the touch view gets the zoom scale, the mode and feature views
     * are refreshed, the guide is posted, the seek bar gets the duration, and the speed-up button
     * becomes the overlay's cover.
     */
    public void onVideoPrepared() {
        touchView.setZoomProcess(getPlaybackSpeed());
        refreshVideoMode();
        initFeatureView();
        refreshDownloadLayout();
        rootView.post(this::showPanelAnimated);
        if (playerControl != null) {
            seekBar.setMax(playerControl.getDuration());
        }
        PlayerOverlay playerFeature = ServiceLocator.getService(PlayerOverlay.class);
        if (playerFeature != null) {
            playerFeature.setCover(speedUpButton);
        }
    }

    /**
     * show() queues its own code-1 hide, but that one only fires in player state 3; code 5 here
     * hides after 3 s in any state.
     */
    public final void showAndDelayHide() {
        show();
        Message msg = handler.obtainMessage(5);
        handler.removeMessages(5);
        handler.sendMessageDelayed(msg, 3000L);
    }

    public void hideLeftTip() {
        if (leftTipLayout != null) {
            // Animates the tip's removal with a transition before hiding it.
            TransitionManager.beginDelayedTransition(leftTipLayout);
            leftTipLayout.setVisibility(View.GONE);
        }
    }

    public void showTutorials() {
        EventTracker.event("play_action").put("type", "video").put("from", playerCore.getPlayTypeName())
                .put("act", "tutorials").send(5);
        GuideStepNavigation.showTutorial(playerCore.getPresenterKey(), (ViewGroup) rootView);
    }

    public void showPureAudioView() {
        getPureAudioLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Static with a weak reference, so queued messages do not keep the controller alive; a
     * collected view or a missing rootView ends handling.
     */
    public static class MessageHandler extends Handler {
        public final WeakReference<VideoControllerView> reference;

        public MessageHandler(VideoControllerView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = reference.get();
            if (view == null || view.rootView == null) {
                return;
            }
            switch (msg.what) {
                // Auto-hide only while the player is in state 3; in other states the controls stay
                // up.
                case 1: {
                    PlayerHost control = view.playerControl;
                    if (control == null || control.getCurrState() != 3) {
                        return;
                    }
                    view.hideOtherOverlays();
                    break;
                }
                // Shows the controller and, while not dragging and playing, schedules itself again
                // so the next refresh lands on a whole second of the value updateProgress
                // returned. For example, 12345 gives a delay of 1000 - 345 = 655 ms.
                case 2: {
                    int pos = view.updateProgress();
                    try {
                        view.setControllerVisibility(View.VISIBLE);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    if (!view.seeking && view.getControllerVisibility() == View.VISIBLE) {
                        PlayerHost control = view.playerControl;
                        if (control != null && control.isPlaying()) {
                            sendMessageDelayed(obtainMessage(2), 1000 - pos % 1000);
                        }
                    }
                    // Every code-2 run re-enables the controls, undoing prepareState.
                    view.setControlsEnabled(true);
                    break;
                }
                case 5:
                    view.hideOtherOverlays();
                    break;
                case 6:
                    view.hintView.setVisibility(View.GONE);
                    break;
                case 8: {
                    VideoPlayerView callback = view.controllerCallback;
                    if (callback != null) {
                        callback.release();
                    }
                    break;
                }
                // 262 is queued 1 s after buffering starts and 263 hides the view once it ends.
                case 262:
                    view.updateBufferingView();
                    break;
                case 263:
                    view.hideBufferingLayout();
                    break;
                default:
                    break;
            }
        }
    }
}
