/*
 * Adapts a MediaPlayerCore to PlayerHost by forwarding each query or command, checking for a null
 * player first. After release(), queries return defaults (false, 0, -1 or null) and commands do
 * nothing. The adapter also holds at most one PlayerController. attachController swaps in a new
 * controller: it destroys the old one and removes its view, adds the new view to the player, and
 * registers this adapter as the controller's listener, so the controller reads playback state back
 * through this host.
 */
package app.media.controller;

import android.view.View;

import app.util.Logger2;

import com.raldebex.bpl.MediaPlayerCore;

import video.surface.VideoSurface;

import subtitle.BaseSubtitleEntity;

public class MediaPlayerHostAdapter implements PlayerHost {
    /**
     * Set to null by release(); every PlayerHost method checks it, so the adapter stays callable
     * afterwards.
     */
    public MediaPlayerCore player;
    /**
     * The attached controller, or null; replaced by attachController and cleared by
     * removeController.
     */
    public PlayerController controller;

    public MediaPlayerHostAdapter(MediaPlayerCore player) {
        this.player = player;
    }

    @Override
    public boolean isLoading() {
        if (player != null) {
            return player.isSurfaceSupported();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            return player.isPlayerPrepared();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        if (player != null) {
            return player.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public void setSize(int width, int height) {
        if (player != null) {
            player.setVideoSizeHint(width, height);
        }
    }

    @Override
    public void setScale(float scale) {
        if (player != null) {
            player.setScale(scale);
        }
    }

    @Override
    public void setVolume(float scaleLeftVolume, float scaleRightVolume) {
        if (player != null) {
            player.setVolumeLevels(scaleLeftVolume, scaleRightVolume);
        }
    }

    @Override
    public boolean isPaused() {
        if (player != null) {
            // State 4 is the one a pause moves the player to.
            return player.getCurrState() == 4;
        }
        return false;
    }

    @Override
    public boolean isInPlaybackState() {
        if (player != null) {
            return player.isInPlaybackState();
        }
        return false;
    }

    @Override
    public BaseSubtitleEntity getCC() {
        if (player != null) {
            return player.getCC();
        }
        return null;
    }

    @Override
    public int getCurrState() {
        if (player != null) {
            return player.getCurrState();
        }
        // -1 is the value when no player is held; isPaused compares against 4, so it also reads
        // false then.
        return -1;
    }

    @Override
    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public VideoSurface getSurfaceView() {
        if (player != null) {
            return player.getSurfaceView();
        }
        return null;
    }

    /**
     * Does nothing if either the controller or the player is null, so a released adapter accepts
     * no controller.
     */
    public void attachController(PlayerController controller) {
        if (controller == null || player == null) {
            return;
        }
        Logger2.log("QT_PlayerControllerViewManager", "add");
        // Equal ids count as the same controller even for different objects, so the new one is
        // ignored and the old stays attached.
        if (this.controller != null && this.controller.getControllerId() == controller.getControllerId()) {
            return;
        }
        if (this.controller != null) {
            this.controller.destroy();
            View oldControllerView = this.controller.getView();
            if (oldControllerView != null) {
                player.removeView(oldControllerView);
            }
        }
        this.controller = controller;
        View v = controller.getView();
        // Android's addView throws when the child already has a parent, so a view that is already
        // placed is left where it is.
        if (v != null && v.getParent() == null) {
            player.addView(v);
        }
        // The listener is set before initView, so the controller already has its host when
        // initView runs.
        controller.setControllerListener(this);
        controller.initView();
    }

    public PlayerController getController() {
        return controller;
    }

    /**
     * Removes the view before destroying the controller; clearing the field lets a later attach
     * proceed without the same-id check.
     */
    public void removeController() {
        Logger2.log("QT_PlayerControllerViewManager", "remove");
        if (controller == null || player == null) {
            return;
        }
        View v = controller.getView();
        if (v != null) {
            player.removeView(v);
        }
        controller.destroy();
        controller = null;
    }

    @Override
    public void setVideoLayout(int layout) {
        if (player != null) {
            player.setVideoLayout(layout);
        }
    }

    /**
     * Drops only the player; the controller stays referenced, and removeController then returns
     * early because player is null.
     */
    public void release() {
        Logger2.log("QT_PlayerControllerViewManager", "destroy");
        player = null;
    }

    /**
     * Returns false when no controller is attached.
     */
    public boolean shouldMeasureOnRotate() {
        if (controller != null) {
            return controller.shouldMeasureWhenOrientationChange();
        }
        return false;
    }
}
