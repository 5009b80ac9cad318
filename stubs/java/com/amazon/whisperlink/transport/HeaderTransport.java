// Stand-in for the Amazon WhisperLink SDK's header transport (com.amazon.whisperlink.transport.
// HeaderTransport), which no registry serves: a connection from another device that carries
// WhisperLink headers. No network channel runs here, so no instance is ever made.
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

public abstract class HeaderTransport extends TTransport {
    public abstract String getUuid();

    public abstract String getServiceId();

    public abstract String getConnectionId();

    public abstract String getChannel();

    public abstract TProtocol getProtocol();

    public abstract void setHttpStatus(int status);

    public abstract boolean hasConnectionInfo();

    public abstract void setDirectConnectionInfo(String info);
}
