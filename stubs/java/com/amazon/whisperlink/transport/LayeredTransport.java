// Stand-in for the Amazon WhisperLink SDK's layered transport (com.amazon.whisperlink.transport.
// LayeredTransport), which no registry serves: a transport wrapping another one; headers must go on
// the base transport, never on a layered one.
package com.amazon.whisperlink.transport;

public interface LayeredTransport {
}
