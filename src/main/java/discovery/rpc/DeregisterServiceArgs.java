package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * deregisterService_args: one Description struct as field id 1. A null description is left out on write.
 */
public final class DeregisterServiceArgs implements Serializable {
    public static final ByteShortPair descriptionField = new ByteShortPair("description", (byte) 12, (short) 1);
    public Description description;

    public DeregisterServiceArgs() {
    }

    public DeregisterServiceArgs(Description description) {
        this.description = description;
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            } else if (field.size != 1 || field.type != (byte) 12) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.description = new Description();
                this.description.read(iprot);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("deregisterService_args"));
        if (this.description != null) {
            oprot.writeFieldBegin(descriptionField);
            this.description.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
