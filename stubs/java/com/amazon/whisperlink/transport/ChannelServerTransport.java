// Stand-in for the Amazon WhisperLink SDK's channel server transport (com.amazon.whisperlink.
// transport.n), which no registry serves: the server transport of one external channel, handing
// listen, accept and close on to the channel's own server transport.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TServerTransport;

public class ChannelServerTransport extends TServerTransport {
    private final TServerTransport server;
    private final String channel;

    public ChannelServerTransport(TServerTransport server, String channel) {
        this.server = server;
        this.channel = channel;
    }

    @Override
    public void listen() throws TTransportException {
        server.listen();
    }

    @Override
    protected TTransport acceptImpl() throws TTransportException {
        return server.accept();
    }

    @Override
    public void close() {
        server.close();
    }

    @Override
    public void interrupt() {
        server.interrupt();
    }

    @Override
    public String toString() {
        return "ChannelServerTransport[" + channel + "]";
    }
}
