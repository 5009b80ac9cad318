/*
 * Returns the locally registered services as a list of Description structs in field id 0. write
 * sends a list header with element type 12 and the count, then calls Description.write on each
 * element in iteration order. read rebuilds the list by reading the count and calling
 * Description.read that many times. Both methods rely on Description encoding itself as a complete
 * struct, and a null list is not sent at all.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetLocalRegisteredServicesResult implements Serializable {

    public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 15, (short) 0);

    /**
     * Null and empty differ on the wire. Null leaves out field 0, so a reader leaves success null.
     * An empty list sends count 0 and reads back as an empty ArrayList.
     */
    public List<Description> success;

    public GetLocalRegisteredServicesResult() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            // Only field 0 with list type 15 fills success. For example, if field 0 arrives with
            // type 12, it is skipped and success stays null.
            switch (field.size) {
                case 0:
                    if (field.type == (byte) 15) {
                        ByteIntPair list = iprot.readListHeader();
                        this.success = new ArrayList(list.count);
                        for (int i = 0; i < list.count; i++) {
                            Description description = new Description();
                            description.read(iprot);
                            this.success.add(description);
                        }
                        iprot.readListEnd();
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
        oprot.writeStructBegin(new PlaceholderConfig("getLocalRegisteredServices_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeListBegin(new ByteIntPair((byte) 12, this.success.size()));
            for (Description description : this.success) {
                description.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
