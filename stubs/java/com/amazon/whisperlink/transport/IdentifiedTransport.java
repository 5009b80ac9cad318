// Stand-in for the Amazon WhisperLink SDK's transport id (com.amazon.whisperlink.transport.
// IdentifiedTransport), which no registry serves: an external transport known by an id.
package com.amazon.whisperlink.transport;

public interface IdentifiedTransport {
    String getTransportId();
}
