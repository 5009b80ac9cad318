/*
 * Bundles a remote Device, its list of service Descriptions and an explorer id string as the
 * arguments of a Thrift call. write() emits each field only when it is non-null; the list goes out
 * as a header with element type 12 and the size, followed by each Description, and a stop marker
 * ends the struct. read() consumes headers until type 0 and rebuilds each field it recognizes, so
 * any field may come back null.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class RemoteServicesFoundArgs implements Serializable {
 public Device remoteDevice;
 public List<Description> serviceDescriptions;
 public String explorerId;
 public static final ByteShortPair REMOTE_DEVICE_FIELD_DESC = new ByteShortPair ("remoteDevice", (byte)12, (short)1);
 public static final ByteShortPair SERVICE_DESCRIPTIONS_FIELD_DESC = new ByteShortPair ("serviceDescriptions", (byte)15, (short)2);
 public static final ByteShortPair EXPLORER_ID_FIELD_DESC = new ByteShortPair ("explorerId", (byte)11, (short)3);

 public RemoteServicesFoundArgs() {
 }

 /**
  * The list reference is stored as given, and write() later walks whatever it holds at that time.
  */
 public RemoteServicesFoundArgs(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) {
  this();
  this.remoteDevice = remoteDevice;
  this.serviceDescriptions = serviceDescriptions;
  this.explorerId = explorerId;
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
   // field.size holds the field id. An id whose type differs from its descriptor is skipped like
   // an unknown one.
   switch (field.size) {
    case 1:
     if (field.type == 12) {
      this.remoteDevice = new Device();
      this.remoteDevice.read(iprot);
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 2:
     if (field.type == 15) {
      {
       // The header count sets how many Description structs are read and sizes the new ArrayList.
       // A count of 0 gives an empty list rather than null.
       ByteIntPair list = iprot.readListHeader();
       this.serviceDescriptions = new ArrayList<Description>(list.count);
       for (int i = 0; i < list.count; ++i)
       {
        Description elem;
        elem = new Description();
        elem.read(iprot);
        this.serviceDescriptions.add(elem);
       }
       iprot.readListEnd();
      }
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 3:
     if (field.type == 11) {
      this.explorerId = iprot.readString();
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
  oprot.writeStructBegin(new PlaceholderConfig("remoteServicesFound_args"));
  if (this.remoteDevice != null) {
   oprot.writeFieldBegin(REMOTE_DEVICE_FIELD_DESC);
   this.remoteDevice.write(oprot);
   oprot.writeFieldEnd();
  }
  if (this.serviceDescriptions != null) {
   oprot.writeFieldBegin(SERVICE_DESCRIPTIONS_FIELD_DESC);
   {
    oprot.writeListBegin(new ByteIntPair((byte)12, this.serviceDescriptions.size()));
    // Elements must be non-null, and the list must not change during write(), so that the size
    // already written in the header matches the elements that follow.
    for (Description description : this.serviceDescriptions)
    {
     description.write(oprot);
    }
    oprot.writeListEnd();
   }
   oprot.writeFieldEnd();
  }
  if (this.explorerId != null) {
   oprot.writeFieldBegin(EXPLORER_ID_FIELD_DESC);
   oprot.writeString(this.explorerId);
   oprot.writeFieldEnd();
  }
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
