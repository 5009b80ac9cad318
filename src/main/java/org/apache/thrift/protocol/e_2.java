package org.apache.thrift.protocol;

import org.apache.thrift.TException;

/** TProtocolUtil under its short name: a(protocol, type) skips one value of that type. */
public final class e_2 {
    private e_2() {
    }

    public static void a(TProtocol protocol, byte type) throws TException {
        TProtocolUtil.skip(protocol, type);
    }
}
