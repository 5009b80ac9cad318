/*
 * Reads the arguments of a refresh call: a filter map of string keys and values under id 1 and a
 * DeviceCallback under id 2. The read loop ends at a type 0 header, and any field whose id and
 * type do not match one of those two goes to TProtocolUtil.skip. ServiceFilterProcessor creates it
 * empty, calls read, then passes both members to ServiceFilterApi.refresh.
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

public final class RefreshArgs implements Serializable {
    private static final ByteShortPair FILTER_FIELD = new ByteShortPair("filter", (byte) 13, (short) 1);
    private static final ByteShortPair CALLBACK_FIELD = new ByteShortPair("callback", (byte) 12, (short) 2);

    public Map<String, String> filter;
    public DeviceCallback callback;

    public RefreshArgs() {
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
            // The id is tested first: id 2 needs type 12 for the callback, id 1 needs type 13 for
            // the map, and a field absent from the wire leaves its member null.
            if (size != 1) {
                if (size == 2 && field.type == 12) {
                    this.callback = new DeviceCallback();
                    this.callback.read(iprot);
                } else {
                    TProtocolUtil.skip(iprot, field.type);
                }
            } else if (field.type == 13) {
                MapHeader mapHeader = iprot.readMapHeader();
                // Initial capacity is double the entry count, so 5 entries allocate room for 10.
                this.filter = new HashMap<>(mapHeader.size * 2);
                String key = null;
                for (int i = 0; i < mapHeader.size; i++) {
                    key = iprot.readString();
                    String value = iprot.readString();
                    // put on a key already present replaces its value, so the last one read wins.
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
