/*
 * Wraps the DeviceCallback argument of removeRegistrarListener for both writing and reading. write
 * sends the listener as field 1, nested through DeviceCallback.write, only when it is non-null,
 * then the stop marker; read accepts only an id 1, type 12 field and lets DeviceCallback.read
 * consume its contents, skipping every other field.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class RemoveRegistrarListenerArgs implements Serializable {
    public static final ByteShortPair LISTENER_FIELD = new ByteShortPair("listener", (byte) 12, (short) 1);

    public DeviceCallback listener;

    public RemoveRegistrarListenerArgs(DeviceCallback listener) {
        this.listener = listener;
    }

    public RemoveRegistrarListenerArgs() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        ByteShortPair field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            short size = field.size;
            if (size != 1 || field.type != 12) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                // A fresh DeviceCallback is made for each matching field, so a repeated field
                // replaces the earlier object.
                this.listener = new DeviceCallback();
                this.listener.read(iprot);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("removeRegistrarListener_args"));
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
