package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Empty reply struct. write emits no fields, and read passes every incoming field to TProtocolUtil.skip until a
 * type 0 field ends the loop.
 */
public final class RemoveRegistrarListenerResult implements Serializable {
    public RemoveRegistrarListenerResult() {
    }

    public void read(d_2 iprot) throws TException {
        ByteShortPair field;
        iprot.t();
        while (true) {
            field = iprot.f();
            if (field.type == 0) {
                iprot.u();
                return;
            } else {
                TProtocolUtil.skip(iprot, field.type);
                iprot.g();
            }
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("removeRegistrarListener_result"));
        oprot.z();
        oprot.L();
    }
}
