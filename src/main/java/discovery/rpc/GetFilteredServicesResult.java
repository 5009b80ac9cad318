/*
 * Holds the reply to getFilteredServices: a list of Description structs carried as list field 0 of
 * a struct named getFilteredServices_result. write emits a list header with element type STRUCT
 * and the element count, then each element, and read rebuilds the list in the same order.
 */
package discovery.rpc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteIntPair;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetFilteredServicesResult implements Serializable {
  public static final ByteShortPair successField = new ByteShortPair("success", TType.LIST, (short) 0);
  /**
   * Null and empty differ on the wire. Null leaves out field 0 and reads back as null, while an
   * empty list writes a header with count 0 and reads back as an empty list.
   */
  public List<Description> services;

  public GetFilteredServicesResult() {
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
          if (field.type == TType.LIST) {
            // Example: a header with count 2 sizes the list for 2 and reads exactly two
            // Description structs before the list end.
            ByteIntPair tlist = iprot.readListHeader();
            services = new ArrayList<Description>(tlist.count);
            for (int i = 0; i < tlist.count; ++i) {
              Description element;
              element = new Description();
              element.read(iprot);
              services.add(element);
            }
            iprot.readListEnd();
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
    PlaceholderConfig struct = new PlaceholderConfig("getFilteredServices_result");
    oprot.writeStructBegin(struct);

    if (services != null) {
      oprot.writeFieldBegin(successField);
      // The count comes from services.size() at write time and must match the number of elements
      // written after it.
      oprot.writeListBegin(new ByteIntPair(TType.STRUCT, services.size()));
      for (Description service : services) {
        service.write(oprot);
      }
      oprot.writeListEnd();
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
