/*
 * Writes the boolean reply of the refresh call to a ThriftProtocol stream as field id 0. It only
 * writes. Whether a value exists is tracked in successIsSet, which starts all false.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class RefreshResult implements Serializable {
	
	final public static ByteShortPair SUCCESS_DESC = new ByteShortPair("success", TType.BOOL, (short) 0);
	
	public boolean success;
	// [0] is set once success holds a value
	public boolean[] successIsSet = new boolean[1];
	
	public void write(ThriftProtocol oprot) throws TException {
		oprot.writeStructBegin(new PlaceholderConfig("refresh_result"));
		// A caller must raise successIsSet[0] after assigning success. Otherwise only the stop
		// marker is sent and the boolean does not reach the other side.
		if (successIsSet[0]) {
			oprot.writeFieldBegin(SUCCESS_DESC);
			oprot.writeBool(success);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
