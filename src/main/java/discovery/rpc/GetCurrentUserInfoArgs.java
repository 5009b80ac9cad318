/*
 * Carries the boolean returnUserinfo argument of the getCurrentUserInfo call as field id 1 on a
 * ThriftProtocol stream. A one-slot flag array records whether the value was supplied, because a
 * primitive boolean cannot be null. The value constructor and read raise that flag, while write
 * sends the boolean every time.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetCurrentUserInfoArgs implements Serializable {
	
	final public static ByteShortPair RETURN_USERINFO_DESC = new ByteShortPair("returnUserinfo", TType.BOOL, (short) 1);
	
	public boolean returnUserinfo;
	// [0] is set once returnUserinfo holds a value
	public boolean[] returnUserinfoIsSet;
	
	public GetCurrentUserInfoArgs() {
		// The flag array is created in both constructors, and read writes into slot 0, so it must
		// exist before read is called.
		this.returnUserinfoIsSet = new boolean[1];
	}
	
	public GetCurrentUserInfoArgs(boolean returnUserinfo) {
		this.returnUserinfoIsSet = new boolean[1];
		this.returnUserinfo = returnUserinfo;
		this.returnUserinfoIsSet[0] = true;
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
					if (field.type == TType.BOOL) {
						returnUserinfo = iprot.readBool();
						// The flag is raised only when a BOOL arrives under id 1. A missing field
						// leaves returnUserinfo false with the flag down, which lets a caller tell
						// an absent value from an explicit false.
						returnUserinfoIsSet[0] = true;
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
		oprot.writeStructBegin(new PlaceholderConfig("getCurrentUserInfo_args"));
		// Written regardless of returnUserinfoIsSet, so an object from the no-argument constructor
		// sends false.
		oprot.writeFieldBegin(RETURN_USERINFO_DESC);
		oprot.writeBool(returnUserinfo);
		oprot.writeFieldEnd();
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
