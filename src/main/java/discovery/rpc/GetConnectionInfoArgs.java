/*
 * Carries the single uuid argument of the getConnectionInfo call as field id 1 of a struct on a
 * ThriftProtocol stream. write sends uuid only when it is non-null. read loops over headers until
 * the stop marker, takes id 1 when it arrives as a string and skips everything else. As a result,
 * uuid stays null if the peer left it out or sent it with another type.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetConnectionInfoArgs implements Serializable {
	
	final public static ByteShortPair UUID_DESC = new ByteShortPair("uuid", TType.STRING, (short) 1);
	
	public String uuid;
	
	public GetConnectionInfoArgs() {
	}
	
	public GetConnectionInfoArgs(String uuid) {
		this.uuid = uuid;
	}
	
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			// field.size is the header's field id. Only id 1 with type STRING is kept.
			switch (field.size) {
				case 1:
					if (field.type == TType.STRING) {
						uuid = iprot.readString();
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
	
	/**
	 * Because a null uuid is omitted, an args object built with the no-argument constructor writes
	 * just the stop marker.
	 */
	public void write(ThriftProtocol oprot) throws TException {
		oprot.writeStructBegin(new PlaceholderConfig("getConnectionInfo_args"));
		if (uuid != null) {
			oprot.writeFieldBegin(UUID_DESC);
			oprot.writeString(uuid);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
