package com.raldebex.bpl.common;

import com.google.android.exoplayer2.Format;

/**
 * What the player's extractors and renderers report back to the player that built them: format
 * changes, first-frame timing, codec problems, the source file and their log lines.
 */
public interface MediaExtractor2 {

    void onVideoInputFormatChanged(Format format);

    void onVideoOutputFormatChanged();

    void onAudioOutputFormatChanged();

    void onFirstFrameCost(int speed, long cost);

    void logInfo(String tag, String msg);

    void logError(String tag, String msg);

    void logDebug(String tag, String msg);

    void logException(String tag, Throwable tr);

    void onCodecNoOutput(int noOutputCounter);

    void onHardCodecUnsupported(int defaultSize, String mimeType);

    void onMimeTypeUnsupported(String mimeType);

    void onHardCodecInitError(String mimeType);

    void onSourceFile(String filePath);

    void onException(Exception exception);

    void onCodecAdvanceInitStatus(boolean support);

    void onDecodeInit(long eventTime, long decodedFramesNum, long droppedFramesNum, long mergeChildCount, int droppedFrames);

    void onHardwareEnabled();
}
