/*
 * Reads a search request from a ThriftProtocol stream: a string-to-string filter map under id 1
 * and a DeviceCallback struct under id 2. It has no write side. The loop consumes field headers
 * until the stop marker and skips any field whose id or type does not match.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.MapHeader;

public final class SearchRequest implements Serializable {
	
	public Map<String,String> filter;
	
	public DeviceCallback callback;
	
	// Field descriptors are built but not kept
	static {
		new ByteShortPair("filter", TType.MAP, (short) 1);
		new ByteShortPair("callback", TType.STRUCT, (short) 2);
	}
	
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			switch (field.size) {
				case 1:
					if (field.type == TType.MAP) {
						MapHeader map = iprot.readMapHeader();
						// Capacity is twice the entry count, so the map holds every entry without
						// resizing under HashMap's default 0.75 load factor. For 3 entries it asks
						// for 6, which HashMap rounds up to 8, with room for 6 entries. A repeated
						// key keeps the last value read, and a negative size makes the constructor
						// throw IllegalArgumentException.
						filter = new HashMap<String,String>(2 * map.size);
						for (int i = 0; i < map.size; i++) {
							// Key and value are read in that order for each entry, matching how a
							// map body follows its header.
							String key = iprot.readString();
							String value = iprot.readString();
							filter.put(key, value);
						}
						iprot.readMapEnd();
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.STRUCT) {
						// A new DeviceCallback is read for each id 2 struct, so the last one in
						// the stream wins.
						callback = new DeviceCallback();
						callback.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}
	
}
