// Stand-in for the Amazon WhisperLink SDK's secure transport feature (com.amazon.whisperlink.
// transport.c), which no registry serves: a platform feature that wraps a channel's server
// transport into an encrypted one. No platform here offers it, so plain transports are used.
package com.amazon.whisperlink.transport;

import cymeren.platform.Mp4Probe;

public interface SecureServerTransportFeature extends Mp4Probe {
    ChannelServerTransport wrapServerTransport(org.apache.thrift.transport.TServerTransport server, Object options, String channel, boolean clientAuth, boolean cloud)
            throws org.apache.thrift.transport.TTransportException;
}
