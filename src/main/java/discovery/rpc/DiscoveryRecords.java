/*
 * Wraps a single DeviceCallback as field 0, the slot a Thrift reply uses for a return value. read
 * builds the DeviceCallback only when field 0 arrives with struct type 12 and skips everything
 * else. write names the struct getDataExporterFor_result and emits field 0 only when registration
 * is set.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class DiscoveryRecords implements Serializable {
  public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

  /**
   * Null when the reply carried no field 0, and write then sends only the stop marker.
   */
  public DeviceCallback registration;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair __field;
    iprot.readStructBegin();
    while (true) {
      __field = iprot.readFieldHeader();
      if (__field.type == 0) {
        break;
      }
      switch (__field.size) {
        // Id 0 carries the return value, and any other id is skipped by default.
        case 0: // SUCCESS
          if (__field.type == 12) {
            this.registration = new DeviceCallback();
            this.registration.read(iprot);
          } else {
            // A field 0 of a non-struct type is discarded, which leaves registration null.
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
    // The struct name written here is the one passed to PlaceholderConfig; read never checks it.
    oprot.writeStructBegin(new PlaceholderConfig("getDataExporterFor_result"));

    if (this.registration != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      this.registration.write(oprot);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
