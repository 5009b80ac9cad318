package player2;

import app.player3.PlayerUIEntity;

public interface PlayHistoryListener {
    /**
     * The favourites store, looked up through ServiceProvider: the player tells it when the user
     * adds the playing video to favourites (true) or removes it (false).
     */
    void onVideoChanged(String currUrl, boolean isFullScreen, PlayerUIEntity playerUIEntity);
}
