/*
 * Reply struct for getAvailableExplorers carrying a list of explorer name strings under id 0.
 * write sends a list header with element type 11 and the list size, each string in order, then the
 * list end; it omits the field entirely when the list is null. read rebuilds the list only from an
 * id 0, type 15 field and skips all others.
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

public final class GetAvailableExplorersResult implements Serializable {
    public static final ByteShortPair SUCCESS_FIELD = new ByteShortPair("success", (byte) 15, (short) 0);

    /**
     * null means no result field was sent or read, while an empty list is written as a field with
     * count 0.
     */
    public List<String> explorers;

    public GetAvailableExplorersResult() {
    }

    public void read(ThriftProtocol iprot) throws TException {
        ByteShortPair field;
        iprot.readStructBegin();
        while (true) {
            field = iprot.readFieldHeader();
            if (field.type == 0) {
                iprot.readStructEnd();
                return;
            }
            short size = field.size;
            if (size != (short) 0 || field.type != 15) {
                TProtocolUtil.skip(iprot, field.type);
            } else {
                int i;
                ByteIntPair listHeader = iprot.readListHeader();
                // The ArrayList is presized to the header count, so a count of 4 gives capacity 4;
                // a count of 0 gives an empty list, not null.
                this.explorers = new ArrayList<>(listHeader.count);
                for (i = 0; i < listHeader.count; i++) {
                    String explorer = iprot.readString();
                    // Wire order is kept, and duplicate names are kept as well.
                    this.explorers.add(explorer);
                }
                iprot.readListEnd();
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getAvailableExplorers_result"));
        if (this.explorers != null) {
            oprot.writeFieldBegin(SUCCESS_FIELD);
            // Element type 11 pairs with the writeString calls below, and the count is taken from
            // size() before iterating.
            oprot.writeListBegin(new ByteIntPair((byte) 11, this.explorers.size()));
            for (String explorer : this.explorers) {
                oprot.writeString(explorer);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
