/*
 * Carries the single DeviceCallback argument of deregisterUserListener in both directions. write
 * emits the listener as field 1 only when it is non-null, then the stop marker; read accepts only
 * id 1 with type 12, hands the nested bytes to DeviceCallback.read and skips everything else.
 * DeviceApiProcessor builds it with the no-argument constructor and then calls read.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class DeregisterUserListenerArgs implements Serializable {
    public static final ByteShortPair LISTENER_FIELD = new ByteShortPair("listener", (byte) 12, (short) 1);

    public DeviceCallback listener;

    public DeregisterUserListenerArgs(DeviceCallback listener) {
        this.listener = listener;
    }

    public DeregisterUserListenerArgs() {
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
            // A field with id 1 but another type is skipped, leaving listener null unless a later
            // matching field sets it.
            if (size != 1 || field.type != 12) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.listener = new DeviceCallback();
                this.listener.read(iprot);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("deregisterUserListener_args"));
        if (this.listener != null) {
            oprot.writeFieldBegin(LISTENER_FIELD);
            this.listener.write(oprot);
            oprot.writeFieldEnd();
        }
        // The stop marker is written even when listener is null, so an empty struct is still well
        // formed.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
