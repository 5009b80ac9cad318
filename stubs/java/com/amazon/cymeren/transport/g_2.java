// Stand-in for the Amazon WhisperLink SDK's internal channel under its short name (com.amazon.
// cymeren.transport.g), which no registry serves: a channel of this device that opens transports to
// its services, plain (T) or with internal encryption (F).
package com.amazon.cymeren.transport;

import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.TTransportException;

public interface g_2 {
    /** The channel id. */
    String U();

    TTransport T(String sid, int timeout) throws TTransportException;

    TTransport F(String sid, int timeout) throws TTransportException;
}
