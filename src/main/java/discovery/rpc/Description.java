package discovery.rpc;

import java.io.Serializable;
import java.util.Objects;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * A service as the discovery layer describes it: its id (sid), name, the access level, security
 * and flag bits it asks for, its version range and free app data. Null strings are left out of
 * the written struct.
 */
public final class Description implements ThriftStruct, Serializable {
    private static final ByteShortPair SID_DESC = new ByteShortPair("sid", TType.STRING, (short) 1);
    private static final ByteShortPair FRIENDLY_NAME_DESC = new ByteShortPair("friendlyName", TType.STRING, (short) 2);
    private static final ByteShortPair ACCESS_LEVEL_DESC = new ByteShortPair("accessLevel", TType.I32, (short) 3);
    private static final ByteShortPair FLAGS_DESC = new ByteShortPair("flags", TType.I32, (short) 4);
    private static final ByteShortPair SECURITY_DESC = new ByteShortPair("security", TType.I32, (short) 5);
    private static final ByteShortPair VERSION_DESC = new ByteShortPair("version", TType.I16, (short) 6);
    private static final ByteShortPair MIN_VERSION_DESC = new ByteShortPair("minSupportedVersion", TType.I16, (short) 7);
    private static final ByteShortPair APP_DATA_DESC = new ByteShortPair("appData", TType.STRING, (short) 8);

    public String sid;
    public String friendlyName;
    public int accessLevel;
    public int flags;
    public int security;
    public short version;
    public short minSupportedVersion;
    public String appData;
    /** The priority the hosting app declares; kept on this device, not sent. */
    public Short priority;

    public Description() {
    }

    public Description(Description other) {
        this.sid = other.sid;
        this.friendlyName = other.friendlyName;
        this.accessLevel = other.accessLevel;
        this.flags = other.flags;
        this.security = other.security;
        this.version = other.version;
        this.minSupportedVersion = other.minSupportedVersion;
        this.appData = other.appData;
        this.priority = other.priority;
    }

    public Description deepCopy() {
        return new Description(this);
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getId() {
        return sid;
    }

    public void setServiceName(String serviceName) {
        this.sid = serviceName;
    }

    public void setName(String name) {
        this.friendlyName = name;
    }

    public void setAccessLevels(int accessLevels) {
        this.accessLevel = accessLevels;
    }

    public void setEncryptionTypes(int encryptionTypes) {
        this.security = encryptionTypes;
    }

    public void setServiceFlags(int serviceFlags) {
        this.flags = serviceFlags;
    }

    public void setPriority(Short priority) {
        this.priority = priority;
    }

    /** The name a log line shows: the friendly name. */
    public String getName() {
        return friendlyName;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public int getSecurity() {
        return security;
    }

    public int getFlags() {
        return flags;
    }

    public boolean equalTo(Description that) {
        return isEqualTo(that);
    }

    public boolean isEqualTo(Description that) {
        return that != null && Objects.equals(sid, that.sid) && Objects.equals(friendlyName, that.friendlyName)
                && accessLevel == that.accessLevel && flags == that.flags && security == that.security
                && version == that.version && minSupportedVersion == that.minSupportedVersion
                && Objects.equals(appData, that.appData);
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof Description && isEqualTo((Description) that);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sid, friendlyName, accessLevel, flags, security, version, minSupportedVersion, appData);
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (;;) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == TType.STOP) {
                break;
            }
            switch (field.size) {
                case 1: if (field.type == TType.STRING) sid = iprot.readString(); else TProtocolUtil.skip(iprot, field.type); break;
                case 2: if (field.type == TType.STRING) friendlyName = iprot.readString(); else TProtocolUtil.skip(iprot, field.type); break;
                case 3: if (field.type == TType.I32) accessLevel = iprot.readI32(); else TProtocolUtil.skip(iprot, field.type); break;
                case 4: if (field.type == TType.I32) flags = iprot.readI32(); else TProtocolUtil.skip(iprot, field.type); break;
                case 5: if (field.type == TType.I32) security = iprot.readI32(); else TProtocolUtil.skip(iprot, field.type); break;
                case 6: if (field.type == TType.I16) version = iprot.readI16(); else TProtocolUtil.skip(iprot, field.type); break;
                case 7: if (field.type == TType.I16) minSupportedVersion = iprot.readI16(); else TProtocolUtil.skip(iprot, field.type); break;
                case 8: if (field.type == TType.STRING) appData = iprot.readString(); else TProtocolUtil.skip(iprot, field.type); break;
                default: TProtocolUtil.skip(iprot, field.type); break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("Description"));
        if (sid != null) { oprot.writeFieldBegin(SID_DESC); oprot.writeString(sid); oprot.writeFieldEnd(); }
        if (friendlyName != null) { oprot.writeFieldBegin(FRIENDLY_NAME_DESC); oprot.writeString(friendlyName); oprot.writeFieldEnd(); }
        oprot.writeFieldBegin(ACCESS_LEVEL_DESC); oprot.writeI32(accessLevel); oprot.writeFieldEnd();
        oprot.writeFieldBegin(FLAGS_DESC); oprot.writeI32(flags); oprot.writeFieldEnd();
        oprot.writeFieldBegin(SECURITY_DESC); oprot.writeI32(security); oprot.writeFieldEnd();
        oprot.writeFieldBegin(VERSION_DESC); oprot.writeI16(version); oprot.writeFieldEnd();
        oprot.writeFieldBegin(MIN_VERSION_DESC); oprot.writeI16(minSupportedVersion); oprot.writeFieldEnd();
        if (appData != null) { oprot.writeFieldBegin(APP_DATA_DESC); oprot.writeString(appData); oprot.writeFieldEnd(); }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public String toString() {
        return "Description(sid:" + sid + ", friendlyName:" + friendlyName + ", accessLevel:" + accessLevel
                + ", flags:" + flags + ", security:" + security + ", version:" + version + ")";
    }
}
