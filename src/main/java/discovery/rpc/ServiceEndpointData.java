/*
 * Describes one service endpoint as a struct of three optional fields: the hosting Device (id 1),
 * the service Description (id 2) and a list of channel id strings (id 3). write sends each
 * non-null field in id order, then the stop marker. read accepts the fields in any order, skips
 * unknown ids or mismatched types, and stops at type 0. isEqualTo, equals and hashCode treat
 * whether each field is present as part of the value.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public class ServiceEndpointData implements ThriftStruct, Serializable {

    /**
     * Field id 1 with struct type 12. The Device encodes itself inside this field.
     */
    public static final ByteShortPair DEVICE_FIELD_DESC = new ByteShortPair("device", (byte) 12, (short) 1);

    /**
     * Field id 2, also type 12, holding a nested Description struct.
     */
    public static final ByteShortPair SERVICE_DESCRIPTION_FIELD_DESC = new ByteShortPair("serviceDescription", (byte) 12, (short) 2);

    /**
     * Field id 3 with list type 15. write declares the list elements as type 11 strings.
     */
    public static final ByteShortPair CHANNEL_IDS_FIELD_DESC = new ByteShortPair("channelIds", (byte) 15, (short) 3);

    public Device device;

    public Description serviceDescription;

    public List<String> channelIds;

    public ServiceEndpointData() {
    }

    /**
     * Stores the three references as given. Passing null for any of them leaves that field out of
     * write.
     */
    public ServiceEndpointData(Device device, Description serviceDescription, List<String> channelIds) {
        this();
        this.device = device;
        this.serviceDescription = serviceDescription;
        this.channelIds = channelIds;
    }

    @Override
    public void write(ThriftProtocol oprot) throws TException {
        // validate runs before writeStructBegin, so a check that throws there fails before any
        // part of the struct is written.
        validate();
        oprot.writeStructBegin(new PlaceholderConfig("ServiceEndpointData"));
        if (this.device != null) {
            oprot.writeFieldBegin(DEVICE_FIELD_DESC);
            this.device.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.serviceDescription != null) {
            oprot.writeFieldBegin(SERVICE_DESCRIPTION_FIELD_DESC);
            this.serviceDescription.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.channelIds != null) {
            oprot.writeFieldBegin(CHANNEL_IDS_FIELD_DESC);
            oprot.writeListBegin(new ByteIntPair((byte) 11, this.channelIds.size()));
            for (String channelId : this.channelIds) {
                oprot.writeString(channelId);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }

    @Override
    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                // validate is called only after readStructEnd, so it sees every field the stream
                // supplied.
                validate();
                return;
            }
            // field.size carries the field id. Each case reads its value only when the type
            // matches; otherwise skip consumes the value so the next header stays aligned.
            switch (field.size) {
                case 1:
                    if (field.type == (byte) 12) {
                        this.device = new Device();
                        this.device.read(iprot);
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                case 2:
                    if (field.type == (byte) 12) {
                        this.serviceDescription = new Description();
                        this.serviceDescription.read(iprot);
                        break;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                        break;
                    }
                case 3:
                    if (field.type == (byte) 15) {
                        ByteIntPair list = iprot.readListHeader();
                        // The list capacity comes from the header count, and each element is read
                        // as a string in stream order.
                        this.channelIds = new ArrayList(list.count);
                        for (int i = 0; i < list.count; i++) {
                            String channelId = iprot.readString();
                            this.channelIds.add(channelId);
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

    /**
     * Applies the same rule to each field: both absent counts as equal, exactly one present
     * returns false, and both present defers to Device.isEqualTo, Description.isEqualTo or
     * List.equals. For example, channelIds ["a","b"] against ["b","a"] returns false, because
     * List.equals depends on order.
     */
    public boolean isEqualTo(ServiceEndpointData that) {
        if (that == null) {
            return false;
        }
        boolean this_present_device = this.device != null;
        boolean that_present_device = that.device != null;
        if ((this_present_device || that_present_device) && !(this_present_device && that_present_device && this.device.isEqualTo(that.device))) {
            return false;
        }
        boolean this_present_serviceDescription = this.serviceDescription != null;
        boolean that_present_serviceDescription = that.serviceDescription != null;
        if ((this_present_serviceDescription || that_present_serviceDescription) && !(this_present_serviceDescription && that_present_serviceDescription && this.serviceDescription.isEqualTo(that.serviceDescription))) {
            return false;
        }
        boolean this_present_channelIds = this.channelIds != null;
        boolean that_present_channelIds = that.channelIds != null;
        if ((this_present_channelIds || that_present_channelIds) && !(this_present_channelIds && that_present_channelIds && this.channelIds.equals(that.channelIds))) {
            return false;
        }
        return true;
    }

    public Device getDevice() {
        return this.device;
    }

    /**
     * Called at the start of write and at the end of read. Its body is empty, so it accepts any
     * combination of null fields.
     */
    public void validate() throws TException {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ServiceEndpointData) {
            return isEqualTo((ServiceEndpointData) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Appends a presence flag before each present value, matching isEqualTo, so two objects
        // that both lack a field hash alike. channelIds contributes List.hashCode, which depends
        // on element order just as List.equals does.
        HashCodeBuilder builder = new HashCodeBuilder();
        boolean presentChannelIds = true;
        builder.append(this.device != null);
        if (this.device != null) {
            builder.append(this.device);
        }
        builder.append(this.serviceDescription != null);
        if (this.serviceDescription != null) {
            builder.append(this.serviceDescription);
        }
        if (this.channelIds == null) {
            presentChannelIds = false;
        }
        builder.append(presentChannelIds);
        if (this.channelIds != null) {
            builder.append(this.channelIds);
        }
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        // Prints "null" for an absent field and the field's own toString otherwise. With only
        // channelIds set to an ArrayList holding "a", the result is
        // "ServiceEndpointData(device:null, serviceDescription:null, channelIds:[a])".
        StringBuffer buffer = new StringBuffer("ServiceEndpointData(");
        buffer.append("device:");
        if (this.device == null) {
            buffer.append("null");
        } else {
            buffer.append(this.device);
        }
        buffer.append(", ");
        buffer.append("serviceDescription:");
        if (this.serviceDescription == null) {
            buffer.append("null");
        } else {
            buffer.append(this.serviceDescription);
        }
        buffer.append(", ");
        buffer.append("channelIds:");
        if (this.channelIds == null) {
            buffer.append("null");
        } else {
            buffer.append(this.channelIds);
        }
        buffer.append(")");
        return buffer.toString();
    }
}
