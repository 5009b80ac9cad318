/*
 * Encodes an empty cancelSearch result, so the reply signals only that the call finished. write
 * emits the struct name and the stop marker, and read discards every field until it reaches the
 * stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

public final class CancelSearchResult implements Serializable {

    public CancelSearchResult() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            byte type = iprot.readFieldHeader().type;
            if (type == 0) {
                iprot.readStructEnd();
                return;
            }
            // Skipping by type consumes the whole field value, including any nested struct or
            // list, so the next header read starts at a field boundary.
            TProtocolUtil.skip(iprot, type);
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("cancelSearch_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
