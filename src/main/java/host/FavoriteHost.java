package host;

import app.player3.PlayerUIEntity;

/**
 * The host app's favourites store, looked up through ServiceProvider: the player tells it when the
 * user adds the playing video to favourites or removes it.
 */
public interface FavoriteHost {
    void updateFavorite(String presenterKey, boolean favorite, PlayerUIEntity video);
}
