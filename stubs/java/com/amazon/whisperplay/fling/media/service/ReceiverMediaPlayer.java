// Stand-in for the Amazon Fling SDK's receiver media player (com.amazon.whisperplay.fling.media.
// service, short name a), which no registry serves: the player a Fire TV's Fling player service
// drives. k sets the media source, m plays, c pauses, l seeks, stop stops; a/b set and read mute,
// d and getVolume the volume, e the media info, f the position update interval, g the player
// style, h whether a mime type plays, i sends a command; j/n add and remove a status listener.
package com.amazon.whisperplay.fling.media.service;

import media.MediaInfo;

public interface ReceiverMediaPlayer {
    /** Told each status change with the player's clock offset. */
    interface StatusListener {
        void a(ReceiverPlayerStatus status, long clockOffset);
    }

    /** How a seek position is read. */
    enum PositionMode {
        Absolute, Relative
    }

    void k(String session, String url, boolean async, boolean startInPausedMode);

    void a(boolean mute);

    boolean b();

    void c();

    void d(double volume);

    MediaInfo e();

    void f(long intervalMillis);

    void g(String style);

    long getDuration();

    long getPosition();

    ReceiverPlayerStatus getStatus();

    double getVolume();

    boolean h(String mimeType);

    void i(String command);

    void j(StatusListener listener);

    void l(PositionMode mode, long positionInMillis);

    void m();

    void n(StatusListener listener);

    void stop();
}
