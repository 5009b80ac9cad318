/*
 * Holds the uuid string argument of getConnectionInfo2. write puts uuid in field 1 only when it is
 * non-null and then writes the stop marker; read keeps reading field headers until type 0, stores
 * a field with id 1 and type 11 into uuid, and skips the rest so unknown fields do not break
 * decoding.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetConnectionInfo2Args implements Serializable {
    public static final ByteShortPair UUID_FIELD = new ByteShortPair("uuid", (byte) 11, (short) 1);

    public String uuid;

    public GetConnectionInfo2Args() {
    }

    public GetConnectionInfo2Args(String uuid) {
        this.uuid = uuid;
    }

    public void read(ThriftProtocol iprot) throws TException {
        ByteShortPair field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            short size = field.size;
            // A second matching field overwrites the first; a wrong type under id 1 is skipped and
            // leaves uuid unchanged.
            if (size != 1 || field.type != 11) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.uuid = iprot.readString();
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getConnectionInfo2_args"));
        if (this.uuid != null) {
            oprot.writeFieldBegin(UUID_FIELD);
            oprot.writeString(this.uuid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
