// Stand-in for the Amazon WhisperLink SDK's plain internal transport wrapper (com.amazon.cymeren.
// transport.o), which no registry serves: wraps a service's transport without encryption (the
// other arguments name encryption and identity options that are not used without it).
package com.amazon.cymeren.transport;

import org.apache.thrift.transport.TTransport;

public class PlainInternalTransport extends WrappedTransport {
    public PlainInternalTransport(TTransport inner, Object remoteDevice, Object appId, boolean server, Object connectionId, Object channel,
            Object serviceId, Object securityOptions, boolean direct) {
        super(inner);
    }
}
