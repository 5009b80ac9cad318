package j3;

import com.google.android.exoplayer2.extractor.Extractor;

/**
 * The player's extractor: ExoPlayer 2.19.1's
 * {@link Extractor} with the three calls ExoMediaPlayer makes on each extractor of a source.
 */
public interface PlayerExtractor extends Extractor {

    /** Releases the extractor (ExoMediaPlayer.releaseTracks). */
    default void i() {
        release();
    }

    /** Drops buffered track state (ExoMediaPlayer.resetTrackBuffers); a library extractor keeps none. */
    default void resetTrackBuffers() {
    }

    /** The audio track and selected track index chosen by the player, for extractors that read them. */
    default void l(int audioTrack, int selectedTrackIndex) {
    }
}
