package org.apache.thrift;

import org.apache.thrift.protocol.ThriftProtocol;

/**
 * The structs' TBase: a struct that writes itself to and reads itself from a protocol.
 */
public interface ThriftStruct {
    void write(ThriftProtocol oprot) throws TException;

    void read(ThriftProtocol iprot) throws TException;
}
