/*
 * Contract for a media extractor. Callers give it a data or source path, a cache directory, a
 * duration range and track metadata. It then reports the duration, audio and video codecs, track
 * counts, formats, file size and sample count, and can read frames and seek by index. Readiness,
 * initialization, index loading and seekability are separate flags. Codec, track, format and frame
 * reads declare checked exceptions.
 */
package com.raldebex.bpl.common;

import java.util.List;

public interface MediaExtractor {

    void setDataPath(String path);

    void setDurationRange(long start, long end);

    void setSourcePath(String dataPath);

    void setTrackMetadata(List<TrackMetadata> tracks);

    void setCachePath(String cacheDir);

    long getDurationUs();

    boolean hasAudioTrack();

    boolean hasVideoTrack();

    String getVideoCodec() throws Exception;

    String getAudioCodec() throws Exception;

    List<TrackMetadata> getTrackList() throws Exception;

    int getDefaultTrackIndex();

    int getAudioTrackCount();

    int getSubtitleTrackCount();

    boolean isReady();

    void close();

    void flushIndex();

    boolean isCacheValid(String cacheDir);

    boolean isFileComplete(String cacheDir, long totalSize);

    List<FormatMetadata> getFormats() throws Exception;

    int getMaxInputSize();

    boolean isIndexLoaded();

    boolean isInitialized();

    boolean isSeekable();

    int getSampleCount();

    long getFileSize();

    /**
     * The result type is left open as Object, and callers must cast it.
     */
    Object readFrame(int i, int sampleTime, boolean isAudio) throws Exception;

    void seekToIndex(int i, int cid);
}
