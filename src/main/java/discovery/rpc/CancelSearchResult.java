package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

/**
 * Result of cancelSearch, which carries no value. Any field received is skipped until the type-0
 * terminator, so any well-formed struct reads without error.
 */
public final class CancelSearchResult implements Serializable {

    public CancelSearchResult() {
    }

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
        oprot.K(new PlaceholderConfig("cancelSearch_result"));
        oprot.z();
        oprot.L();
    }
}
