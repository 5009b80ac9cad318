package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Empty reply struct. write emits no fields, and read passes every incoming field to TProtocolUtil.skip until a
 * type 0 field ends the loop.
 */
public final class RemoveRegistrarListenerResult implements Serializable {
    public RemoveRegistrarListenerResult() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        ByteShortPair field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            } else {
                TProtocolUtil.skip(iprot, field.type);
                iprot.readFieldEnd();
            }
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("removeRegistrarListener_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
