/*
 * Callbacks that a player UI sends to its owner about playback, buffering, size, track, title and
 * subtitle changes, plus queries for its mute, full-screen and lock state.
 */
package app.player3;

import androidx.annotation.NonNull;

import app.media.track.TrackGroup2;
import playback.PlayerEventsDefaults;

public interface PlayerEvents {

    void onCompleted();

    void onPlayerPause();

    /**
     * BasePlayerUi.updateSize calls this with 4353 as topHeight and with 0, "" and 0 for the rest.
     */
    void onError2(int topHeight, int bottomHeight, String tag, int w);

    void onStart();

    void onRetry();

    void onVolumeChanged(int percent);

    void onSeekTo(int duration);

    void onSourceChanged(boolean visible, @NonNull TrackGroup2 target, boolean show);

    void onSizeChanged(int width, int videoWidth, int height);

    boolean isMuted();

    void onCurrentCore(int core);

    boolean isFullScreen();

    void onMediaInfoBufferingEnd();

    void onMediaInfoBufferingStart();

    void onPrepared();

    void onTitleChanged(String title);

    boolean isLocked();

    void onSubtitleChanged(String path);

    /**
     * Implementers can override this; otherwise the answer comes from PlayerEventsDefaults.
     */
    default boolean useDefaultHandling() {
        return PlayerEventsDefaults.useDefaultHandling(this);
    }
}
