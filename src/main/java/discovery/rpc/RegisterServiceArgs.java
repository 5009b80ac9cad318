/*
 * Call arguments for registerService: a Description in field 1 and a list of strings in field 2.
 * The two-argument constructor fills both for sending, and read fills them from an incoming call.
 * write sends each field only when it is non-null, so a null member is simply absent on the wire.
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

public final class RegisterServiceArgs implements Serializable {
    public static final ByteShortPair descriptionField = new ByteShortPair("description", (byte) 12, (short) 1);
    public static final ByteShortPair internalTransportsSupportedField = new ByteShortPair("internalTransportsSupported", (byte) 15, (short) 2);
    public Description description;
    public List<String> internalTransportsSupported;

    public RegisterServiceArgs() {
    }

    public RegisterServiceArgs(Description description, List<String> internalTransportsSupported) {
        this.description = description;
        this.internalTransportsSupported = internalTransportsSupported;
    }

    /**
     * Ids 1 and 2 are stored only with Thrift types 12 (struct) and 15 (list). Any other id or
     * type goes to TProtocolUtil.skip with its type. A repeated field overwrites the earlier one.
     */
    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                // The stop header ends the struct here, so the loop exits with return rather than
                // break.
                iprot.readStructEnd();
                return;
            } else if (field.size != 1) {
                // This branch is reached for every id other than 1. Only id 2 with type 15 is
                // decoded, as a list of strings read one at a time.
                if (field.size == 2 && field.type == 15) {
                    ByteIntPair list = iprot.readListHeader();
                    // A count of 0 yields an empty list rather than null, so an empty list that
                    // was sent can still be told apart from an omitted field.
                    this.internalTransportsSupported = new ArrayList<>(list.count);
                    for (int i = 0; i < list.count; i++) {
                        String _elem0 = iprot.readString();
                        this.internalTransportsSupported.add(_elem0);
                    }
                    iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.type == (byte) 12) {
                this.description = new Description();
                this.description.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            // readFieldEnd runs once per header, after decoded and skipped fields alike.
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("registerService_args"));
        if (this.description != null) {
            oprot.writeFieldBegin(descriptionField);
            this.description.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.internalTransportsSupported != null) {
            oprot.writeFieldBegin(internalTransportsSupportedField);
            // The list header declares element type 11 (string) together with the list size, and
            // read takes each element as a string.
            oprot.writeListBegin(new ByteIntPair((byte) 11, this.internalTransportsSupported.size()));
            for (String _iter1 : this.internalTransportsSupported) {
                oprot.writeString(_iter1);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
