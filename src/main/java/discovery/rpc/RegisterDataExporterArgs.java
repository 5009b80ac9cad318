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

/**
 * Arguments struct for the registerDataExporter call. A null field is left out on write, and a read
 * leaves an absent field at its previous value.
 */
public final class RegisterDataExporterArgs implements Serializable {
    public static final ByteShortPair dataExporterField = new ByteShortPair("dataExporter", (byte) 12, (short) 1);
    public static final ByteShortPair explorerIdsField = new ByteShortPair("explorerIds", (byte) 15, (short) 2);
    public Description dataExporter;
    public List<String> explorerIds;

    public RegisterDataExporterArgs() {
    }

    public RegisterDataExporterArgs(Description dataExporter, List<String> explorerIds) {
        this.dataExporter = dataExporter;
        this.explorerIds = explorerIds;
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
                iprot.readStructEnd();
                return;
            } else if (field.size != 1) {
                if (field.size == 2 && field.type == 15) {
                    ByteIntPair list = iprot.readListHeader();
                    // A negative count makes the ArrayList constructor throw
                    // IllegalArgumentException.
                    this.explorerIds = new ArrayList<>(list.count);
                    for (int i = 0; i < list.count; i++) {
                        String _elem0 = iprot.readString();
                        this.explorerIds.add(_elem0);
                    }
                    iprot.readListEnd();
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.type == (byte) 12) {
                this.dataExporter = new Description();
                this.dataExporter.read(iprot);
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("registerDataExporter_args"));
        if (this.dataExporter != null) {
            oprot.writeFieldBegin(dataExporterField);
            this.dataExporter.write(oprot);
            oprot.writeFieldEnd();
        }
        if (this.explorerIds != null) {
            oprot.writeFieldBegin(explorerIdsField);
            // Element type 11 is a Thrift string. The count comes from size(), so the list must
            // not change while it is written.
            oprot.writeListBegin(new ByteIntPair((byte) 11, this.explorerIds.size()));
            for (String _iter1 : this.explorerIds) {
                oprot.writeString(_iter1);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
