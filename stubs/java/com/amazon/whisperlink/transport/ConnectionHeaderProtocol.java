// Stand-in for the Amazon WhisperLink SDK's connection header protocol (com.amazon.whisperlink.transport.
// ConnectionHeaderProtocol), which no registry serves: reads and writes the connection headers on the base transport, in
// Thrift's binary encoding.
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;

public class ConnectionHeaderProtocol extends TBinaryProtocol {
    public ConnectionHeaderProtocol(TTransport transport) {
        super(transport);
    }
}
