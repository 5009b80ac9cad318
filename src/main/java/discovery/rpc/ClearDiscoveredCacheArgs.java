/*
 * Argument struct for clearDiscoveredCache with no fields. write produces just the stop marker,
 * and read discards any fields a sender adds until type 0 ends the struct.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

public final class ClearDiscoveredCacheArgs implements Serializable {

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            byte type = iprot.readFieldHeader().type;
            if (type == 0) {
                iprot.readStructEnd();
                return;
            }
            // Type 0 is the stop marker that writeFieldStop emits. Any other type is consumed
            // whole, so the next readFieldHeader lands on a field boundary.
            TProtocolUtil.skip(iprot, type);
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("clearDiscoveredCache_args"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
