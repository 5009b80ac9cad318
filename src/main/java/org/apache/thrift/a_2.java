package org.apache.thrift;

import org.apache.thrift.protocol.d_2;

/**
 * TBase under its short name: a struct that writes itself to and reads itself from a protocol.
 * The structs name these write/read or, under the short names, a/b; each struct writes one pair
 * and the other pair hands on to it.
 */
public interface a_2 {
    default void write(d_2 oprot) throws TException {
        a(oprot);
    }

    default void read(d_2 iprot) throws TException {
        b(iprot);
    }

    default void a(d_2 oprot) throws TException {
        write(oprot);
    }

    default void b(d_2 iprot) throws TException {
        read(iprot);
    }
}
