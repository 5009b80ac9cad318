package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.a_2;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/** The current user's info; no member of it is read in the app, so it travels as an empty struct. */
public final class UserInfo implements a_2, Serializable {

    public void read(d_2 iprot) throws TException {
        iprot.t();
        for (;;) {
            ByteShortPair field = iprot.f();
            if (field.type == TType.STOP) {
                break;
            }
            TProtocolUtil.skip(iprot, field.type);
            iprot.g();
        }
        iprot.u();
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("UserInfo"));
        oprot.z();
        oprot.L();
    }
}
