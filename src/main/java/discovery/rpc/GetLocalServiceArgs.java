/*
 * Carries one service id string, sid, as field 1 of the getLocalService request. write emits the
 * string only when sid is non-null. read sets sid only from a field 1 of string type 11 and skips
 * every other field until the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetLocalServiceArgs implements Serializable {

    /**
     * Field id 1 with type code 11, the code read matches before it calls readString.
     */
    public static final ByteShortPair SID_FIELD_DESC = new ByteShortPair("sid", (byte) 11, (short) 1);

    /**
     * Null means the request is sent with no id field at all, while an empty string is still
     * written as field 1.
     */
    public String sid;

    public GetLocalServiceArgs() {
    }

    public GetLocalServiceArgs(String sid) {
        this.sid = sid;
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            // field.size is compared as the field id. The type check inside case 1 keeps
            // readString from consuming a value of another type.
            switch (field.size) {
                case 1:
                    if (field.type == (byte) 11) {
                        this.sid = iprot.readString();
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getLocalService_args"));
        if (this.sid != null) {
            oprot.writeFieldBegin(SID_FIELD_DESC);
            oprot.writeString(this.sid);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
