/*
 * Carries the list of explorer id strings for a cancelSearch call and moves it to and from a
 * protocol stream. write emits the list as field 1 when it is set, then the stop marker. read
 * consumes fields until it reaches the stop marker, fills the list from field 1 and skips every
 * other field. A list written by write comes back through read as a new ArrayList with the same
 * strings in the same order.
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

public final class CancelSearchArgs implements Serializable {

    /**
     * Field id 1 with type code 15, the code read checks before it reads a list header.
     */
    public static final ByteShortPair EXPLORER_IDS_FIELD_DESC = new ByteShortPair("explorerIds", (byte) 15, (short) 1);

    /**
     * Null means absent: write then leaves out field 1 entirely, whereas an empty list is still
     * written with a count of 0.
     */
    public List<String> explorerIds;

    public CancelSearchArgs() {
    }

    public CancelSearchArgs(List<String> explorerIds) {
        this.explorerIds = explorerIds;
    }

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            // field.size holds the incoming field id here. A field 1 of the wrong type is skipped
            // like an unknown id, so explorerIds keeps the value it had before read.
            switch (field.size) {
                case 1:
                    if (field.type == (byte) 15) {
                        ByteIntPair list = iprot.readListHeader();
                        // The list is presized to the header count. With a count of 2, two
                        // readString calls follow before readListEnd.
                        this.explorerIds = new ArrayList(list.count);
                        for (int i = 0; i < list.count; i++) {
                            String explorerId = iprot.readString();
                            this.explorerIds.add(explorerId);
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

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("cancelSearch_args"));
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD_DESC);
            oprot.writeListBegin(new ByteIntPair((byte) 11, this.explorerIds.size()));
            for (String explorerId : this.explorerIds) {
                oprot.writeString(explorerId);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
