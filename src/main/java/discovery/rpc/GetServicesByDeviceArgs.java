/*
 * Wraps a single Device, under field id 1 with type 12, as the argument struct of a Thrift
 * request. write() emits the device only when it is non-null and always ends with a stop marker.
 * read() loops over headers until type 0.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetServicesByDeviceArgs implements Serializable {
 public Device device;
 public static final ByteShortPair DEVICE_FIELD_DESC = new ByteShortPair ("device", (byte)12, (short)1);

 public GetServicesByDeviceArgs() {
 }

 public GetServicesByDeviceArgs(Device device) {
  this();
  this.device = device;
 }

 public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws org.apache.thrift.TException {
  ByteShortPair field;
  iprot.readStructBegin();
  while (true) {
   field = iprot.readFieldHeader();
   // field type 0 marks the end of the struct
   if (field.type == 0) { 
    break;
   }
   // Any other id, or id 1 with another type, goes to TProtocolUtil.skip, and device keeps its prior value.
   switch (field.size) {
    case 1:
     if (field.type == 12) {
      // The Device is created before reading, so the nested struct's fields land in a new object,
      // and a second id 1 replaces the first.
      this.device = new Device();
      this.device.read(iprot);
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    default:
     TProtocolUtil.skip(iprot, field.type);
   }
   iprot.readFieldEnd();
  }
  iprot.readStructEnd();
 }

 public void write(org.apache.thrift.protocol.ThriftProtocol oprot) throws org.apache.thrift.TException {
  oprot.writeStructBegin(new PlaceholderConfig("getServicesByDevice_args"));
  // A null device writes an empty struct, and reading it back leaves device null.
  if (this.device != null) {
   oprot.writeFieldBegin(DEVICE_FIELD_DESC);
   this.device.write(oprot);
   oprot.writeFieldEnd();
  }
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
