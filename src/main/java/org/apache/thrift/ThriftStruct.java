package org.apache.thrift;

import org.apache.thrift.protocol.ThriftProtocol;

/**
 * The structs' TBase: a struct that writes itself to and reads itself from a protocol.
 * The structs name these write/read or, under the short names, a/b; each struct writes one pair
 * and the other pair hands on to it.
 */
public interface ThriftStruct {
    default void write(ThriftProtocol oprot) throws TException {
        a(oprot);
    }

    default void read(ThriftProtocol iprot) throws TException {
        b(iprot);
    }

    default void a(ThriftProtocol oprot) throws TException {
        write(oprot);
    }

    default void b(ThriftProtocol iprot) throws TException {
        read(iprot);
    }
}
