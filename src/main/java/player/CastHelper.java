package player;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.player3.PlayerUIEntity;
import feature.CastManager;

/**
 * Starts casting a playlist from outside the player (the navigation helper when a device is
 * connected): the same as the player's own cast entry, CastManager.castVideos.
 */
public final class CastHelper {

    public static final Companion Companion = new Companion();

    private static final CastHelper INSTANCE = new CastHelper();

    public void startCast(AppCompatActivity activity, List<PlayerUIEntity> videos, int index, String from) {
        CastManager.getInstance().castVideos(activity, videos, index, from);
    }

    public static final class Companion {
        private Companion() {
        }

        public CastHelper getInstance() {
            return INSTANCE;
        }
    }
}
