/*
 * Result struct for clearDiscoveredCache with no fields, so the reply signals only completion.
 * write sends the struct name and the stop marker, and read drops anything that comes before the
 * stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

public final class ClearDiscoveredCacheResult implements Serializable {

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            byte type = iprot.readFieldHeader().type;
            // Type 0 comes from writeFieldStop on the sending side. The method returns before
            // readFieldEnd because no field body follows the stop marker.
            if (type == 0) {
                iprot.readStructEnd();
                return;
            }
            TProtocolUtil.skip(iprot, type);
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("clearDiscoveredCache_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
