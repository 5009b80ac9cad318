package com.raldebex.dl.bt.exception;

import com.raldebex.dl.exception.TorrentException;

/**
 * An error alert of the torrent session (session, listen or port-mapping error), with the native
 * error code.
 */
public final class SessionAlertErrorException extends TorrentException {
    public SessionAlertErrorException(int code, String message) {
        super(code, message);
    }
}
