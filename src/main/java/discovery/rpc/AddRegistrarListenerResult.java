/*
 * Carries the empty result of an addRegistrarListener call. write emits a struct named
 * addRegistrarListener_result that holds only the STOP marker, and read consumes such a struct
 * while discarding any field it finds, so the object only signals that the call finished.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class AddRegistrarListenerResult implements Serializable {
  public AddRegistrarListenerResult() {
  }

  public void read(ThriftProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == TType.STOP) {
        break;
      }
      // There are no cases, so every field goes to skip, whatever its size value.
      switch (field.size) {
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(ThriftProtocol oprot) throws TException {
    PlaceholderConfig struct = new PlaceholderConfig("addRegistrarListener_result");
    oprot.writeStructBegin(struct);

    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
