// Stand-in for the Amazon Fling SDK's media player service interface (com.amazon.whisperlink.service.
// fling.media, short name b), which no registry serves: what a Fire TV's player offers a phone.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;

import discovery.rpc.DeviceCallback;
import playback.SeekMode;

public interface SimplePlayerService {
    void setMediaSource(String session, String url, boolean async, boolean startInPausedMode, String senderName) throws TException;

    void setMute(boolean mute) throws TException;

    boolean isMute() throws TException;

    void pause() throws TException;

    void setVolume(double volume) throws TException;

    SimplePlayerMediaInfo getMediaInfo() throws TException;

    void setPositionUpdateInterval(long intervalMillis) throws TException;

    void addStatusCallback(DeviceCallback caller) throws TException;

    void removeStatusCallback(DeviceCallback caller) throws TException;

    void setPlayerStyle(String style) throws TException;

    long getDuration() throws TException;

    long getPosition() throws TException;

    SimplePlayerStatus getStatus() throws TException;

    double getVolume() throws TException;

    boolean isMimeTypeSupported(String mimeType) throws TException;

    void sendCommand(String command) throws TException;

    void play() throws TException;

    void seek(SeekMode mode, long positionInMillis) throws TException;

    void stop() throws TException;
}
