package discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.MapHeader;
import rpc.types.PlaceholderConfig;

/**
 * A device on the network: its name, uuid and type, its extended info, the routes it is reached
 * by (explorer id -> route) and its account hint. Null members are left out of the written struct.
 */
public class Device implements ThriftStruct, Serializable {
    private static final ByteShortPair FRIENDLY_NAME_DESC = new ByteShortPair("friendlyName", TType.STRING, (short) 1);
    private static final ByteShortPair UUID_DESC = new ByteShortPair("uuid", TType.STRING, (short) 2);
    private static final ByteShortPair DEVICE_TYPE_DESC = new ByteShortPair("deviceType", TType.I32, (short) 3);
    private static final ByteShortPair EX_INFO_DESC = new ByteShortPair("exInfo", TType.STRUCT, (short) 4);
    private static final ByteShortPair ROUTES_DESC = new ByteShortPair("routes", TType.MAP, (short) 5);
    private static final ByteShortPair ACCOUNT_HINT_DESC = new ByteShortPair("accountHint", TType.STRING, (short) 6);

    public String friendlyName;
    public String uuid;
    public int deviceType;
    public ExtendedInfo exInfo;
    public Map<String, Route> routes;
    public String accountHint;

    public Device() {
    }

    public Device(String friendlyName, String uuid, int deviceType) {
        this.friendlyName = friendlyName;
        this.uuid = uuid;
        this.deviceType = deviceType;
    }

    public Device(Device other) {
        this.friendlyName = other.friendlyName;
        this.uuid = other.uuid;
        this.deviceType = other.deviceType;
        this.exInfo = other.exInfo == null ? null : new ExtendedInfo(other.exInfo);
        if (other.routes != null) {
            this.routes = new HashMap<>();
            for (Map.Entry<String, Route> entry : other.routes.entrySet()) {
                this.routes.put(entry.getKey(), new Route(entry.getValue()));
            }
        }
        this.accountHint = other.accountHint;
    }

    public Device deepCopy() {
        return new Device(this);
    }

    public String getUuid() {
        return uuid;
    }

    public int getType() {
        return deviceType;
    }

    public ExtendedInfo getInfo() {
        return exInfo;
    }

    public Map<String, Route> getRoutes() {
        return routes;
    }

    public void setRoutes(Map<String, Route> routes) {
        this.routes = routes;
    }

    public void setExtendedInfo(ExtendedInfo exInfo) {
        this.exInfo = exInfo;
    }

    public void putRoute(String channel, Route route) {
        if (routes == null) {
            routes = new HashMap<>();
        }
        routes.put(channel, route);
    }

    public String getAccountHint() {
        return accountHint;
    }

    /** The name a device list shows: the friendly name. */
    public String getDisplayName() {
        return friendlyName;
    }

    public boolean isEqualTo(Device that) {
        if (that == null || deviceType != that.deviceType || !Objects.equals(friendlyName, that.friendlyName)
                || !Objects.equals(uuid, that.uuid) || !Objects.equals(accountHint, that.accountHint)) {
            return false;
        }
        if ((exInfo == null) != (that.exInfo == null) || exInfo != null && !exInfo.isEqualTo(that.exInfo)) {
            return false;
        }
        if ((routes == null) != (that.routes == null)) {
            return false;
        }
        if (routes != null) {
            if (routes.size() != that.routes.size()) return false;
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                Route other = that.routes.get(entry.getKey());
                if (other == null || !entry.getValue().deepEquals(other)) return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof Device && isEqualTo((Device) that);
    }

    @Override
    public int hashCode() {
        return Objects.hash(friendlyName, uuid, deviceType, accountHint);
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (;;) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.size) {
                case 1: if (field.type == TType.STRING) friendlyName = iprot.readString(); else TProtocolUtil.skip(iprot, field.type); break;
                case 2: if (field.type == TType.STRING) uuid = iprot.readString(); else TProtocolUtil.skip(iprot, field.type); break;
                case 3: if (field.type == TType.I32) deviceType = iprot.readI32(); else TProtocolUtil.skip(iprot, field.type); break;
                case 4:
                    if (field.type == TType.STRUCT) {
                        exInfo = new ExtendedInfo();
                        exInfo.read(iprot);
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 5:
                    if (field.type == TType.MAP) {
                        MapHeader map = iprot.readMapHeader();
                        routes = new HashMap<>(2 * map.size);
                        for (int i = 0; i < map.size; i++) {
                            String key = iprot.readString();
                            Route route = new Route();
                            route.read(iprot);
                            routes.put(key, route);
                        }
                        iprot.readMapEnd();
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                    break;
                case 6: if (field.type == TType.STRING) accountHint = iprot.readString(); else TProtocolUtil.skip(iprot, field.type); break;
                default: TProtocolUtil.skip(iprot, field.type); break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("Device"));
        if (friendlyName != null) { oprot.writeFieldBegin(FRIENDLY_NAME_DESC); oprot.writeString(friendlyName); oprot.writeFieldEnd(); }
        if (uuid != null) { oprot.writeFieldBegin(UUID_DESC); oprot.writeString(uuid); oprot.writeFieldEnd(); }
        oprot.writeFieldBegin(DEVICE_TYPE_DESC); oprot.writeI32(deviceType); oprot.writeFieldEnd();
        if (exInfo != null) { oprot.writeFieldBegin(EX_INFO_DESC); exInfo.write(oprot); oprot.writeFieldEnd(); }
        if (routes != null) {
            oprot.writeFieldBegin(ROUTES_DESC);
            oprot.writeMapBegin(new MapHeader(TType.STRING, TType.STRUCT, routes.size()));
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                oprot.writeString(entry.getKey());
                entry.getValue().write(oprot);
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        if (accountHint != null) { oprot.writeFieldBegin(ACCOUNT_HINT_DESC); oprot.writeString(accountHint); oprot.writeFieldEnd(); }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        return "Device(friendlyName:" + friendlyName + ", uuid:" + uuid + ", deviceType:" + deviceType
                + ", routes:" + routes + ")";
    }
}
