package player;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.decoder.VideoPlayerPresenter;
import app.player3.PlayerUIEntity;

/**
 * The player's cast entry (controller cast button, settings cast item): hands the videos to
 * CastHelper, which lets the user pick the device. Needs an activity context.
 */
public final class CastManager {

    private static final CastManager INSTANCE = new CastManager();

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void castVideos(Context context, List<PlayerUIEntity> videos, int index, String from) {
        if (context instanceof AppCompatActivity) {
            CastHelper.Companion.getInstance().startCast((AppCompatActivity) context, videos, index, from);
        }
    }

    /** Casts what the player plays now (the video at url); without a current player, nothing. */
    public void startCast(Context context, String url, String title, String from) {
        VideoPlayerPresenter presenter = VideoPlayerPresenter.getInstance();
        if (presenter != null) {
            castVideos(context, presenter.getPlaylist(), presenter.getCurrentIndex(), from);
        }
    }
}
