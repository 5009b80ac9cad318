/*
 * Parameterless request struct for getLocalRegisteredServices. write produces only the struct name
 * and the stop marker, and read skips every field until the type 0 stop header.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

public final class GetLocalRegisteredServicesArgs implements Serializable {

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            byte type = iprot.readFieldHeader().type;
            if (type == 0) {
                iprot.readStructEnd();
                return;
            }
            // skip consumes a field of the given type whole, so extra fields from a sender that
            // declares more do not break parsing.
            TProtocolUtil.skip(iprot, type);
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getLocalRegisteredServices_args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
