// Stand-in for the Amazon WhisperLink SDK's connection transport (com.amazon.whisperlink.transport.
// TWhisperLinkTransport), which no registry serves: a connection from another device with its
// WhisperLink headers (HeaderTransport's members and the ones below). No network channel runs
// here, so no instance is ever made.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public abstract class TWhisperLinkTransport extends HeaderTransport {
    /** The id of the app that made the connection. */
    public abstract String getAppId();

    /** The uuid of the device that made the connection and the channel it names, for the registrar. */
    public abstract String getRemoteDeviceUuid();

    public abstract String getRemoteChannel();

    /** Whether the connection comes straight from an app (not through a platform). */
    public abstract boolean isDirectAppConnection();

    /** Whether the connection carries an associated second transport, and that transport. */
    public abstract boolean hasAssociatedTransport();

    public abstract TTransport getAssociatedTransport();

    /** Pairs this transport with the other end of a bridge. */
    public abstract void setExternalTransport(TWhisperLinkTransport other);

    public abstract void setServiceTransport(TWhisperLinkTransport other);

    /** Sends the response headers. */
    public abstract void sendResponseHeaders() throws TTransportException;
}
