package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

/**
 * Arguments for getFullDeviceInfo, which declares no fields. The struct is read until the type-0
 * terminator.
 */
public final class GetFullDeviceInfoArgs implements Serializable {

    public void read(d_2 iprot) throws TException {
        iprot.t();
        while (true) {
            byte type = iprot.f().type;
            if (type == 0) {
                iprot.u();
                return;
            }
            // No fields are declared, so every incoming field is skipped.
            TProtocolUtil.skip(iprot, type);
            iprot.g();
        }
    }

    /**
     * Writes a struct with no fields, only its name.
     */
    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("getFullDeviceInfo_args"));
        oprot.z();
        oprot.L();
    }
}
