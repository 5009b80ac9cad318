package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetFullDeviceInfoResult implements Serializable {

    public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

    public Device success;

    public GetFullDeviceInfoResult() {
    }

    public void read(d_2 iprot) throws TException {
        iprot.t();
        while (true) {
            ByteShortPair field = iprot.f();
            if (field.type == 0) {
                iprot.u();
                return;
            }
            switch (field.size) {
                case 0:
                    if (field.type == (byte) 12) {
                        this.success = new Device();
                        this.success.b(iprot);
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("getFullDeviceInfo_result"));
        if (this.success != null) {
            oprot.x(SUCCESS_FIELD_DESC);
            this.success.a(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
