/*
 * Carries the search call's arguments, a Description struct under id 1 and a list of explorer id
 * strings under id 2, through a ThriftProtocol stream. write emits each non-null field. The list
 * goes out as a header giving element type and count, followed by that many strings. read mirrors
 * this and rebuilds the list from the count in the header. Fields with an unknown id, or with the
 * wrong type, are skipped.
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

public final class SearchArgs implements Serializable {
	
	final public static ByteShortPair SD_DESC = new ByteShortPair("sd", TType.STRUCT, (short) 1);
	
	public Description searchData;
	
	final public static ByteShortPair EXPLORER_IDS_DESC = new ByteShortPair("explorerIds", TType.LIST, (short) 2);
	
	public List<String> explorerIds;
	
	public SearchArgs() {
	}
	
	public SearchArgs(Description searchData, List<String> explorerIds) {
		this.searchData = searchData;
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
					if (field.type == TType.STRUCT) {
						searchData = new Description();
						searchData.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.LIST) {
						ByteIntPair list = iprot.readListHeader();
						// The list is presized to the count from the header and then filled by
						// reading exactly that many strings. A count of 0 yields an empty,
						// non-null list, while a negative count makes the ArrayList constructor
						// throw IllegalArgumentException.
						explorerIds = new ArrayList<String>(list.count);
						for (int i = 0; i < list.count; i++) {
							String ret = iprot.readString();
							explorerIds.add(ret);
						}
						// readListEnd closes the list before readFieldEnd closes the field. The
						// two ends come in the reverse order of their begins.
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
		oprot.writeStructBegin(new PlaceholderConfig("search_args"));
		if (searchData != null) {
			oprot.writeFieldBegin(SD_DESC);
			searchData.write(oprot);
			oprot.writeFieldEnd();
		}
		if (explorerIds != null) {
			oprot.writeFieldBegin(EXPLORER_IDS_DESC);
			// The header records STRING as the element type and the current size. The list must
			// not change while the loop runs, or the count the reader trusts would not match the
			// strings written.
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
