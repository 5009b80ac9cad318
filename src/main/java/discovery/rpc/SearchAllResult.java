/*
 * Reply side of searchAll: decoding consumes and discards whatever the peer sends up to the type 0
 * header, and encoding writes a struct named searchAll_result containing only the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * searchAll returns nothing, so this reply carries no fields. read hands every incoming field to
 * TProtocolUtil.skip.
 */
public final class SearchAllResult implements Serializable {
    public SearchAllResult() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        ByteShortPair field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldHeader();
            // Type 0 ends the loop; every other header is skipped and then closed with
            // readFieldEnd.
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
        oprot.writeStructBegin(new PlaceholderConfig("searchAll_result"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
