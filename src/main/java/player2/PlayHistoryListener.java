package player2;

import app.player3.PlayerUIEntity;

public interface PlayHistoryListener {
    /**
     * Carries the full-screen state at the moment the video changes.
     */
    void onVideoChanged(String currUrl, boolean isFullScreen, PlayerUIEntity playerUIEntity);
}
