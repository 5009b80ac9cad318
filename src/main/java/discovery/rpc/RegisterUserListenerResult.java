package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Has no fields. read() hands every incoming field to TProtocolUtil.skip until the type-0 marker, and write()
 * writes no field.
 */
public final class RegisterUserListenerResult implements Serializable {

 public RegisterUserListenerResult() {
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
   switch (field.size) {
    default:
     TProtocolUtil.skip(iprot, field.type);
   }
   iprot.readFieldEnd();
  }
  iprot.readStructEnd();
 }

 public void write(org.apache.thrift.protocol.ThriftProtocol oprot) throws org.apache.thrift.TException {
  oprot.writeStructBegin(new PlaceholderConfig("registerUserListener_result"));
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
