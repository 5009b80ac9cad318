// Stand-in for the Amazon WhisperLink SDK's channel description (com.amazon.whisperlink.transport.
// TransportSpec), which no registry serves: one communication channel by name.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class TransportSpec {
    private final String name;

    public TransportSpec(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Services can be connected over every channel there is (the in-process one). */
    public boolean isConnectable() {
        return true;
    }

    /** Direct connection info needs an external transport; this channel has none. */
    public String getDirectConnectionInfo(String transportId, boolean viaCloud) throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "No direct connection on channel " + name);
    }

    /** Services of this process are handed over in process (TransportCache), never over a transport. */
    public TTransport getTransport(String sid, int timeout) throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "No transport to " + sid + " on channel " + name);
    }

    public TTransport getSecureTransport(String sid, int timeout) throws TTransportException {
        return getTransport(sid, timeout);
    }
}
