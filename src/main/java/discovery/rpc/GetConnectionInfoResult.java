/*
 * Holds the reply of the getConnectionInfo call and moves it over a ThriftProtocol stream as a
 * ConnectionInfo struct under field id 0. read consumes headers up to the stop marker and keeps
 * only a struct-typed id 0. write includes success only when it has been assigned.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetConnectionInfoResult implements Serializable {
	
	final public static ByteShortPair SUCCESS_DESC = new ByteShortPair("success", TType.STRUCT, (short) 0);
	
	public ConnectionInfo success;
	
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			// Id 0 is the return-value slot. A repeated id 0 struct replaces the earlier one with
			// a new ConnectionInfo, and any other id or type is skipped.
			switch (field.size) {
				case 0:
					if (field.type == TType.STRUCT) {
						success = new ConnectionInfo();
						success.read(iprot);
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
	
	public void write(ThriftProtocol oprot) throws TException {
		oprot.writeStructBegin(new PlaceholderConfig("getConnectionInfo_result"));
		// A null success yields a struct containing only the stop marker.
		if (success != null) {
			oprot.writeFieldBegin(SUCCESS_DESC);
			success.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
