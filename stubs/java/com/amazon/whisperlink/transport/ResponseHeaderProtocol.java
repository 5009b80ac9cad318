// Stand-in for the Amazon WhisperLink SDK's response header protocol (com.amazon.whisperlink.transport.
// ResponseHeaderProtocol), which no registry serves: reads and writes the response headers on the base transport, in
// Thrift's binary encoding.
package com.amazon.whisperlink.transport;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransport;

public class ResponseHeaderProtocol extends TBinaryProtocol {
    public ResponseHeaderProtocol(TTransport transport) {
        super(transport);
    }
}
