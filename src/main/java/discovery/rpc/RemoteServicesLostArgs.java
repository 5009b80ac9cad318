package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * remoteServicesLost arguments. Id 1 is a struct, id 2 a list of Description structs and id 3 a
 * string. Null fields are not written and stay null on read.
 */
public final class RemoteServicesLostArgs implements Serializable {
 public Device remoteDevice;
 public List<Description> serviceDescriptions;
 public String explorerId;
 public static final ByteShortPair REMOTE_DEVICE_FIELD_DESC = new ByteShortPair ("remoteDevice", (byte)12, (short)1);
 public static final ByteShortPair SERVICE_DESCRIPTIONS_FIELD_DESC = new ByteShortPair ("serviceDescriptions", (byte)15, (short)2);
 public static final ByteShortPair EXPLORER_ID_FIELD_DESC = new ByteShortPair ("explorerId", (byte)11, (short)3);

 public RemoteServicesLostArgs() {
 }

 public RemoteServicesLostArgs(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) {
  this();
  this.remoteDevice = remoteDevice;
  this.serviceDescriptions = serviceDescriptions;
  this.explorerId = explorerId;
 }

 public void read(org.apache.thrift.protocol.d_2 iprot) throws org.apache.thrift.TException {
  ByteShortPair field;
  iprot.t();
  while (true) {
   field = iprot.f();
   if (field.type == 0) { 
    break;
   }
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
       ByteIntPair list = iprot.k();
       this.serviceDescriptions = new ArrayList<Description>(list.count);
       for (int i = 0; i < list.count; ++i)
       {
        Description elem;
        elem = new Description();
        elem.read(iprot);
        this.serviceDescriptions.add(elem);
       }
       iprot.l();
      }
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 3:
     if (field.type == 11) {
      this.explorerId = iprot.s();
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    default:
     TProtocolUtil.skip(iprot, field.type);
   }
   iprot.g();
  }
  iprot.u();
 }

 public void write(org.apache.thrift.protocol.d_2 oprot) throws org.apache.thrift.TException {
  oprot.K(new PlaceholderConfig("remoteServicesLost_args"));
  if (this.remoteDevice != null) {
   oprot.x(REMOTE_DEVICE_FIELD_DESC);
   this.remoteDevice.write(oprot);
   oprot.y();
  }
  if (this.serviceDescriptions != null) {
   oprot.x(SERVICE_DESCRIPTIONS_FIELD_DESC);
   {
    oprot.D(new ByteIntPair((byte)12, this.serviceDescriptions.size()));
    for (Description description : this.serviceDescriptions)
    {
     description.write(oprot);
    }
    oprot.E();
   }
   oprot.y();
  }
  if (this.explorerId != null) {
   oprot.x(EXPLORER_ID_FIELD_DESC);
   oprot.J(this.explorerId);
   oprot.y();
  }
  oprot.z();
  oprot.L();
 }

}
