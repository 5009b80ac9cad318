/*
 * Holds the reply of the getDevice call: the Device the handler returned, as field 0.
 * RegistrarProcessor sets device from the handler result and calls write. A null device sends an
 * empty struct, so a reader of that reply also ends with device null.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDeviceResult implements Serializable {
  public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

  /**
   * Null means either the handler returned null or no field 0 arrived; the wire form cannot tell
   * these apart.
   */
  public Device device;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair __field;
    iprot.readStructBegin();
    while (true) {
      __field = iprot.readFieldHeader();
      if (__field.type == 0) {
        break;
      }
      switch (__field.size) {
        // Field 0 is accepted only with type 12, and the Device decodes itself from the same
        // protocol.
        case 0: // SUCCESS
          if (__field.type == 12) {
            this.device = new Device();
            this.device.read(iprot);
          } else {
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();

  }

  public void write(ThriftProtocol oprot) throws TException {
    oprot.writeStructBegin(new PlaceholderConfig("getDevice_result"));

    // When the handler returns null, no field header is written, only the stop marker.
    if (this.device != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      this.device.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
