package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * searchAll returns nothing, so this reply carries no fields. read hands every incoming field to
 * TProtocolUtil.skip.
 */
public final class SearchAllResult implements Serializable {
    public SearchAllResult() {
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
        oprot.K(new PlaceholderConfig("searchAll_result"));
        oprot.z();
        oprot.L();
    }
}
