/*
 * Argument struct for searchAll with three fields: a Description search descriptor under id 1, a
 * list of explorer id strings under id 2 and an accountOnly boolean under id 3. write emits the
 * first two only when non-null but always emits accountOnly, since a primitive boolean has no
 * null. read fills whichever fields arrive, and accountOnlyIsSet records whether accountOnly came
 * from the wire or from the three-argument constructor.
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

public final class SearchAllArgs implements Serializable {
    public static final ByteShortPair SD_FIELD = new ByteShortPair("sd", (byte) 12, (short) 1);
    public static final ByteShortPair EXPLORER_IDS_FIELD = new ByteShortPair("explorerIds", (byte) 15, (short) 2);
    public static final ByteShortPair ACCOUNT_ONLY_FIELD = new ByteShortPair("accountOnly", (byte) 2, (short) 3);

    /**
     * Defaults to false, which on its own cannot tell an explicit false from an unset value;
     * accountOnlyIsSet makes that distinction.
     */
    public boolean accountOnly;
    public List<String> explorerIds;
    public Description searchDescriptor;

    /**
     * One-element flag array; index 0 becomes true once accountOnly is assigned by the
     * three-argument constructor or by read.
     */
    public boolean[] accountOnlyIsSet = new boolean[1];

    public SearchAllArgs() {
    }

    public SearchAllArgs(Description searchDescriptor, List<String> explorerIds, boolean accountOnly) {
        // this() runs the no-argument constructor; the flag array already exists from its field
        // initializer.
        this();
        this.searchDescriptor = searchDescriptor;
        this.explorerIds = explorerIds;
        this.accountOnly = accountOnly;
        this.accountOnlyIsSet[0] = true;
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
            // Fields are matched on size first, then type. A matching size with the wrong type
            // goes to TProtocolUtil.skip and leaves the field unchanged.
            if (size != 1) {
                int i;
                if (size != 2) {
                    // Id 3 must carry type 2 to be read with readBool; on the read path the flag
                    // is set only here.
                    if (size == 3 && field.type == 2) {
                        this.accountOnly = iprot.readBool();
                        this.accountOnlyIsSet[0] = true;
                    } else {
                        TProtocolUtil.skip(iprot, field.type);
                    }
                } else if (field.type == 15) {
                    ByteIntPair listHeader = iprot.readListHeader();
                    // Presized to the list count, so 2 ids give capacity 2; a count of 0 gives an
                    // empty, non-null list.
                    this.explorerIds = new ArrayList<>(listHeader.count);
                    for (i = 0; i < listHeader.count; i++) {
                        String explorerId = iprot.readString();
                        this.explorerIds.add(explorerId);
                    }
                    iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.type == 12) {
                // A fresh Description reads the nested struct and replaces any earlier one.
                this.searchDescriptor = new Description();
                this.searchDescriptor.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("searchAll_args"));
        if (this.searchDescriptor != null) {
            oprot.writeFieldBegin(SD_FIELD);
            this.searchDescriptor.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(EXPLORER_IDS_FIELD);
            oprot.writeListBegin(new ByteIntPair((byte) 11, this.explorerIds.size()));
            for (String explorerId : this.explorerIds) {
                oprot.writeString(explorerId);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        // Written unconditionally, so a default-constructed instance sends accountOnly as false
        // even though its flag is still false.
        oprot.writeFieldBegin(ACCOUNT_ONLY_FIELD);
        oprot.writeBool(this.accountOnly);
        oprot.writeFieldEnd();
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
