package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Argument struct for removeRegistrarListener. It carries one nested DeviceCallback, which reads
 * and writes itself inside this struct.
 */
public final class RemoveRegistrarListenerArgs implements Serializable {
    public static final ByteShortPair LISTENER_FIELD = new ByteShortPair("listener", (byte) 12, (short) 1);

    public DeviceCallback listener;

    public RemoveRegistrarListenerArgs(DeviceCallback listener) {
        this.listener = listener;
    }

    public RemoveRegistrarListenerArgs() {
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
            // The listener is accepted only as size 1, type 12, as in LISTENER_FIELD. A repeated
            // listener field replaces the earlier object, and a mismatched field leaves listener
            // untouched.
            if (size != 1 || field.type != 12) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.listener = new DeviceCallback();
                this.listener.read(iprot);
            }
            iprot.g();
        }
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("removeRegistrarListener_args"));
        // With a null listener no field is written, and the reader ends with listener null.
        if (this.listener != null) {
            oprot.x(LISTENER_FIELD);
            this.listener.write(oprot);
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
