package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

/**
 * Arguments for clearDiscoveredCache, which has no fields. Incoming fields are skipped up to the
 * type-0 terminator, and write emits an empty struct.
 */
public final class ClearDiscoveredCacheArgs implements Serializable {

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
        oprot.K(new PlaceholderConfig("clearDiscoveredCache_args"));
        oprot.z();
        oprot.L();
    }
}
