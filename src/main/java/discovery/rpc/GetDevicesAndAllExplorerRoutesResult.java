/*
 * Holds the reply of the getDevicesAndAllExplorerRoutes call: a list of Device structs in field 0.
 * read rebuilds the list from its header count, decoding one Device per entry. write sends a list
 * header with element type 12 and the size, then each Device in order. A null list is left out of
 * the reply, and an empty one is sent as a list of 0 entries.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDevicesAndAllExplorerRoutesResult implements Serializable {
  /**
   * Type 15 is the Thrift list type; the element type is carried separately in the list header.
   */
  public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte)15, (short)0);

  /**
   * Null when no field 0 arrived or the handler returned null; after a read of an empty list it is
   * an empty ArrayList, not null.
   */
  public List<Device> devices;

  public void read(ThriftProtocol iprot) throws TException {
    ByteShortPair __field;
    iprot.readStructBegin();
    while (true) {
      __field = iprot.readFieldHeader();
      if (__field.type == 0) {
        break;
      }
      switch (__field.size) {
        case 0: // SUCCESS
          if (__field.type == 15) {
            {
              // The list header gives the entry count, for example 3, and the loop then reads
              // exactly 3 Device structs.
              ByteIntPair list = iprot.readListHeader();
              // The count is used as the initial capacity, so the list does not regrow while
              // entries are added.
              this.devices = new ArrayList<Device>(list.count);
              for (int i = 0; i < list.count; ++i) {
                  Device elem;
                  elem = new Device();
                  elem.read(iprot);
                  this.devices.add(elem);
              }
              // readListEnd has to follow the last element so the protocol stays aligned before
              // readFieldEnd.
              iprot.readListEnd();
            }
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
    oprot.writeStructBegin(new PlaceholderConfig("getDevicesAndAllExplorerRoutes_result"));

    // Only a null list omits the field; a list of size 0 still writes a header with count 0.
    if (this.devices != null) {
      oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
      {
        // Element type 12 marks each entry as a struct, matching the Device.read calls on input.
        oprot.writeListBegin(new ByteIntPair((byte) 12, this.devices.size()));
        for (Device device : this.devices) {
            device.write(oprot);
        }
        oprot.writeListEnd();
      }
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

}
