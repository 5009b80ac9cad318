/*
 * Carries the two arguments of the exchangeDeviceServices call, a DeviceServices struct and an
 * explorer id string, to and from a ThriftProtocol stream. write emits each non-null field under
 * its descriptor and then a stop marker. read walks field headers until that stop marker and fills
 * the field whose id matches, so a struct written here is rebuilt by read field for field.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class ExchangeDeviceServicesArgs implements Serializable {
	
	final public static ByteShortPair DEVICE_SERVICES_DESC = new ByteShortPair("deviceServices", TType.STRUCT, (short) 1);
	
	public DeviceServices deviceServices;
	
	final public static ByteShortPair EXPLORER_ID_DESC = new ByteShortPair("explorerId", TType.STRING, (short) 2);
	
	public String explorerId;
	
	public ExchangeDeviceServicesArgs() {
	}
	
	public ExchangeDeviceServicesArgs(DeviceServices deviceServices, String explorerId) {
		this.deviceServices = deviceServices;
		this.explorerId = explorerId;
	}
	
	public void read(ThriftProtocol iprot) throws TException {
		iprot.readStructBegin();
		while (true) {
			ByteShortPair field = iprot.readFieldHeader();
			if (field.type == TType.STOP) {
				break;
			}
			
			// field.size holds the id from the header, and ids 1 and 2 match the short in
			// DEVICE_SERVICES_DESC and EXPLORER_ID_DESC. An unknown id, or a known id with an
			// unexpected type, is skipped so the stream stays aligned, and the field keeps its
			// earlier value.
			switch (field.size) {
				case 1:
					if (field.type == TType.STRUCT) {
						// A fresh DeviceServices is built for each occurrence, so a repeated id 1
						// replaces the earlier value rather than merging into it.
						deviceServices = new DeviceServices();
						deviceServices.read(iprot);
					} else {
						TProtocolUtil.skip(iprot, field.type);
					}
					break;
				case 2:
					if (field.type == TType.STRING) {
						explorerId = iprot.readString();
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
	 * Null fields are left out rather than written empty, so the reading side sees them as absent
	 * and its field stays null.
	 */
	public void write(ThriftProtocol oprot) throws TException {
		oprot.writeStructBegin(new PlaceholderConfig("exchangeDeviceServices_args"));
		if (deviceServices != null) {
			oprot.writeFieldBegin(DEVICE_SERVICES_DESC);
			deviceServices.write(oprot);
			oprot.writeFieldEnd();
		}
		if (explorerId != null) {
			oprot.writeFieldBegin(EXPLORER_ID_DESC);
			oprot.writeString(explorerId);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}
	
}
