/*
 * Carries one DeviceCallback under field id 1 as the argument struct of a Thrift call. write()
 * leaves the field out when cb is null and always ends with a stop marker. read() loops over field
 * headers until the type-0 marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class DeregisterCallbackArgs implements Serializable {
 public DeviceCallback cb;
 public static final ByteShortPair CB_FIELD_DESC = new ByteShortPair ("cb", (byte)12, (short)1);

 public DeregisterCallbackArgs() {
 }

 public DeregisterCallbackArgs(DeviceCallback cb) {
  this();
  this.cb = cb;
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
   // Any other id, or id 1 with another type, goes to TProtocolUtil.skip, and cb keeps its prior value.
   switch (field.size) {
    case 1:
     if (field.type == 12) {
      // A new DeviceCallback replaces any earlier one before its contents are read, so the last id
      // 1 seen wins.
      this.cb = new DeviceCallback();
      this.cb.read(iprot);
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
  oprot.writeStructBegin(new PlaceholderConfig("deregisterCallback_args"));
  // A null cb produces a struct holding only the stop marker.
  if (this.cb != null) {
   oprot.writeFieldBegin(CB_FIELD_DESC);
   this.cb.write(oprot);
   oprot.writeFieldEnd();
  }
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
