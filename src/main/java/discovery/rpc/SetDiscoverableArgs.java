/*
 * Carries the setDiscoverable call's arguments through a ThriftProtocol stream: a discoverable
 * flag (id 1), an int timeout (id 2) and a list of explorer id strings (id 3). The two primitive
 * arguments share the two-slot isDiscoverableIsSet array, which marks whether each was supplied;
 * the value constructor and read set it. write always sends both primitives and sends the list
 * only when it is non-null. read fills whatever matching fields arrive before the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class SetDiscoverableArgs implements Serializable {
	
	final public static ByteShortPair IS_DISCOVERABLE_DESC = new ByteShortPair("isDiscoverable", TType.BOOL, (short) 1);
	
	public boolean isDiscoverable;
	// Set flags: [0] isDiscoverable, [1] timeout
	public boolean[] isDiscoverableIsSet;
	
	final public static ByteShortPair TIMEOUT_DESC = new ByteShortPair("timeout", TType.I32, (short) 2);
	
	public int timeout;
	
	final public static ByteShortPair EXPLORER_IDS_DESC = new ByteShortPair("explorerIds", TType.LIST, (short) 3);
	
	public List<String> explorerIds;
	
	public SetDiscoverableArgs() {
		// Two slots are needed because read writes index 1 for the timeout. An array of size 1
		// would throw ArrayIndexOutOfBoundsException there.
		this.isDiscoverableIsSet = new boolean[2];
	}
	
	/**
	 * Raises both flags, since both primitives are given. explorerIds is stored as passed, null
	 * included, and write then leaves a null list out.
	 */
	public SetDiscoverableArgs(boolean isDiscoverable, int timeout, List<String> explorerIds) {
		this.isDiscoverableIsSet = new boolean[2];
		this.isDiscoverable = isDiscoverable;
		this.isDiscoverableIsSet[0] = true;
		this.timeout = timeout;
		this.isDiscoverableIsSet[1] = true;
		this.explorerIds = explorerIds;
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
						isDiscoverable = iprot.readBool();
						isDiscoverableIsSet[0] = true;
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.I32) {
						timeout = iprot.readI32();
						// Slot 1, not slot 0, records the timeout, so each slot stays tied to its
						// own field. The flag rises only when an I32 arrives under id 2.
						isDiscoverableIsSet[1] = true;
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 3:
					if (field.type == TType.LIST) {
						ByteIntPair list = iprot.readListHeader();
						// The list is presized from the header count and filled with exactly that
						// many strings. It is empty but non-null for a count of 0, and a negative
						// count throws IllegalArgumentException from the ArrayList constructor.
						explorerIds = new ArrayList<String>(list.count);
						for (int i = 0; i < list.count; i++) {
							String ret = iprot.readString();
							explorerIds.add(ret);
						}
						iprot.readListEnd();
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
		oprot.writeStructBegin(new PlaceholderConfig("setDiscoverable_args"));
		// isDiscoverable and timeout go out even when their flags are down. An object from the
		// no-argument constructor therefore sends false and 0.
		oprot.writeFieldBegin(IS_DISCOVERABLE_DESC);
		oprot.writeBool(isDiscoverable);
		oprot.writeFieldEnd();
		oprot.writeFieldBegin(TIMEOUT_DESC);
		oprot.writeI32(timeout);
		oprot.writeFieldEnd();
		if (explorerIds != null) {
			oprot.writeFieldBegin(EXPLORER_IDS_DESC);
			// The header announces STRING elements and the current size, and the loop must write
			// exactly that many strings for the reader's count to line up.
			oprot.writeListBegin(new ByteIntPair(TType.STRING, explorerIds.size()));
			for (String _iter0: explorerIds) {
				oprot.writeString(_iter0);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
