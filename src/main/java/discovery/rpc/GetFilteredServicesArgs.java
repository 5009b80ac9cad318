/*
 * Carries the DeviceRequest filter argument of the getFilteredServices call. read decodes field 1
 * as a struct through DeviceRequest.read and skips anything else. write emits field 1 only when
 * filter is set. RegistrarProcessor reads it and hands filter to the handler.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetFilteredServicesArgs implements Serializable {
  /**
   * Type 12 (struct) with field id 1; read matches the same pair before decoding.
   */
  public static final ByteShortPair FILTER_FIELD_DESC = new ByteShortPair("filter", (byte) 12, (short) 1);

  public GetFilteredServicesArgs() {
  }

  public GetFilteredServicesArgs(
                                 DeviceRequest filter)
  {
    this();
    this.filter = filter;
  }

  /**
   * Null when no usable field 1 arrived, and the handler then receives null.
   */
  public DeviceRequest filter;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair __field;
    iprot.readStructBegin();
    while (true) {
      __field = iprot.readFieldHeader();
      // Type 0 is the stop marker, so the loop ends after the last field.
      if (__field.type == 0) {
        break;
      }
      switch (__field.size) {
        case 1: // FILTER
          // A fresh DeviceRequest is built for each matching field, so a repeated field 1 replaces
          // the earlier value.
          if (__field.type == 12) {
            this.filter = new DeviceRequest();
            this.filter.read(iprot);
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
    oprot.writeStructBegin(new PlaceholderConfig("getFilteredServices_args"));

    // A null filter writes no field header, only the stop marker that follows.
    if (this.filter != null) {
      oprot.writeFieldBegin(FILTER_FIELD_DESC);
      this.filter.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
