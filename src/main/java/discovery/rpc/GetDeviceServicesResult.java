/*
 * Holds the reply to getDeviceServices as one optional DeviceServices value in field 0 of a struct
 * named getDeviceServices_result. write emits the field only when success is non-null. read fills
 * success only from a field numbered 0 of STRUCT type and skips anything else.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDeviceServicesResult implements Serializable {
  public static final ByteShortPair successField = new ByteShortPair("success", TType.STRUCT, (short) 0);
  /**
   * Null until read or set; a null value is written as a struct with only STOP and reads back as
   * null.
   */
  public DeviceServices success;

  public GetDeviceServicesResult() {
  }

  public void read(ThriftProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.size) {
        case 0:
          // A field 0 of any other type is skipped, and success keeps its previous value.
          if (field.type == TType.STRUCT) {
            success = new DeviceServices();
            success.read(iprot);
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(ThriftProtocol oprot) throws TException {
    PlaceholderConfig struct = new PlaceholderConfig("getDeviceServices_result");
    oprot.writeStructBegin(struct);

    if (success != null) {
      oprot.writeFieldBegin(successField);
      success.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
