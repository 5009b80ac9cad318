// Stand-in for the Amazon WhisperLink SDK's secure internal transport feature (com.amazon.cymeren.
// transport.c), which no registry serves: a platform feature that wraps a service's transport into
// an encrypted one. No platform here offers it, so services are reached without it.
package com.amazon.cymeren.transport;

import cymeren.platform.Mp4Probe;

import org.apache.thrift.transport.TTransport;

public interface SecureTransportFeature extends Mp4Probe {
    TTransport wrapTransport(TTransport inner, Object remoteDevice, Object appId, Object connectionId, Object channel, Object serviceId,
            Object keys, Object certificates, int timeout, Object cipher, Object protocol, Object options);
}
