/*
 * Carries the list of Device structs returned by getKnownDevices as field id 0. write sends a list
 * header with element type 12 and the size, then writes each Device through its own write. read
 * takes the count from the list header, builds that many Devices with Device.read and adds them in
 * stream order. A null list is left out entirely, while an empty list is sent as a header with
 * count 0 and reads back as an empty list.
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

public final class GetKnownDevicesResult implements Serializable {

    /**
     * Field id 0 with type 15, the list code. The element type is given separately in the list
     * header.
     */
    public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 15, (short) 0);

    public List<Device> success;

    public GetKnownDevicesResult() {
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
                    if (field.type == (byte) 15) {
                        ByteIntPair list = iprot.readListHeader();
                        // The ArrayList is sized to the header count up front. A negative count
                        // makes the ArrayList constructor throw IllegalArgumentException.
                        this.success = new ArrayList(list.count);
                        // The loop relies on list.count. With a count of 3 it calls Device.read
                        // three times, then expects readListEnd.
                        for (int i = 0; i < list.count; i++) {
                            Device device = new Device();
                            device.read(iprot);
                            this.success.add(device);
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
        oprot.writeStructBegin(new PlaceholderConfig("getKnownDevices_result"));
        if (this.success != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
            oprot.writeListBegin(new ByteIntPair((byte) 12, this.success.size()));
            for (Device device : this.success) {
                device.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
