package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

/**
 * Arguments for getLocalRegisteredServices. No fields are declared, so reading skips whatever
 * arrives until type 0, and writing sends an empty struct.
 */
public final class GetLocalRegisteredServicesArgs implements Serializable {

    public void read(TProtocol iprot) throws TException {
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

    public void write(TProtocol oprot) throws TException {
        oprot.K(new PlaceholderConfig("getLocalRegisteredServices_args"));
        oprot.z();
        oprot.L();
    }
}
