/*
 * Encodes the getAvailableExplorers request as a struct named getAvailableExplorers_args that
 * holds nothing but the stop marker, and decodes it by discarding whatever the peer sends.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Argument struct for getAvailableExplorers, which takes no parameters. write emits an empty
 * struct, and read passes any incoming field to TProtocolUtil.skip.
 */
public final class GetAvailableExplorersArgs implements Serializable {
    public GetAvailableExplorersArgs() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        ByteShortPair field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldHeader();
            // A type 0 header ends the read loop and closes the struct.
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            } else {
                TProtocolUtil.skip(iprot, field.type);
                // readFieldEnd follows each skip so the field framing stays balanced.
                iprot.readFieldEnd();
            }
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getAvailableExplorers_args"));
        // No fields precede the stop marker.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
