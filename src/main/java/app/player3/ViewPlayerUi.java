/*
 * BasePlayerUi subclass that drives a VideoControllerView, taken from the controller argument only
 * when the controller is one. Otherwise controllerView stays null; showControls and attachView
 * test for that, and the other methods need it set. hideControls, updateBuffer and reset act only
 * when uiView.getDisplayMode() is 1. They show the player_ui_seek_unable_tip toast when it is 0
 * and do nothing for any other mode. uiView.reportDoubleClick receives 1 from reset, 2 from
 * toggleFullScreen and 3 from hideControls.
 */
package app.player3;

import android.view.View;

import com.raldebex.app.R;
import com.raldebex.pl.ui.LocalMediaPlayerWrapper;
import com.raldebex.pl.ui.controller.views.VideoControllerView;

import app.audioplayer.ToastUtils;
import app.media.utils.VolumeUtils;
import app.player4.PlayerListener;

/**
 * Player UI Controller
 */
public class ViewPlayerUi extends BasePlayerUi {

    public VideoControllerView controllerView;

    public ViewPlayerUi(PlayerListener controller, LocalMediaPlayerWrapper uiView) {
        super(controller, uiView);
        if (controller instanceof VideoControllerView) {
            controllerView = (VideoControllerView) controller;
        }
    }

    @Override
    public boolean isPlaying() {
        return controllerView.isControllerShown();
    }

    /**
     * Show the player UI
     */
    @Override
    public void showControls() {
        if (controllerView != null) {
            controllerView.show();
            controllerView.updatePlayButton();
        }
    }

    /**
     * Hide the player UI
     */
    @Override
    public void hideControls() {
        switch (uiView.getDisplayMode()) {
            case 0:
                ToastUtils.showResText(R.string.player_ui_seek_unable_tip);
                break;
            case 1:
                uiView.reportDoubleClick(3);
                super.hideControls();
                controllerView.hide();
                break;
        }
    }

    @Override
    public void setControlsState(boolean show, boolean tipShow, boolean needSeek) {
        super.setControlsState(show, tipShow, needSeek);
        // Runs after the base class has forwarded the three flags to uiView.reportGestureAction.
        controllerView.updatePlayButton();
    }

    @Override
    public void updateBuffer(int percent, long downloaded, long total) {
        switch (uiView.getDisplayMode()) {
            case 0:
                ToastUtils.showResText(R.string.player_ui_seek_unable_tip);
                break;
            case 1:
                // Only percent is forwarded; downloaded and total are not used.
                controllerView.onBufferingUpdate(percent);
                break;
        }
    }

    @Override
    public void pause() {
        controllerView.hideOtherOverlays();
    }

    @Override
    public void setProgress(int percentage, int position) {
        // percentage and position are not passed on; only updateProgress is called.
        controllerView.updateProgress();
    }

    @Override
    public void setTitle(String title) {
        controllerView.setTitleText(title);
    }

    @Override
    public void stop() {
        controllerView.resetState();
    }

    /**
     * A click on the play button also refreshes the play button state.
     *
     * @param view The clicked view
     */
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (view.getId() == R.id.play_btn && controllerView != null) {
            controllerView.updatePlayButton();
        }
    }

    @Override
    public void prepare() {
        controllerView.sendHideMessage();
    }

    @Override
    public void reset() {
        int mode = uiView.getDisplayMode();
        switch (mode) {
            case 1:
                uiView.reportDoubleClick(1);
                super.reset();
                controllerView.reset(false);
                break;
            case 0:
                ToastUtils.showResText(R.string.player_ui_seek_unable_tip);
                break;
        }
    }

    @Override
    public void toggleFullScreen() {
        // Sent in every display mode, unlike the mode-checked reset and hideControls.
        uiView.reportDoubleClick(2);
    }

    @Override
    public void resume() {
        controllerView.onTouchToggle();
    }

    @Override
    public void mute() {
        int mode = uiView.getDisplayMode();
        // Only mode 1 mutes, and nothing here clears the mute; updateMuteState(false) happens in
        // setSpeed.
        if (mode == 1) {
            controllerView.setMuted(true);
        }
    }

    @Override
    public void setVolume(float volume) {
        controllerView.showVolume(volume);
    }

    /**
     * A value that rounds to zero also switches the mute state on.
     */
    @Override
    public void setSpeed(float currentSpeed) {
        // The float is truncated to an int before VolumeUtils.roundPercent, so 12.9 is passed as
        // 12 and 0.9 as 0.
        float newSpeed = VolumeUtils.roundPercent((int) currentSpeed);
        controllerView.showVolume(newSpeed);
        // showVolume runs before this check, so the controller still shows the value when uiView
        // is null; only the mute update and setPlayerFlag are skipped.
        if (uiView == null) {
            return;
        }
        boolean muted = false;
        if (newSpeed == 0F) {
            muted = true;
            controllerView.updateMuteState(true);
        } else {
            controllerView.updateMuteState(false);
        }
        // The wrapper gets the same flag that updateMuteState just received: true only when the
        // rounded value is exactly 0.
        uiView.setPlayerFlag(muted);
    }
}
