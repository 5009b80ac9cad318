package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Result struct whose field 0 carries a DeviceCallback. Its write labels the struct
 * getDataExporterFor_result.
 */
public final class DiscoveryRecords implements Serializable {
  public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

  public DeviceCallback registration;

  public void read(d_2 iprot) throws TException {
    ByteShortPair __field;
    iprot.t();
    while (true) {
      __field = iprot.f();
      if (__field.type == 0) {
        break;
      }
      switch (__field.size) {
        case 0: // SUCCESS
          if (__field.type == 12) {
            this.registration = new DeviceCallback();
            this.registration.read(iprot);
          } else {
            // A field 0 that is not a struct is skipped, and registration stays null.
            TProtocolUtil.skip(iprot, __field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, __field.type);
      }
      iprot.g();
    }
    iprot.u();

  }

  public void write(d_2 oprot) throws TException {
    oprot.K(new PlaceholderConfig("getDataExporterFor_result"));

    // Omitted when null, so a reader cannot tell a null registration from an absent one.
    if (this.registration != null) {
      oprot.x(SUCCESS_FIELD_DESC);
      this.registration.write(oprot);
      oprot.y();
    }
    oprot.z();
    oprot.L();
  }

}
