// Stand-in for the Amazon Fling SDK's player status callback service (com.amazon.whisperlink.service.
// fling.media, short name r0), which no registry serves. Its client factory (ClientFactory) is the callback
// type a player service calls back with; callbacks are reached in process here (the "cache"
// channel hands over the callback service itself), so no client is made over a protocol.
package com.amazon.whisperlink.service.fling.media;

import org.apache.thrift.protocol.ThriftProtocol;

import rpc.util.CallbackType;
import rpc.util.ServiceClient;

public class SimplePlayerStatusCallbackService {
    public static class ClientFactory implements CallbackType<ServiceClient> {
        @Override
        public ServiceClient create(ThriftProtocol protocol) {
            throw new UnsupportedOperationException("Fling status callbacks are reached in process");
        }
    }
}
