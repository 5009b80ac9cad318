package player2;

import android.content.Context;

import com.raldebex.md.database.entity.video.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import app.decoder.CastPlayerPresenter;
import app.decoder.VideoPlayerPresenter;
import app.navigation.PlayerHelper;
import app.player3.PlayerUIEntity;

/**
 * Opens the video player from places that hold player entities (the cast device list, the home
 * cast bar): the list is handed to PlayerHelper, which starts the player through the app's
 * navigation.
 */
public final class PlayerLauncher {

    public static final Companion Companion = new Companion();

    private static final PlayerLauncher INSTANCE = new PlayerLauncher();

    /** Plays entities from index on. An empty list or an index outside it does nothing. */
    public void launch(Context context, List<PlayerUIEntity> entities, int index, String from) {
        if (entities == null || index < 0 || index >= entities.size()) {
            return;
        }
        List<VideoInfo> videos = new ArrayList<>(entities.size());
        for (PlayerUIEntity entity : entities) {
            videos.add(entity.getVideoInfo());
        }
        PlayerHelper.INSTANCE.startPlayer(context, index, videos, null, null, false, from, true);
    }

    /**
     * Reopens the player on what it is playing now, or, once the local player has handed its video
     * to a TV (and was released), on what the TV plays; with neither nothing opens.
     */
    public void launch(Context context, String from) {
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        if (presenter == null) {
            presenter = CastPlayerPresenter.Companion.getInstance();
        }
        if (presenter != null) {
            launch(context, presenter.getPlaylist(), presenter.getCurrentIndex(), from);
        }
    }

    /** The given list from index on, or, with no list, what the player is playing now. */
    public void launchWithOptions(Context context, List<PlayerUIEntity> entities, int index, String from) {
        if (entities == null || entities.isEmpty()) {
            launch(context, from);
        } else {
            launch(context, entities, index, from);
        }
    }

    /** Default-argument bridge: bit 2 drops the list, bit 4 starts at index 0. */
    public static void launchWithOptions$default(PlayerLauncher launcher, Context context, List<PlayerUIEntity> entities,
                                                 int index, String from, int mask, Object unused) {
        if ((mask & 2) != 0) {
            entities = null;
        }
        if ((mask & 4) != 0) {
            index = 0;
        }
        launcher.launchWithOptions(context, entities, index, from);
    }

    public static final class Companion {
        private Companion() {
        }

        public PlayerLauncher getInstance() {
            return INSTANCE;
        }
    }
}
