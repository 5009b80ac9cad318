package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/** A device together with the services it offers. */
public final class DeviceServices implements ThriftStruct, Serializable {
    private static final ByteShortPair DEVICE_DESC = new ByteShortPair("device", TType.STRUCT, (short) 1);
    private static final ByteShortPair SERVICES_DESC = new ByteShortPair("services", TType.LIST, (short) 2);

    public Device device;
    public List<Description> services;

    public DeviceServices() {
    }

    public DeviceServices(Device device, List<Description> services) {
        this.device = device;
        this.services = services;
    }

    public Device getDevice() {
        return device;
    }

    public List<Description> getServices() {
        return services;
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (;;) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.size == 1 && field.type == TType.STRUCT) {
                device = new Device();
                device.read(iprot);
            } else if (field.size == 2 && field.type == TType.LIST) {
                ByteIntPair list = iprot.readListHeader();
                services = new ArrayList<>(list.count);
                for (int i = 0; i < list.count; i++) {
                    Description description = new Description();
                    description.read(iprot);
                    services.add(description);
                }
                iprot.readListEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("DeviceServices"));
        if (device != null) { oprot.writeFieldBegin(DEVICE_DESC); device.write(oprot); oprot.writeFieldEnd(); }
        if (services != null) {
            oprot.writeFieldBegin(SERVICES_DESC);
            oprot.writeListBegin(new ByteIntPair(TType.STRUCT, services.size()));
            for (Description description : services) {
                description.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
