/*
 * Wraps a native demuxer: initExtractor opens an input through native code, and the later queries,
 * stream count, per-stream format and track metadata, index tables, demuxer name and brand, are
 * each answered by native calls rather than by Java fields. loadFormat and loadTrack share one
 * pattern: ask for the stream count, then fill one fresh metadata object per stream index in
 * order. loadIndex sizes the caller's index arrays before native code fills them, and
 * releaseExtractor hands back the native resources.
 */
package com.google.android.exoplayer2.ext.ffmpeg.convert;

import com.raldebex.bpl.common.FFmpegExtractorCheckpoint;
import com.raldebex.bpl.common.FormatMetadata;
import com.raldebex.bpl.common.IndexMetadata;
import com.raldebex.bpl.common.TrackMetadata;

import java.util.ArrayList;
import java.util.List;

public class FFmpegExtractor {
    public long ffNativeContext;
    private FormatMetadata formatMetadata;

    private native int nativeInitExtractor(String inputMrl, long startTime, int demuxType, int analyzeDuration,
                                           long duration, int probeSize,
                                           long nativeFile, FFmpegExtractorCheckpoint aacExtensionCheckpoint);

    private native int loadTrack(int index, TrackMetadata trackMetadata);

    private native int loadFormat(int index, FormatMetadata formatMetadata);

    private native void nativeReleaseExtractor();

    private native int loadIndex(int index, int type, IndexMetadata indexMetadata, boolean loadDuration);

    private native String getDemuxName();

    private native String getGetMajorbrand();

    private native int hasBFrame();

    private native int getIndexSize(int index, int type);

    private native int getStreamNumbers();

    public String ffmpegGetDemuxName() {
        return getDemuxName();
    }

    public String ffmpegGetMajorbrand() {
        return getGetMajorbrand();
    }

    public int hasBFrames() {
        return hasBFrame();
    }

    /**
     * Forwards its arguments in the same order to the native initializer and returns its status
     * code unchanged.
     */
    public int initExtractor(
            String mPath,
            long timeUs,
            int audioLanguageIndex,
            int vbrSubtitleEncoding,
            long subtitleTrackWeightThreshold,
            int audioStreamTypeMimeTypeIndex,
            long nativeFile,
            FFmpegExtractorCheckpoint aacExtensionCheckpoint) {
        return nativeInitExtractor(mPath, timeUs, audioLanguageIndex, vbrSubtitleEncoding, subtitleTrackWeightThreshold,
                audioStreamTypeMimeTypeIndex, nativeFile, aacExtensionCheckpoint);
    }

    /**
     * Returns an empty list when the stream count is zero or negative; otherwise one
     * FormatMetadata per stream index from 0 to count-1, with the native per-stream return code
     * ignored.
     */
    public List<FormatMetadata> loadFormat() {
        List<FormatMetadata> formatMetadataList = new ArrayList<>();
        int count = getStreamNumbers();
        if (count <= 0) {
            return formatMetadataList;
        }
        for (int i = 0; i < count; i++) {
            FormatMetadata formatMetadata = new FormatMetadata();
            loadFormat(i, formatMetadata);
            formatMetadataList.add(formatMetadata);
        }
        return formatMetadataList;
    }

    /**
     * Asks native code for the entry count of the given stream and type, allocates parallel
     * offset, size, flag and time arrays of that length, plus durations only when loadDuration is
     * set, then lets native code fill them.
     */
    public int loadIndex(
            IndexMetadata mIndexTrackLiveData,
            int index, int type, boolean loadDuration
    ) {
        int count = getIndexSize(index, type);
        if (count <= 0) {
            // A zero or negative count is passed back as is and leaves the caller's arrays
            // untouched.
            return count;
        }
        mIndexTrackLiveData.offsetArray = new long[count];
        mIndexTrackLiveData.sizeArray = new int[count];
        mIndexTrackLiveData.flagArray = new int[count];
        mIndexTrackLiveData.timeArray = new long[count];
        if (loadDuration) {
            mIndexTrackLiveData.durationArray = new long[count];
        }
        count = loadIndex(index, type, mIndexTrackLiveData, loadDuration);
        // Clamps the native result so that any non-negative value becomes 0, while a negative one,
        // for example -3, is returned as -3.
        return Math.min(count, 0);
    }

    /**
     * Builds one TrackMetadata per stream index the same way loadFormat does, ignoring the
     * per-track native return code.
     */
    public List<TrackMetadata> loadTrack() {
        List<TrackMetadata> formatMetadataList = new ArrayList<>();
        int count = getStreamNumbers();
        if (count <= 0) {
            return formatMetadataList;
        }
        for (int i = 0; i < count; i++) {
            TrackMetadata trackMetadata = new TrackMetadata();
            loadTrack(i, trackMetadata);
            // For tracks whose type is 2, hasBFrame comes from a query that takes no stream index,
            // so every such track gets the same flag, true only when native code returns exactly
            // 1.
            if (trackMetadata.type == 2) {
                trackMetadata.hasBFrame = hasBFrame() == 1;
            }
            formatMetadataList.add(trackMetadata);
        }
        return formatMetadataList;
    }

    public void releaseExtractor() {
        nativeReleaseExtractor();
    }
}
