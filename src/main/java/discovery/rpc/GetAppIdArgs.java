/*
 * Holds the single string argument sid of getAppId and moves it to and from the wire. write emits
 * sid as field 1 only when it is non-null, followed by the stop marker; read loops over field
 * headers until type 0, storing sid and skipping anything else.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetAppIdArgs implements Serializable {
    public static final ByteShortPair SID_FIELD = new ByteShortPair("sid", (byte) 11, (short) 1);

    /**
     * Null until set by the constructor or by read; a null value is left out of the written
     * struct.
     */
    public String sid;

    public GetAppIdArgs() {
    }

    public GetAppIdArgs(String sid) {
        this.sid = sid;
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
            // Only size 1 with type 11 is stored, matching SID_FIELD. Anything else goes to TProtocolUtil.skip,
            // and a repeated sid overwrites the earlier one.
            if (size != 1 || field.type != 11) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.sid = iprot.readString();
            }
            // readFieldEnd runs for both stored and skipped fields, keeping the field framing
            // balanced.
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getAppId_args"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
