/*
 * Represents the empty reply of the search call on a ThriftProtocol stream. read drains whatever
 * fields arrive by skipping each one until the stop marker. write sends a struct that holds only
 * that marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class SearchResult implements Serializable {
	
	// No fields: every incoming field is skipped
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			// The switch has no cases, so the field id is never inspected. skip uses only the type
			// to step over the value.
			switch (field.size) {
				default:
					TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}
	
	public void write(ThriftProtocol oprot) throws TException {
		oprot.writeStructBegin(new PlaceholderConfig("search_result"));
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
