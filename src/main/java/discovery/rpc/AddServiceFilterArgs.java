/*
 * Decodes the argument struct of an addServiceFilter call: a string-to-string filter map and a
 * DeviceCallback. read walks the incoming fields until a header with type 0, stores the two it
 * recognises and hands every other field to TProtocolUtil.skip so the stream stays aligned. The
 * class only reads; the two field descriptors record the layout the reader expects.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.MapHeader;

public final class AddServiceFilterArgs implements Serializable {
    private static final ByteShortPair FILTER_FIELD = new ByteShortPair("filter", (byte) 13, (short) 1);
    private static final ByteShortPair CALLBACK_FIELD = new ByteShortPair("callback", (byte) 12, (short) 2);

    public Map<String, String> filter;
    public DeviceCallback callback;

    public AddServiceFilterArgs() {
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
            // field.size is the id compared here: 1 with type 13 fills filter, 2 with type 12
            // fills callback, and a known id with any other type is skipped.
            short size = field.size;
            if (size != 1) {
                if (size == 2 && field.type == 12) {
                    this.callback = new DeviceCallback();
                    this.callback.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.type == 13) {
                MapHeader mapHeader = iprot.readMapHeader();
                // Capacity is twice the entry count, so 3 entries start a HashMap of capacity 6; a
                // count of 0 still yields an empty map rather than null.
                this.filter = new HashMap<>(mapHeader.size * 2);
                String key = null;
                for (int i = 0; i < mapHeader.size; i++) {
                    key = iprot.readString();
                    String value = iprot.readString();
                    // A repeated key keeps the last value read.
                    this.filter.put(key, value);
                }
                iprot.readMapEnd();
            } else {
                TProtocolUtil.skip(iprot, field.type);
            }
            iprot.readFieldEnd();
        }
    }
}
