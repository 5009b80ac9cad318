/*
 * Holds the reply of the getDeviceServicesBySid call, with a DeviceServices value as field 0. read
 * decodes that struct through DeviceServices.read and skips any other field. write sends field 0
 * only when service is non-null, followed by the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDeviceServicesBySidResult implements Serializable {
  public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

  /**
   * Null if the reply had no valid field 0 or no value was set; write then leaves the field out.
   */
  public DeviceServices service;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair __field;
    iprot.readStructBegin();
    while (true) {
      __field = iprot.readFieldHeader();
      if (__field.type == 0) {
        break;
      }
      switch (__field.size) {
        // Field 0 is the return slot, and it is accepted only as a struct (type 12).
        case 0: // SUCCESS
          if (__field.type == 12) {
            this.service = new DeviceServices();
            this.service.read(iprot);
          } else {
            // A mistyped field 0 is discarded, so service stays null instead of the read failing.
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
    oprot.writeStructBegin(new PlaceholderConfig("getDeviceServicesBySid_result"));

    // The nested DeviceServices writes its own fields between the header and writeFieldEnd.
    if (this.service != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      this.service.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
