/*
 * Abstract VideoPlayerView that forwards most calls to a LocalMediaPlayerWrapper (uiView);
 * isPreparedPause instead asks the PlayerListener controller. Subclasses supply the rest of the
 * interface. eventListener is optional, is set through setEventListener, and is read only by
 * updateSize. Several answers come from wrapper methods with other names: isFullScreen from
 * isMuted2, isAutoPlay from isImeShowing and isReady from isDirectPlay.
 */
package app.player3;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.raldebex.pl.ui.LocalMediaPlayerWrapper;

import app.player4.PlayerListener;
import app.player4.VideoPlayerView;

public abstract class BasePlayerUi implements VideoPlayerView {

    public PlayerListener controller;
    public PlayerEvents eventListener;
    public LocalMediaPlayerWrapper uiView;

    public BasePlayerUi(PlayerListener controller, LocalMediaPlayerWrapper uiView) {
        this.controller = controller;
        this.uiView = uiView;
    }

    @Override
    public boolean isFullScreen() {
        return uiView.isMuted2();
    }

    @Override
    public void setControlsState(boolean show, boolean tipShow, boolean needSeek) {
        uiView.reportGestureAction(show, tipShow, needSeek);
    }

    @Override
    public void attachView(View view) {
        if (uiView != null) {
            uiView.onControllerViewClick(view);
        }
    }

    @Override
    public boolean isPreparedPause() {
        return controller.isPreparedPause();
    }

    @Override
    public void updateSize(int width, int height) {
        // only event 4353 is forwarded to the listener
        if (width == 4353 && eventListener != null) {
            // The event code travels as the first argument; the other three arguments are fixed at
            // 0, "" and 0.
            eventListener.onError2(width, 0, "", 0);
        }
    }

    @Override
    public void reportError(int what, int extra) {
        uiView.handleCode(what, extra, "", 0);
    }

    /** True while the player's activity shows picture-in-picture. */
    @Override
    public boolean isInPipMode() {
        // The API 24 check comes first because isInPictureInPictureMode is only available from
        // that level. && stops before the call on older devices, or when the context is not an
        // Activity.
        return Build.VERSION.SDK_INT >= 24 && uiView.context instanceof Activity
                && ((Activity) uiView.context).isInPictureInPictureMode();
    }

    @Override
    public boolean isAutoPlay() {
        return uiView.isImeShowing();
    }

    @Override
    public boolean isReady() {
        return uiView.isDirectPlay();
    }

    /**
     * Empty. ViewPlayerUi calls this and hideControls through super, so neither adds any step
     * there.
     */
    @Override
    public void reset() {
    }

    @Override
    public void hideControls() {
    }

    @Override
    public void release() {
        uiView.onBottomTouched();
    }

    public void setEventListener(PlayerEvents eventListener) {
        this.eventListener = eventListener;
    }
}
