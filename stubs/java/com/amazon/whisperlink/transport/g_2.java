// Stand-in for the Amazon WhisperLink SDK's communication channel (com.amazon.whisperlink.transport.g,
// also named TransportSpec), which no registry serves: a named way to reach services (e.g. "inet",
// "cache"); a service's checkAccess decides which channels it is offered on.
package com.amazon.whisperlink.transport;

public interface g_2 {
    /** The channel id. */
    String getName();
}
