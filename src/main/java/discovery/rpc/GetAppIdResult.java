/*
 * Reply struct for getAppId holding one string result under id 0. write includes it only when
 * non-null, so a null result yields a struct with just the stop marker; read stores a field only
 * if its id is 0 and its type is 11, the pairing SUCCESS_FIELD declares, and skips the rest.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetAppIdResult implements Serializable {
    public static final ByteShortPair SUCCESS_FIELD = new ByteShortPair("success", (byte) 11, (short) 0);

    public String success;

    public GetAppIdResult() {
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
            // An id 0 field of another type is skipped, leaving success null.
            if (size != (short) 0 || field.type != 11) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                this.success = iprot.readString();
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getAppId_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD);
            oprot.writeString(this.success);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
