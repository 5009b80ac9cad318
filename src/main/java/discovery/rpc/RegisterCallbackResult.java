package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * registerCallback_result: one DeviceCallback struct as field id 0. A null success is left out on write.
 */
public final class RegisterCallbackResult implements Serializable {
    public static final ByteShortPair successField = new ByteShortPair("success", (byte) 12, (short) 0);
    public DeviceCallback success;

    public RegisterCallbackResult() {
    }

    public RegisterCallbackResult(DeviceCallback success) {
        this.success = success;
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            } else if (field.size != 0 || field.type != (byte) 12) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.success = new DeviceCallback();
                this.success.read(iprot);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("registerCallback_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(successField);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
