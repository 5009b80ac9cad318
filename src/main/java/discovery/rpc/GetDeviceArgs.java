/*
 * Request struct for getDevice that carries the uuid as optional string field 1.
 * DiscoveryClient.getDevice builds one from the caller's uuid and calls write; read is the
 * inverse, consuming fields until the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDeviceArgs implements Serializable {
  
  
  public String uuid;
  public static final ByteShortPair UUID_FIELD_DESC = new ByteShortPair("uuid", (byte) 11, (short) 1);

  public GetDeviceArgs() {
  }

  public GetDeviceArgs(
    String uuid) {
    this();
    this.uuid = uuid;
  }

  public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws TException {
    {
      iprot.readStructBegin();
    }
    for (;;) {
      ByteShortPair field = iprot.readFieldHeader();
      // A type byte of 0 is the stop marker, which ends the loop before readStructEnd.
      if (field.type == (byte) 0) {
        break;
      }
      switch (field.size) {
      case 1:
        if (field.type == (byte) 11) {
          this.uuid = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        // Field ids other than 1 are skipped, so extra fields in the input are ignored instead of
        // causing an error.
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
      oprot.writeStructBegin(new PlaceholderConfig("getDevice_args"));
    }
    {
      if (this.uuid != null) {
        oprot.writeFieldBegin(UUID_FIELD_DESC);
        oprot.writeString(this.uuid);
        oprot.writeFieldEnd();
      }
    }
    {
      oprot.writeFieldStop();
    }
    oprot.writeStructEnd();
  }
}
