package player;

/**
 * What QtDemuxer asks of the player that owns it: whether to run the FFmpeg demuxer (and with a
 * saved checkpoint, and for Matroska), and where to send its status and errors. A player that does
 * not enable the demuxer leaves it off.
 */
public interface PlayerCallback {

    void onDemuxerStatusChanged(int status);

    default boolean isDemuxerEnabled() {
        return false;
    }

    default boolean isCheckpointEnabled() {
        return false;
    }

    default boolean isMkvSupported() {
        return false;
    }

    default void reportError(String message) {
    }
}
