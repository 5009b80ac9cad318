/*
 * Moves a player between default, full, float and original screen modes. It keeps the mode in
 * screenState and tells the controller which layout to show. Each switch resumes or pauses
 * playback depending on whether the core is native, full-screen support, auto-play and the saved
 * state. enterFloatScreen moves the player view into a reusable PlayerContainer under a given
 * parent. exitFloatScreen records the original parent and detaches that container, whose detach
 * listener puts the view back and, for player type 2001, calls switchToOriginalScreen.
 */
package app.player2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.raldebex.pl.view.PlayerContainer;

import app.play.PlayerManager;
import app.util.Logger2;

/**
 * 屏幕切换代理
 */
public class ScreenSwitchProxy {

    public Context context;
    public PlayerManager player;
    public ViewGroup originalParent;

    /**
     * Holds the player state captured by enterFloatScreen and exitFloatScreen, read when switching
     * to float or original screen.
     */
    public int savedOrientation;
    /**
     * Values set here: 2 default, 3 full, 257 entering float, 258 exiting float, 513 float shown,
     * 514 original shown. Bit 0x100 marks 257/258 and bit 0x200 marks 513/514, which toggleScreen
     * tests.
     */
    public int screenState;

    public PlayerContainer fullScreenContainer;

    public ScreenSwitchProxy(@NonNull Context context, @NonNull PlayerManager player) {
        this.context = context;
        this.player = player;
    }

    public final void switchToFullScreen() {
        Logger2.d("QT_ScreenSwitchProxy", "switch2FullScreen isFullScreen=" + isFullScreen());

        // A native core skips the play/pause decision; the controller layout changes either way. A
        // previous state of 3 or less resumes playback and a higher one pauses.
        if (!player.isNativeCore() && player.getParams().supportFullScreen) {
            if (player.getPrevState() <= 3) {
                player.startPlayback();
            } else {
                player.pausePlayback();
            }
        }
        player.getParams().controller.showFullScreen();

        screenState = 3;
    }

    public void switchToDefaultScreen() {
        Logger2.d("QT_ScreenSwitchProxy", "switch2DefaultScreen isFullScreen=" + isFullScreen());

        if (!player.isNativeCore()) {
            if (player.getParams().supportFullScreen) {
                if (player.getPrevState() <= 3) {
                    player.startPlayback();
                } else {
                    player.pausePlayback();
                }
            }
        }
        player.getParams().controller.showNormalScreen();

        screenState = 2;
    }

    public void switchToOriginalScreen() {
        Logger2.d("QT_ScreenSwitchProxy", "switch2OriginalScreen mScreenState=" + screenState);

        // Matches 514, so a repeated call does nothing; states 2 and 3 lack bit 0x200 and pass
        // through.
        if ((screenState & 0x202) == 514) {
            return;
        }
        // Non-native cores resume only if the saved state is at most 3, the screen is on and
        // auto-play is set. Native cores only pause, and only when auto-play is off.
        if (!player.isNativeCore()) {
            if (getSavedOrientation() <= 3 && player.isScreenOn() && player.getParams().controller.isAutoPlay()) {
                player.startPlayback();
            } else {
                player.pausePlayback();
            }
        } else {
            if (!player.getParams().controller.isAutoPlay()) {
                player.pausePlayback();
            }
        }
        player.getParams().controller.showNormalScreen();

        screenState = 514;
    }

    public final void switchToFloatScreen() {
        Logger2.d("QT_ScreenSwitchProxy", "switch2FloatScreen mScreenState=" + screenState);

        // Matches 513, making a repeated call a no-op.
        if ((screenState & 0x201) == 513) {
            return;
        }
        if (!player.isNativeCore()) {
            if (getSavedOrientation() <= 3 && player.isScreenOn() && player.getParams().controller.isAutoPlay()) {
                player.startPlayback();
            } else {
                player.pausePlayback();
            }
        } else {
            if (!player.getParams().controller.isAutoPlay()) {
                player.pausePlayback();
            }
        }
        player.getParams().controller.showFloatScreen();

        screenState = 513;
    }

    public void toggleScreen() {
        // Trace: 257 (0x101) goes to float and 258 (0x102) goes to original. 513 and 514 match
        // neither inner test and only reset the video area size. Otherwise 3 returns to default
        // and anything else goes full screen.
        if ((screenState & 0x100) == 256 || (screenState & 0x200) == 512) {
            if ((screenState & 0x101) == 257) {
                switchToFloatScreen();
            } else if ((screenState & 0x102) == 258) {
                switchToOriginalScreen();
            }

            player.setVideoAreaSize(-1, -1);
        } else {
            if (isFullScreen()) {
                // 播放器状态为 5 或 6 时不切回默认屏幕
                if (player != null && player.getParams().supportFullScreen) {
                    if (player.getPlayer().getCurrState() != 6 && player.getPlayer().getCurrState() != 5) {
                        switchToDefaultScreen();
                    }
                }
            } else {
                switchToFullScreen();
            }
        }
    }

    public void enterFloatScreen(FrameLayout floatScreenParent) {
        Logger2.d("QT_ScreenSwitchProxy", "enterFloatScreen mScreenState=" + screenState);

        // A null parent throws, while a repeated call (state already 257) or a missing player
        // simply returns.
        if (floatScreenParent == null) {
            throw new RuntimeException("Float container must not be null!");
        }
        if (screenState == 257) {
            return;
        }
        if (player == null) {
            return;
        }

        // From here on context is the float parent's context; destroyFullScreenView later casts it
        // to Activity.
        context = floatScreenParent.getContext();
        screenState = 257;

        // 保存当前播放状态
        setSavedOrientation(player.getCurrentState());

        if (!player.isNativeCore()) {
            player.pausePlayback();
        }

        // A view can only be added once it has no parent, so it is detached from wherever it sits
        // first.
        if (player.getPlayerView().getParent() != null) {
            ((ViewGroup) player.getPlayerView().getParent()).removeView(player.getPlayerView());
        }

        // Created once with the application context and reused; removeAllViews clears the previous
        // content.
        if (fullScreenContainer == null) {
            fullScreenContainer = new PlayerContainer(context.getApplicationContext());
        }
        fullScreenContainer.removeAllViews();
        fullScreenContainer.setOnAttachStateChangeListener(new PlayerContainer.AttachStateListener() {
            /** Only the detach restores anything; attaching needs no work. */
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Acts only after exitFloatScreen has set originalParent. Clearing it at the end
                // makes later detaches do nothing.
                if (player == null || originalParent == null) {
                    return;
                }

                if (player.getPlayerView() == null) {
                    return;
                }

                ViewGroup viewGroup = (ViewGroup) player.getPlayerView().getParent();
                // The view is moved back only when it sits under some parent other than
                // originalParent.
                if (viewGroup != null && viewGroup != originalParent) {
                    viewGroup.removeView(player.getPlayerView());
                    originalParent.addView(player.getPlayerView());

                    if (player.getPlayerType() == 2001) {
                        switchToOriginalScreen();
                    }
                }
                originalParent = null;
            }
        });
        // The container may still be attached to a previous float parent and must be detached
        // before it is re-added.
        if (fullScreenContainer.getParent() != null) {
            ((ViewGroup) fullScreenContainer.getParent()).removeView(fullScreenContainer);
        }
        fullScreenContainer.addView(player.getPlayerView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        floatScreenParent.addView(fullScreenContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void exitFloatScreen(FrameLayout originalParent) {
        Logger2.d("QT_ScreenSwitchProxy", "exitFloatScreen mScreenState=" + screenState);

        if (screenState == 258) {
            return;
        }
        if (player == null) {
            return;
        }

        context = originalParent.getContext();
        screenState = 258;

        setSavedOrientation(player.getCurrentState());

        if (!player.isNativeCore()) {
            player.pausePlayback();
        }

        // Must be stored before the container is removed, because the detach listener reads it to
        // restore the view.
        this.originalParent = originalParent;
        // Only a view sitting inside a PlayerContainer is handled. Removing that container from
        // its parent triggers the detach listener set up in enterFloatScreen.
        if (player.getPlayerView().getParent() instanceof PlayerContainer) {
            PlayerContainer playerContainer = (PlayerContainer) player.getPlayerView().getParent();
            if (playerContainer.getParent() instanceof ViewGroup) {
                ((ViewGroup) playerContainer.getParent()).removeView(playerContainer);
            }
        }
    }

    public void destroyFullScreenView() {
        Logger2.d("QT_ScreenSwitchProxy", "destroyFullScreenView isFullScreen=" + isFullScreen());

        // Does nothing unless the state is 3 and full screen is allowed.
        if (!isFullScreen()) {
            return;
        }

        if (player != null && player.getParams() != null && player.getParams().supportFullScreen) {
            if (player.getParams().fullScreenLayout != null) {
                player.getParams().fullScreenLayout.removeAllViews();
                player.getParams().fullScreenLayout.setVisibility(View.GONE);
            }
            // Requires context to be an Activity. Clearing the flag and forcing sensor portrait
            // undo the full-screen window.
            Window window = ((Activity) context).getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public boolean isFullScreen() {
        // Full screen needs state 3 and params that allow full screen or vertical full screen.
        return screenState == 3 && player != null && player.getParams() != null && (player.getParams().supportFullScreen || player.getParams().verticalFullScreen);
    }

    public final int getSavedOrientation() {
        return savedOrientation;
    }

    public final void setSavedOrientation(int savedOrientation) {
        this.savedOrientation = savedOrientation;
    }
}
