// Stand-in for the Amazon WhisperLink SDK's connection transport (com.amazon.whisperlink.transport.
// TWhisperLinkTransport), which no registry serves: a connection from another device with its
// WhisperLink headers, under the short names the platform core calls (HeaderTransport's long names
// beside them). No network channel runs here, so no instance is ever made.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public abstract class TWhisperLinkTransport extends HeaderTransport {
    /** The connection id. */
    public String C() {
        return getConnectionId();
    }

    /** The service the connection asks for. */
    public String I() {
        return getServiceId();
    }

    /** The uuid of the device the connection comes from. */
    public String K() {
        return getUuid();
    }

    /** The channel the connection came in on. */
    public String z() {
        return getChannel();
    }

    /** Answers the connection's request with that status. */
    public void X(int status) {
        setHttpStatus(status);
    }

    /** The id of the app that made the connection. */
    public abstract String g();

    /** The uuid of the device that made the connection and the channel it names, for the registrar. */
    public abstract String E();

    public abstract String J();

    /** Whether the connection comes straight from an app (not through a platform). */
    public abstract boolean O();

    /** Whether the connection carries an associated second transport, and that transport. */
    public abstract boolean M();

    public abstract TTransport x();

    /** Pairs this transport with the other end of a bridge. */
    public abstract void c0(TWhisperLinkTransport other);

    public abstract void d0(TWhisperLinkTransport other);

    /** Sends the response headers. */
    public abstract void t() throws TTransportException;
}
