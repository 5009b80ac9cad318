package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Argument struct for getConnectionInfo2, carrying a single uuid string.
 */
public final class GetConnectionInfo2Args implements Serializable {
    public static final ByteShortPair UUID_FIELD = new ByteShortPair("uuid", (byte) 11, (short) 1);

    public String uuid;

    public GetConnectionInfo2Args() {
    }

    public GetConnectionInfo2Args(String uuid) {
        this.uuid = uuid;
    }

    public void read(d_2 iprot) throws TException {
        ByteShortPair field;
        iprot.t();
        while (true) {
            field = iprot.f();
            if (field.type == 0) {
                iprot.u();
                return;
            }
            short size = field.size;
            // Only size 1 with type 11 is stored, matching UUID_FIELD. A repeated uuid overwrites
            // the earlier one.
            if (size != 1 || field.type != 11) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.uuid = iprot.s();
            }
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("getConnectionInfo2_args"));
        // A null uuid is left out, and the reader keeps uuid null.
        if (this.uuid != null) {
            oprot.x(UUID_FIELD);
            oprot.J(this.uuid);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
