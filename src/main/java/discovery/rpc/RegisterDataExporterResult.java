package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * registerDataExporter_result: a struct with no fields. read() skips every field up to the stop marker.
 */
public final class RegisterDataExporterResult implements Serializable {

    public void read(d_2 iprot) throws TException {
        iprot.t();
        while (true) {
            ByteShortPair field = iprot.f();
            if (field.type == 0) {
                break;
            }
            TProtocolUtil.skip(iprot, field.type);
            iprot.g();
        }
        iprot.u();
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("registerDataExporter_result"));
        oprot.z();
        oprot.L();
    }
}
