/*
 * Holds the Device returned by getFullDeviceInfo as field id 0 and moves it over a protocol
 * stream. write emits the field header and hands the nested encoding to Device.write. read builds
 * a fresh Device and lets Device.read consume the nested struct, so both sides depend on Device
 * keeping the same layout.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetFullDeviceInfoResult implements Serializable {

    /**
     * Field id 0 with type code 12, the struct code read checks before it calls Device.read.
     */
    public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

    /**
     * Stays null when the reply lacks field 0 or sends it with another type. In that case write
     * sends only the stop marker.
     */
    public Device success;

    public GetFullDeviceInfoResult() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            switch (field.size) {
                case 0:
                    if (field.type == (byte) 12) {
                        // A new Device is created for each occurrence, so a repeated field 0
                        // replaces the earlier value instead of merging into it.
                        this.success = new Device();
                        this.success.read(iprot);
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
        oprot.writeStructBegin(new PlaceholderConfig("getFullDeviceInfo_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            this.success.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
