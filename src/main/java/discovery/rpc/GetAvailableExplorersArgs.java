package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Argument struct for getAvailableExplorers, which takes no parameters. write emits an empty
 * struct, and read passes any incoming field to TProtocolUtil.skip.
 */
public final class GetAvailableExplorersArgs implements Serializable {
    public GetAvailableExplorersArgs() {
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
        oprot.K(new PlaceholderConfig("getAvailableExplorers_args"));
        oprot.z();
        oprot.L();
    }
}
