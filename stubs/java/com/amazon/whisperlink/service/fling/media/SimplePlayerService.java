// Stand-in for the Amazon Fling SDK's media player service interface (com.amazon.whisperlink.service.
// fling.media, short name b), which no registry serves: what a Fire TV's player offers a phone.
// S sets the media source, m plays, c pauses, s seeks, stop stops; a/b set and read mute, d and
// getVolume the volume, e the media info, f the position update interval, g the player style, h
// whether a mime type plays, i sends a command; f0/E add and remove a status callback.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;

import discovery.rpc.DeviceCallback;
import playback.SeekMode;

public interface SimplePlayerService {
    void S(String session, String url, boolean async, boolean startInPausedMode, String senderName) throws TException;

    void a(boolean mute) throws TException;

    boolean b() throws TException;

    void c() throws TException;

    void d(double volume) throws TException;

    SimplePlayerMediaInfo e() throws TException;

    void f(long intervalMillis) throws TException;

    void f0(DeviceCallback caller) throws TException;

    void E(DeviceCallback caller) throws TException;

    void g(String style) throws TException;

    long getDuration() throws TException;

    long getPosition() throws TException;

    SimplePlayerStatus getStatus() throws TException;

    double getVolume() throws TException;

    boolean h(String mimeType) throws TException;

    void i(String command) throws TException;

    void m() throws TException;

    void s(SeekMode mode, long positionInMillis) throws TException;

    void stop() throws TException;
}
