// Stand-in for the Amazon Fling SDK's receiver media player (com.amazon.whisperplay.fling.media.
// service, short name a), which no registry serves: the player a Fire TV's Fling player service
// drives.
package com.amazon.whisperplay.fling.media.service;

import media.MediaInfo;

public interface ReceiverMediaPlayer {
    /** Told each status change with the player's clock offset. */
    interface StatusListener {
        void onStatusChange(ReceiverPlayerStatus status, long clockOffset);
    }

    /** How a seek position is read. */
    enum PositionMode {
        Absolute, Relative
    }

    void setMediaSource(String session, String url, boolean async, boolean startInPausedMode);

    void setMute(boolean mute);

    boolean isMute();

    void pause();

    void setVolume(double volume);

    MediaInfo getMediaInfo();

    void setPositionUpdateInterval(long intervalMillis);

    void setPlayerStyle(String style);

    long getDuration();

    long getPosition();

    ReceiverPlayerStatus getStatus();

    double getVolume();

    boolean isMimeTypeSupported(String mimeType);

    void sendCommand(String command);

    void addStatusListener(StatusListener listener);

    void seek(PositionMode mode, long positionInMillis);

    void play();

    void removeStatusListener(StatusListener listener);

    void stop();
}
