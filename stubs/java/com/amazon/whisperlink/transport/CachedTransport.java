// Stand-in for the Amazon WhisperLink SDK's in-process server transport (com.amazon.whisperlink.
// transport.CachedTransport), which no registry serves: a service on the "cache" channel is handed
// to TransportCache and called in process, so this transport never accepts a connection.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public class CachedTransport extends TServerTransport {
    @Override
    public void listen() {
    }

    @Override
    public void close() {
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "In-process services take no connections");
    }
}
