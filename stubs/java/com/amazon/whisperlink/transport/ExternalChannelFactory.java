// Stand-in for the Amazon WhisperLink SDK's external channel factory (com.amazon.whisperlink.
// transport.f), which no registry serves: one network channel of the device (e.g. "inet") that
// makes the server transports the platform core serves on.
package com.amazon.whisperlink.transport;

import org.apache.thrift.transport.TTransportException;
import org.apache.thrift.transport.TServerTransport;

public interface ExternalChannelFactory {
    /** The channel id. */
    String U();

    /** A server transport for plain connections. */
    TServerTransport m() throws TTransportException;

    /** A server transport for secure connections. */
    TServerTransport p() throws TTransportException;

    /** Whether the channel is up (this device has a route on it). */
    boolean S();

    /** This device's route on the channel. */
    discovery.rpc.Route O() throws TTransportException;

    void start();

    void stop();
}
