// Stand-in for the Amazon Fling SDK's player error (com.amazon.whisperlink.service.fling.media.
// SimplePlayerException), which no registry serves: a failed player call with its kind.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.TException;

import playback.PlayerError;

public class SimplePlayerException extends TException {
    public final PlayerError error;

    public SimplePlayerException(PlayerError error, String message) {
        super(message);
        this.error = error;
    }
}
