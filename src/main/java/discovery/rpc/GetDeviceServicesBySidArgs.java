/*
 * Carries the sid string argument of the getDeviceServicesBySid call. read scans fields until the
 * stop marker, keeps field 1 when it has type 11, and skips any other field. write emits field 1
 * only for a non-null sid, so the two methods match each other.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDeviceServicesBySidArgs implements Serializable {
  /**
   * Name, Thrift type 11 (string) and field id 1, the values read checks on input.
   */
  public static final ByteShortPair SID_FIELD_DESC = new ByteShortPair("sid", (byte)11, (short)1);

  public GetDeviceServicesBySidArgs() {
  }

  public GetDeviceServicesBySidArgs(
                                    String sid)
  {
    this();
    this.sid = sid;
  }

  /**
   * Null when field 1 was absent or mistyped on input, and null also makes write omit the field.
   */
  public String sid;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldHeader();
      // Type 0 is the stop marker that ends the loop.
      if (field.type == 0) {
        break;
      }
      switch (field.size) {
        case 1: // SID
          // A field 1 is taken only as a string; any other type for that id goes to the skip
          // branch.
          if (field.type == 11) {
            this.sid = iprot.readString();
          } else { 
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(ThriftProtocol oprot) throws TException {
    oprot.writeStructBegin(new PlaceholderConfig("getDeviceServicesBySid_args"));

    // A null sid yields just a stop marker, which a reader decodes back to a null sid.
    if (this.sid != null) {
      oprot.writeFieldBegin(SID_FIELD_DESC);
      oprot.writeString(this.sid);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
