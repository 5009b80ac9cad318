/*
 * Holds a DeviceCallback listener and a returnUserInfo flag as the arguments of a Thrift call.
 * write() includes the listener only when it is non-null but always writes the boolean, then a
 * stop marker. read() consumes headers until type 0, fills fields whose id and type match the
 * descriptors, and skips the rest.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class RegisterUserListenerArgs implements Serializable {
 public DeviceCallback listener;
 public boolean returnUserInfo;
 /**
  * Its one entry records whether returnUserInfo was set, either by the two-argument constructor or
  * by read().
  */
 public boolean[] __isset_bit_vector = new boolean[1];
 public static final ByteShortPair LISTENER_FIELD_DESC = new ByteShortPair ("listener", (byte)12, (short)1);
 public static final ByteShortPair RETURN_USER_INFO_FIELD_DESC = new ByteShortPair ("returnUserInfo", (byte)2, (short)2);

 public RegisterUserListenerArgs() {
 }

 public RegisterUserListenerArgs(DeviceCallback listener, boolean returnUserInfo) {
  this();
  this.listener = listener;
  this.returnUserInfo = returnUserInfo;
  __isset_bit_vector[0] = true;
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
   // field.size carries the field id. A known id that arrives with a different type is skipped
   // like an unknown id.
   switch (field.size) {
    case 1:
     if (field.type == 12) {
      this.listener = new DeviceCallback();
      this.listener.read(iprot);
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 2:
     if (field.type == 2) {
      this.returnUserInfo = iprot.readBool();
      __isset_bit_vector[0] = true;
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
  oprot.writeStructBegin(new PlaceholderConfig("registerUserListener_args"));
  if (this.listener != null) {
   oprot.writeFieldBegin(LISTENER_FIELD_DESC);
   this.listener.write(oprot);
   oprot.writeFieldEnd();
  }
  // A boolean has no null state, so false is sent even when the value was never set.
  oprot.writeFieldBegin(RETURN_USER_INFO_FIELD_DESC);
  oprot.writeBool(this.returnUserInfo);
  oprot.writeFieldEnd();
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
