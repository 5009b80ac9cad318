package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Request struct for verifyConnectivity that carries an optional list of Device records as field
 * 1. write frames the list with element type 12 (struct) and the list size, then writes each
 * Device in order; read accepts only type 15 (list) and rebuilds the list from the header count.
 */
public final class VerifyConnectivityArgs implements Serializable {
  /**
   * The {@link Device}s to verify
   */
  
  public List<Device> devices;
  public static final ByteShortPair DEVICES_FIELD_DESC = new ByteShortPair("devices", (byte) 15, (short) 1);

  public VerifyConnectivityArgs() {
  }

  public VerifyConnectivityArgs(
    List<Device> devices) {
    this();
    this.devices = devices;
  }

  public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws TException {
    {
      iprot.readStructBegin();
    }
    for (;;) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      switch (field.size) {
      case 1:
        if (field.type == (byte) 15) {
          {
            ByteIntPair deviceList = iprot.readListHeader();
            // The list is presized from the header count. A count of 0 gives an empty, non-null
            // list, whereas an absent field leaves devices as it was.
            this.devices = new ArrayList<>(deviceList.count);
            
            for (int i = 0; i < deviceList.count; ++i) {
              Device device;
              device = new Device();
              device.read(iprot);
              this.devices.add(device);
            }
          }
          iprot.readListEnd();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        break;
    }
    iprot.readFieldEnd();
  } {
    iprot.readStructEnd();
  }
  }

  public void write(org.apache.thrift.protocol.ThriftProtocol oprot) throws TException {
    {
      oprot.writeStructBegin(new PlaceholderConfig("verifyConnectivity_args"));
    }
    {
      // A null list is left out entirely, while an empty list is written as a list of size 0.
      if (this.devices != null) {
        oprot.writeFieldBegin(DEVICES_FIELD_DESC);
        {
          oprot.writeListBegin(new ByteIntPair((byte) 12, this.devices.size()));
          for (Device device : this.devices) {
            device.write(oprot);
          }
          oprot.writeListEnd();
        }
        oprot.writeFieldEnd();
      }
    }
    {
      oprot.writeFieldStop();
    }
    oprot.writeStructEnd();
  }
}
