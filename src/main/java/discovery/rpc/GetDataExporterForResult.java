package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.e_2;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * getDataExporterFor_result: one DeviceCallback struct as field id 0. A null registration is left out on write.
 */
public final class GetDataExporterForResult implements Serializable {
    public static final ByteShortPair registrationField = new ByteShortPair("registration", (byte) 12, (short) 0);
    public DeviceCallback registration;

    public GetDataExporterForResult() {
    }

    public GetDataExporterForResult(DeviceCallback registration) {
        this.registration = registration;
    }

    public void read(d_2 iprot) throws TException {
        iprot.t();
        while (true) {
            ByteShortPair field = iprot.f();
            if (field.type == 0) {
                iprot.u();
                return;
            } else if (field.size != 0 || field.type != (byte) 12) {
                e_2.a(iprot, field.type);
            } else {
                this.registration = new DeviceCallback();
                this.registration.read(iprot);
            }
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("getDataExporterFor_result"));
        if (this.registration != null) {
            oprot.x(registrationField);
            this.registration.write(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
