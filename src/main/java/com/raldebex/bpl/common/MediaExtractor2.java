package com.raldebex.bpl.common;

import java.util.List;

/**
 * A demuxer of the player's media: where it reads from, the tracks and formats it found, its index
 * and frames. ExoMediaSource hands these calls to the one it wraps; what a demuxer does not keep
 * reads as empty (0, false or null).
 */
public interface MediaExtractor2 {

    void setSourcePath(String path);

    void setDataPath(String dataPath);

    void setTrackMetadata(List<TrackMetadata> trackMetadata);

    boolean isFileComplete(String path, long initSize);

    void flushIndex();

    int getDefaultTrackIndex();

    boolean isInitialized();

    boolean hasAudioTrack();

    String getVideoCodec() throws Exception;

    String getAudioCodec() throws Exception;

    List<FormatMetadata> getFormats() throws Exception;

    List<TrackMetadata> getTrackList() throws Exception;

    default void setCachePath(String cachePath) {
    }

    default void onMoovRead(long moovSize, long available) {
    }

    default boolean isReady() {
        return false;
    }

    default Object readFrame(int trackIndex, int offset, boolean fast) throws Exception {
        return null;
    }

    default int getState() {
        return 0;
    }

    default long getFileSize() {
        return 0L;
    }

    default long getDurationUs() {
        return 0L;
    }

    default boolean isSeekable() {
        return false;
    }

    default int getSampleCount() {
        return 0;
    }

    default boolean isEncryptedPath(String path) {
        return false;
    }

    default int getAudioTrackCount() {
        return 0;
    }

    default int getSubtitleTrackCount() {
        return 0;
    }

    default void seekToIndex(int index, int frameIndex) {
    }

    default boolean hasVideoTrack() {
        return false;
    }

    default int getMaxInputSize() {
        return 0;
    }

    default boolean isIndexLoaded() {
        return false;
    }
}
