package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.a_2;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/** A device together with the services it offers. */
public final class DeviceServices implements a_2, Serializable {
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

    public void read(d_2 iprot) throws TException {
        iprot.t();
        for (;;) {
            ByteShortPair field = iprot.f();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.size == 1 && field.type == TType.STRUCT) {
                device = new Device();
                device.read(iprot);
            } else if (field.size == 2 && field.type == TType.LIST) {
                ByteIntPair list = iprot.k();
                services = new ArrayList<>(list.count);
                for (int i = 0; i < list.count; i++) {
                    Description description = new Description();
                    description.read(iprot);
                    services.add(description);
                }
                iprot.l();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.g();
        }
        iprot.u();
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("DeviceServices"));
        if (device != null) { oprot.x(DEVICE_DESC); device.write(oprot); oprot.y(); }
        if (services != null) {
            oprot.x(SERVICES_DESC);
            oprot.D(new ByteIntPair(TType.STRUCT, services.size()));
            for (Description description : services) {
                description.write(oprot);
            }
            oprot.E();
            oprot.y();
        }
        oprot.z();
        oprot.L();
    }
}
