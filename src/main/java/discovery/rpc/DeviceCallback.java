/*
 * A Thrift struct that pairs a Device with a Description and adds two optional strings, and that
 * can be written to and read from a ThriftProtocol. write emits each non-null member as a field
 * tagged by one of the four static descriptors. read rebuilds the members from whatever fields
 * arrive and skips unknown ids. The copy constructor, which deepCopy uses, duplicates the nested
 * structs. isEqualTo, equals and hashCode all treat a null member as absent, so two instances
 * match only when the same members are present and equal. validate is called at both ends of
 * serialization.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DeviceCallback implements ThriftStruct, Serializable {
    /**
     * Each descriptor holds the field name, the Thrift wire type (12 struct, 11 string) and the
     * field id. read matches incoming headers against these same type and id pairs, so a change
     * here must also be made in its switch.
     */
    public static final ByteShortPair deviceField = new ByteShortPair("device", (byte) 12, (short) 1);
    public static final ByteShortPair callbackServiceField = new ByteShortPair("callbackService", (byte) 12, (short) 2);
    public static final ByteShortPair commChannelIdField = new ByteShortPair("commChannelId", (byte) 11, (short) 3);
    public static final ByteShortPair connInfoField = new ByteShortPair("connInfo", (byte) 11, (short) 4);
    /**
     * All four members are public and may be null. A null member is left out by write and counts
     * as absent in isEqualTo and hashCode.
     */
    public Description callbackService;
    public String commChannelId;
    public String connInfo;
    public Device device;

    public DeviceCallback() {
    }

    /**
     * Sets only the two struct members; commChannelId and connInfo stay null until they are set.
     */
    public DeviceCallback(Device device, Description callbackService) {
        this();
        this.device = device;
        this.callbackService = callbackService;
    }

    /**
     * Device and Description get their own copies through their copy constructors, so changing
     * them on the copy leaves the source alone. The strings are shared because String is
     * immutable. Null members stay null.
     */
    public DeviceCallback(DeviceCallback that) {
        if (that.device != null) {
            this.device = new Device(that.device);
        }
        if (that.callbackService != null) {
            this.callbackService = new Description(that.callbackService);
        }
        if (that.commChannelId != null) {
            this.commChannelId = that.commChannelId;
        }
        if (that.connInfo != null) {
            this.connInfo = that.connInfo;
        }
    }

    // Writes this struct to the protocol.
    @Override
    public void write(ThriftProtocol oprot) throws TException {
        // validate runs before anything is written, so a failing check would leave the protocol
        // untouched. Its body is currently empty.
        validate();
        oprot.writeStructBegin(new PlaceholderConfig("DeviceCallback"));
        // Fields go out in id order 1 to 4. A null member writes nothing, not even a header.
        if (this.device != null) {
            oprot.writeFieldBegin(deviceField);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.callbackService != null) {
            oprot.writeFieldBegin(callbackServiceField);
            this.callbackService.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.commChannelId != null && this.commChannelId != null) {
            oprot.writeFieldBegin(commChannelIdField);
            oprot.writeString(this.commChannelId);
            oprot.writeFieldEnd();
        }
        if (this.connInfo != null && this.connInfo != null) {
            oprot.writeFieldBegin(connInfoField);
            oprot.writeString(this.connInfo);
            oprot.writeFieldEnd();
        }
        // The stop marker ends the field list, and read relies on it (type 0) to leave its loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    // Reads this struct from the protocol.
    @Override
    public void read(ThriftProtocol iprot) throws TException {
        // Only fields present in the input are assigned. Reading into an instance that already
        // holds values keeps those values for any field the stream omits.
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            // Type 0 is the Thrift stop marker written by writeFieldStop.
            if (field.type == 0) {
                break;
            }
            // field.size holds the id matched against the static descriptors. An unknown id, or a
            // known id with a type other than the declared one, goes to TProtocolUtil.skip.
            switch (field.size) {
                case 1:
                    if (field.type == (byte) 12) {
                        this.device = new Device();
                        this.device.read(iprot);
                        // This break leaves the switch only, so iprot.readFieldEnd() still runs once for
                        // every field.
                        break;
                    }
                    // This is the known id with a different wire type. The value is consumed and
                    // dropped so the stream stays aligned for the next header.
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 2:
                    if (field.type == (byte) 12) {
                        this.callbackService = new Description();
                        this.callbackService.read(iprot);
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 3:
                    if (field.type == (byte) 11) {
                        this.commChannelId = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                case 4:
                    if (field.type == (byte) 11) {
                        this.connInfo = iprot.readString();
                        break;
                    }
                    TProtocolUtil.skip(iprot, field.type);
                    break;
                default:
                    TProtocolUtil.skip(iprot, field.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // validate runs after every field has been read, so it sees the complete struct.
        validate();
    }

    public DeviceCallback deepCopy() {
        return new DeviceCallback(this);
    }

    public boolean isEqualTo(DeviceCallback that) {
        if (that == null) {
            return false;
        }
        // Each member is tested the same way: both null passes, exactly one null fails, and both
        // present compares with isEqualTo for structs or String.equals for strings. For example,
        // with this.device null and that.device set, the flags are false and true, the condition
        // holds, and false is returned.
        boolean this_present_device = this.device != null;
        boolean that_present_device = that.device != null;
        if ((this_present_device || that_present_device) && (!this_present_device || !that_present_device || !this.device.isEqualTo(that.device))) {
            return false;
        }
        boolean this_present_callbackService = this.callbackService != null;
        boolean that_present_callbackService = that.callbackService != null;
        // This is the same test as for device in another form, since !(both absent) is the same as
        // (either present).
        if (!(!this_present_callbackService && !that_present_callbackService) && (!this_present_callbackService || !that_present_callbackService || !this.callbackService.isEqualTo(that.callbackService))) {
            return false;
        }
        boolean this_present_commChannelId = this.commChannelId != null;
        boolean that_present_commChannelId = that.commChannelId != null;
        if ((this_present_commChannelId || that_present_commChannelId) && (!this_present_commChannelId || !that_present_commChannelId || !this.commChannelId.equals(that.commChannelId))) {
            return false;
        }
        boolean this_present_connInfo = this.connInfo != null;
        boolean that_present_connInfo = that.connInfo != null;
        if (!(!this_present_connInfo && !that_present_connInfo) && (!this_present_connInfo || !that_present_connInfo || !this.connInfo.equals(that.connInfo))) {
            return false;
        }
        return true;
    }

    public Description getCallbackService() {
        return this.callbackService;
    }

    @Override
    public boolean equals(Object obj) {
        // Any object that is not a DeviceCallback yields false; DeviceCallback instances are
        // compared through isEqualTo.
        if (obj == null) {
            return false;
        }
        if (obj instanceof DeviceCallback) {
            return isEqualTo((DeviceCallback) obj);
        }
        return false;
    }

    public String getCommChannelId() {
        return this.commChannelId;
    }

    public String getConnInfo() {
        return this.connInfo;
    }

    public Device getDevice() {
        return this.device;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder __builder = new HashCodeBuilder();
        // A presence flag goes in before each member, so a null member adds only false. This
        // matches equals, which treats null as absent.
        boolean present_device = this.device != null;
        __builder.append(present_device);
        if (present_device) {
            __builder.append(this.device);
        }
        boolean present_callbackService = this.callbackService != null;
        __builder.append(present_callbackService);
        if (present_callbackService) {
            __builder.append(this.callbackService);
        }
        boolean present_commChannelId = this.commChannelId != null;
        __builder.append(present_commChannelId);
        if (present_commChannelId) {
            __builder.append(this.commChannelId);
        }
        boolean present_connInfo = this.connInfo != null;
        __builder.append(present_connInfo);
        if (present_connInfo) {
            __builder.append(this.connInfo);
        }
        return __builder.toHashCode();
    }

    public void setCommChannelId(String commChannelId) {
        this.commChannelId = commChannelId;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Both write and read call this. Its body is empty, so it never throws.
     */
    public void validate() throws TException {
    }

    @Override
    public String toString() {
        // device and callbackService always appear and print as null when missing, while the two
        // strings appear only when non-null. For example, an instance with only a device prints
        // DeviceCallback(device:..., callbackService:null).
        StringBuffer sb = new StringBuffer("DeviceCallback(");
        sb.append("device:");
        if (this.device == null) {
            sb.append("null");
        } else {
            sb.append(this.device);
        }
        sb.append(", ");
        sb.append("callbackService:");
        if (this.callbackService == null) {
            sb.append("null");
        } else {
            sb.append(this.callbackService);
        }
        if (this.commChannelId != null) {
            sb.append(", ");
            sb.append("commChannelId:");
            String str = this.commChannelId;
            if (str == null) {
                sb.append("null");
            } else {
                sb.append(str);
            }
        }
        if (this.connInfo != null) {
            sb.append(", ");
            sb.append("connInfo:");
            String str2 = this.connInfo;
            if (str2 == null) {
                sb.append("null");
            } else {
                sb.append(str2);
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
