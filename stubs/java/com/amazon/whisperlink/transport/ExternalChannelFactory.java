// Stand-in for the Amazon WhisperLink SDK's external channel factory (com.amazon.whisperlink.
// transport.f), which no registry serves: one network channel of the device (e.g. "inet") that
// makes the server transports the platform core serves on.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TServerTransport;

public interface ExternalChannelFactory {
    /** The channel id. */
    String getChannelId();

    /** A server transport for plain connections. */
    TServerTransport getServerTransport() throws TTransportException;

    /** A server transport for secure connections. */
    TServerTransport getSecureServerTransport() throws TTransportException;

    /** Whether the channel is up (this device has a route on it). */
    boolean isAvailable();

    /** This device's route on the channel. */
    discovery.rpc.Route getRoute() throws TTransportException;

    void start();

    void stop();
}
