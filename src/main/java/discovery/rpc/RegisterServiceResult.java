package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Result of registerService. The returned Description travels as field id 0 of struct type 12.
 */
public final class RegisterServiceResult implements Serializable {
    public static final ByteShortPair successField = new ByteShortPair("success", (byte) 12, (short) 0);
    public Description success;

    public void read(d_2 iprot) throws TException {
        iprot.t();
        while (true) {
            ByteShortPair field = iprot.f();
            if (field.type == 0) {
                iprot.u();
                return;
            } else if (field.size != 0 || field.type != (byte) 12) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.success = new Description();
                this.success.read(iprot);
            }
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("registerService_result"));
        // A null success is omitted, so a reader sees no field 0.
        if (this.success != null) {
            oprot.x(successField);
            this.success.write(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
