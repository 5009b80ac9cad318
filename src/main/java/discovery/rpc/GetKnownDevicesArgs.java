/*
 * Wraps the optional DeviceRequest filter for getKnownDevices as struct field id 1. write emits
 * the field only when filter is non-null. read replaces filter with a freshly read DeviceRequest
 * whenever field 1 arrives with struct type 12 and skips any other field. DeviceRequest's own read
 * and write handle the nested encoding.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetKnownDevicesArgs implements Serializable {

    public static final ByteShortPair FILTER_FIELD_DESC = new ByteShortPair("filter", (byte) 12, (short) 1);

    /**
     * Null leaves the filter out of the message. read assigns this field only when field 1
     * arrives, so a reused instance keeps its old filter otherwise.
     */
    public DeviceRequest filter;

    public GetKnownDevicesArgs() {
    }

    public GetKnownDevicesArgs(DeviceRequest filter) {
        this.filter = filter;
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            // field.size carries the field id. A field 1 with a type other than 12 is skipped
            // instead of causing a failure.
            switch (field.size) {
                case 1:
                    if (field.type == (byte) 12) {
                        this.filter = new DeviceRequest();
                        this.filter.read(iprot);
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
        oprot.writeStructBegin(new PlaceholderConfig("getKnownDevices_args"));
        if (this.filter != null) {
            oprot.writeFieldBegin(FILTER_FIELD_DESC);
            this.filter.write(oprot);
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
