/*
 * Carries a call's return value, a list of Description structs under field id 0, across a Thrift
 * protocol. write() emits a list header holding element type 12 and the size, then each element.
 * read() builds a new ArrayList from the header count. A null list is left out of the output and
 * stays null on read.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetServicesByDeviceResult implements Serializable {
 public List<Description> success;
 public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair ("success", (byte)15, (short)0);

 public GetServicesByDeviceResult() {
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
    case 0:
     if (field.type == 15) {
      {
       // list.count decides how many Description structs are read. A count of 0 gives an empty but
       // non-null list, which differs from the field being absent.
       ByteIntPair list = iprot.readListHeader();
       this.success = new ArrayList<Description>(list.count);
       for (int i = 0; i < list.count; ++i)
       {
        Description elem;
        elem = new Description();
        elem.read(iprot);
        this.success.add(elem);
       }
       iprot.readListEnd();
      }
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
  oprot.writeStructBegin(new PlaceholderConfig("getServicesByDevice_result"));

  if (this.success != null) {
   oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
   {
    oprot.writeListBegin(new ByteIntPair((byte)12, this.success.size()));
    // Every element must be non-null, because write() is called on each one directly.
    for (Description description : this.success)
    {
     description.write(oprot);
    }
    oprot.writeListEnd();
   }
   oprot.writeFieldEnd();
  }

  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
