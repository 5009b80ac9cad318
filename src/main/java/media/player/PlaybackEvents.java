/*
 * Read-only view of playback: state, progress, ready and completed flags, track and media groups,
 * and keyed track queries.
 */
package media.player;

import app.media.track.TrackGroup2;

public interface PlaybackEvents {
    int getState();

    int getProgress();

    TrackGroup2 getTrackInfo();

    TrackGroup2 getMediaInfo();

    boolean isReady();

    boolean isCompleted();

    boolean hasTrack(String key);

    boolean isSelected(String key);
}
