// Stand-in for the Amazon WhisperLink SDK's transport manager (com.amazon.whisperlink.transport.
// TransportManager), which no registry serves. The only channel is "cache": services of this
// process reached in process (TransportCache). There is no network channel, so no other device is
// reachable and no external transport can be made. ApiLevel names the API levels of the
// registrar's connection info.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TServerTransport;
import org.apache.thrift.transport.TTransportException;

import discovery.rpc.Description;

public class TransportManager {
    public enum ApiLevel {
        API_LEVEL1,
        API_LEVEL2
    }

    private static final TransportManager INSTANCE = new TransportManager();

    private final TransportSpec cache = new TransportSpec("cache");

    public static TransportManager getInstance() {
        return INSTANCE;
    }

    public TransportSpec[] getTransports() {
        return new TransportSpec[] {cache};
    }

    public TransportSpec findTransport(String name) {
        return cache.getName().equals(name) ? cache : null;
    }

    public TransportSpec getTransport(String name) throws TTransportException {
        TransportSpec spec = findTransport(name);
        if (spec == null) {
            throw new TTransportException(TTransportException.NOT_OPEN, "No channel " + name);
        }
        return spec;
    }

    /** The server side of a service on a channel: on "cache" the service is reached in process. */
    public TServerTransport openTransport(Description description, TransportSpec channel, int timeout) throws TTransportException {
        if (channel == cache) {
            return new CachedTransport();
        }
        throw new TTransportException(TTransportException.NOT_OPEN, "No channel for " + (description == null ? null : description.sid));
    }

    public TServerTransport createExternalServerTransport(String channel, boolean viaCloud) throws TTransportException {
        throw new TTransportException(TTransportException.NOT_OPEN, "No external transport on " + channel);
    }
}
