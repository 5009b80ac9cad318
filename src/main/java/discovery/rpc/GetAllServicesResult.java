/*
 * Reply struct for getAllServices, holding an optional list of DeviceServices in field 0, Thrift's
 * success slot. read replaces the list with the one on the wire and skips every other field. write
 * emits the list only when it is non-null.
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

public final class GetAllServicesResult implements Serializable {
    public static final ByteShortPair successField = new ByteShortPair("success", (byte) 15, (short) 0);
    public List<DeviceServices> services;

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            } else if (field.size != 0 || field.type != (byte) 15) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                ByteIntPair list = iprot.readListHeader();
                // The list is sized from the header count. A count of 0 still sets services to an
                // empty ArrayList, while a missing field leaves it unchanged.
                this.services = new ArrayList<>(list.count);
                for (int i = 0; i < list.count; i++) {
                    DeviceServices _elem0 = new DeviceServices();
                    _elem0.read(iprot);
                    this.services.add(_elem0);
                }
                iprot.readListEnd();
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getAllServices_result"));
        if (this.services != null) {
            oprot.writeFieldBegin(successField);
            // Elements are declared as type 12 (struct), and read decodes each element as a
            // DeviceServices.
            oprot.writeListBegin(new ByteIntPair((byte) 12, this.services.size()));
            for (DeviceServices _iter1 : this.services) {
                _iter1.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
