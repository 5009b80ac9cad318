package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Result struct that has no members.
 */
public final class SearchResult implements Serializable {
	
	// No fields: every incoming field is skipped
	public void read(d_2 iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.f();
			if (field.type == TType.STOP) {
				break;
			}
			
			switch (field.size) {
				default:
					TProtocolUtil.skip(iprot, field.type);
				break;
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}
	
	/**
	 * Writes nothing but the STOP marker between begin and end, which is exactly what read expects
	 * to consume.
	 */
	public void write(d_2 oprot) throws TException {
		oprot.K(new PlaceholderConfig("search_result"));
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
