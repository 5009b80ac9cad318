package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Empty reply for deregisterUserListener. DeviceApiProcessor writes it only after the service
 * returns, so its arrival signals completion.
 */
public final class DeregisterUserListenerResult implements Serializable {
    public DeregisterUserListenerResult() {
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
        oprot.K(new PlaceholderConfig("deregisterUserListener_result"));
        oprot.z();
        oprot.L();
    }
}
