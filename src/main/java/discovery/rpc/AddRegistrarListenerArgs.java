/*
 * Carries the one argument of the addRegistrarListener call and moves it to and from a
 * ThriftProtocol stream. read fills listener by delegating to DeviceCallback.read, and write emits
 * the same field layout that read accepts. RegistrarProcessor builds an empty instance, calls
 * read, then passes listener to the handler.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class AddRegistrarListenerArgs implements Serializable {
  /**
   * Field descriptor for write: Thrift type 12 (struct) and field id 1, which are the same values
   * read checks before accepting the field.
   */
  public static final ByteShortPair LISTENER_FIELD_DESC = new ByteShortPair("listener", (byte) 12, (short) 1);

  public AddRegistrarListenerArgs() {
  }

  public AddRegistrarListenerArgs(
          DeviceCallback listener) {
    this();
    this.listener = listener;
  }

  /**
   * Stays null when the incoming struct has no matching field 1, and while null write leaves the
   * field out entirely.
   */
  public DeviceCallback listener;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair __field;
    iprot.readStructBegin();
    while (true) {
      __field = iprot.readFieldHeader();
      // Type 0 is the stop marker that ends the field list, so the loop exits without reading a
      // field body.
      if (__field.type == 0) {
        break;
      }
      // The field id travels in the size member, and unknown ids are skipped so a struct carrying
      // extra fields still reads.
      switch (__field.size) {
        case 1: // LISTENER
          if (__field.type == 12) {
            this.listener = new DeviceCallback();
            this.listener.read(iprot);
          } else {
            // A field 1 of the wrong type is skipped rather than rejected, which leaves listener
            // unchanged.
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
    oprot.writeStructBegin(new PlaceholderConfig("addRegistrarListener_args"));

    if (this.listener != null) {
      oprot.writeFieldBegin(LISTENER_FIELD_DESC);
      this.listener.write(oprot);
      oprot.writeFieldEnd();
    }
    // The stop marker is written even when listener is null, so an empty struct is still well
    // formed.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
