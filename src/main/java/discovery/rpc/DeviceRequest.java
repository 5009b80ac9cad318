package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/** A request for a service (sid) made by a device. */
public final class DeviceRequest implements ThriftStruct, Serializable {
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

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (;;) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == TType.STOP) {
                break;
            }
            if (field.size == 1 && field.type == TType.STRING) {
                sid = iprot.readString();
            } else if (field.size == 2 && field.type == TType.STRUCT) {
                device = new Device();
                device.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("DeviceRequest"));
        if (sid != null) { oprot.writeFieldBegin(SID_DESC); oprot.writeString(sid); oprot.writeFieldEnd(); }
        if (device != null) { oprot.writeFieldBegin(DEVICE_DESC); device.write(oprot); oprot.writeFieldEnd(); }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
