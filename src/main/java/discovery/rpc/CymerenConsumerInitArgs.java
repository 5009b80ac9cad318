/*
 * Carries the string argument of the cymerenConsumerInit call between RegistrarProcessor and the
 * wire. read accepts only field 1 of type 11 and skips anything else, while write emits that field
 * only when id is set.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Arguments for cymerenConsumerInit. id is field 1 with Thrift type 11 (string).
 */
public final class CymerenConsumerInitArgs implements Serializable {
  public static final ByteShortPair ID_FIELD_DESC = new ByteShortPair("id", (byte)11, (short)1);

  public CymerenConsumerInitArgs() {
  }

  public CymerenConsumerInitArgs(
                                     String id)
  {
    this();
    this.id = id;
  }

  /**
   * Null until read finds field 1 or a caller sets it; RegistrarProcessor passes it on to the
   * handler as is, null included.
   */
  public String id;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair field;
    iprot.readStructBegin();
    while (true)
    {
      field = iprot.readFieldHeader();
      // Type 0 marks the end of the fields, so an empty struct leaves id null.
      if (field.type == 0) {
        break;
      }
      // The field id is held in size; for example a header with size 1 and type 11 reaches
      // readString, and size 2 goes to default.
      switch (field.size) {
        case 1: // ID
          if (field.type == 11) {
            this.id = iprot.readString();
          } else { 
            // A field 1 of any type other than 11 is skipped, so a mistyped id reads as absent
            // instead of failing.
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
    oprot.writeStructBegin(new PlaceholderConfig("cymerenConsumerInit_args"));

    // Omitting a null id keeps write symmetric with read, which also leaves id null when the field
    // is missing.
    if (this.id != null) {
      oprot.writeFieldBegin(ID_FIELD_DESC);
      oprot.writeString(this.id);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
