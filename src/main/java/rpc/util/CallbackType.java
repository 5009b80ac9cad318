package rpc.util;

import org.apache.thrift.protocol.ThriftProtocol;

/**
 * Makes a client of type T on an open protocol; a callback connection holds one to call back
 * the device that registered it.
 */
public interface CallbackType<T extends ServiceClient> {
    T create(ThriftProtocol protocol);
}
