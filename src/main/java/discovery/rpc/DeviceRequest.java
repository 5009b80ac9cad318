package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.a_2;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/** A request for a service (sid) made by a device. */
public final class DeviceRequest implements a_2, Serializable {
    private static final ByteShortPair SID_DESC = new ByteShortPair("sid", TType.STRING, (short) 1);
    private static final ByteShortPair DEVICE_DESC = new ByteShortPair("device", TType.STRUCT, (short) 2);

    public String sid;
    public Device device;

    public DeviceRequest() {
    }

    public DeviceRequest(String sid, Device device) {
        this.sid = sid;
        this.device = device;
    }

    public String getSid() {
        return sid;
    }

    public Device getDevice() {
        return device;
    }

    public void read(d_2 iprot) throws TException {
        iprot.t();
        for (;;) {
            ByteShortPair field = iprot.f();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.size == 1 && field.type == TType.STRING) {
                sid = iprot.s();
            } else if (field.size == 2 && field.type == TType.STRUCT) {
                device = new Device();
                device.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.g();
        }
        iprot.u();
    }

    public void write(d_2 oprot) throws TException {
        oprot.K(new PlaceholderConfig("DeviceRequest"));
        if (sid != null) { oprot.x(SID_DESC); oprot.J(sid); oprot.y(); }
        if (device != null) { oprot.x(DEVICE_DESC); device.write(oprot); oprot.y(); }
        oprot.z();
        oprot.L();
    }
}
