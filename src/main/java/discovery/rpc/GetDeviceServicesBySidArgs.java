package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Arguments for getDeviceServicesBySid. sid is field 1 with Thrift type 11 (string).
 */
public final class GetDeviceServicesBySidArgs implements Serializable {
  public static final ByteShortPair SID_FIELD_DESC = new ByteShortPair("sid", (byte)11, (short)1);

  public GetDeviceServicesBySidArgs() {
  }

  public GetDeviceServicesBySidArgs(
                                    String sid)
  {
    this();
    this.sid = sid;
  }

  public String sid;

  public void read(d_2 iprot) throws TException {
    ByteShortPair field;
    iprot.t();
    while (true)
    {
      field = iprot.f();
      if (field.type == 0) {
        break;
      }
      switch (field.size) {
        case 1: // SID
          if (field.type == 11) {
            this.sid = iprot.s();
          } else { 
            // A sid of the wrong type is skipped rather than failing the read, and sid stays null.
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

  public void write(d_2 oprot) throws TException {
    oprot.K(new PlaceholderConfig("getDeviceServicesBySid_args"));

    // A null sid is not written, so the peer reads it back as null.
    if (this.sid != null) {
      oprot.x(SID_FIELD_DESC);
      oprot.writeString(this.sid);
      oprot.y();
    }
    oprot.z();
    oprot.L();
  }
}
