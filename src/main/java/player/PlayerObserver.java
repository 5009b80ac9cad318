/*
 * Smaller observer contract with no default methods: implementers report seek position, readiness,
 * state and play, pause and buffering status, and receive seek, source, title and track-list
 * changes.
 */
package player;

import com.raldebex.bpl.common.TrackMetadata;

import java.util.List;

public interface PlayerObserver {
    int getSeekPosition();

    void onSeekTo(int currCodecId, int sec);

    boolean isReady();

    void onSourceChanged(String source);

    void onTitleChanged(String title);

    int getCurrState();

    void onTrackListChanged(List<TrackMetadata> tracks);

    boolean isPausedNow();

    boolean isPlayingNow();

    boolean isBufferingNow();
}
