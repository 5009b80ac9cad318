/*
 * Empty reply struct for deregisterUserListener: write sends only the stop marker, and read skips
 * every field until the type 0 header that ends the struct. DeviceApiProcessor writes it after the
 * service call returns so the caller still gets a reply under the matching sequence id.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class DeregisterUserListenerResult implements Serializable {
    public DeregisterUserListenerResult() {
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
        oprot.writeStructBegin(new PlaceholderConfig("deregisterUserListener_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
