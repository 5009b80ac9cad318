/*
 * Holds the reply of the exchangeDeviceServices call: one DeviceServices value under field id 0,
 * read from or written to a ThriftProtocol stream. read loops over field headers until the stop
 * marker, keeps id 0 when it carries a struct and skips all else. write emits success only when it
 * is non-null.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class ExchangeDeviceServicesResult implements Serializable {
	
	final public static ByteShortPair SUCCESS_DESC = new ByteShortPair("success", TType.STRUCT, (short) 0);
	
	public DeviceServices success;
	
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			// Id 0 is the return-value slot. A struct arriving there twice replaces the earlier
			// one with a freshly read instance.
			switch (field.size) {
				case 0:
					if (field.type == TType.STRUCT) {
						success = new DeviceServices();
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
		oprot.writeStructBegin(new PlaceholderConfig("exchangeDeviceServices_result"));
		// A null success produces a struct that holds only the stop marker, and read on the other
		// side then leaves success null.
		if (success != null) {
			oprot.writeFieldBegin(SUCCESS_DESC);
			success.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
