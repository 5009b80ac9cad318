package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

/**
 * Arguments for getLocalRegisteredServices. No fields are declared, so reading skips whatever
 * arrives until type 0, and writing sends an empty struct.
 */
public final class GetLocalRegisteredServicesArgs implements Serializable {

    public void read(d_2 iprot) throws TException {
        iprot.t();
        while (true) {
            byte type = iprot.f().type;
            if (type == 0) {
                iprot.u();
                return;
            }
            TProtocolUtil.skip(iprot, type);
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("getLocalRegisteredServices_args"));
        oprot.z();
        oprot.L();
    }
}
