package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Argument struct for getAppId. write emits sid only when it is non-null, so a null sid reads back
 * as null.
 */
public final class GetAppIdArgs implements Serializable {
    public static final ByteShortPair SID_FIELD = new ByteShortPair("sid", (byte) 11, (short) 1);

    public String sid;

    public GetAppIdArgs() {
    }

    public GetAppIdArgs(String sid) {
        this.sid = sid;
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
            // Only size 1 with type 11 is stored, matching SID_FIELD. Anything else goes to TProtocolUtil.skip,
            // and a repeated sid overwrites the earlier one.
            if (size != 1 || field.type != 11) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.sid = iprot.s();
            }
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("getAppId_args"));
        if (this.sid != null) {
            oprot.x(SID_FIELD);
            oprot.J(this.sid);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
