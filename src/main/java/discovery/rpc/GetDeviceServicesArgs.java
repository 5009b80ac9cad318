/*
 * Empty argument struct for getDeviceServices. write emits a struct named getDeviceServices_args
 * containing only STOP, and read discards whatever fields arrive until STOP, so the call carries
 * no parameters.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDeviceServicesArgs implements Serializable {
  public GetDeviceServicesArgs() {
  }

  public void read(ThriftProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == TType.STOP) {
        break;
      }
      // With no cases, every field goes to skip, which consumes its value according to its type.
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
    PlaceholderConfig struct = new PlaceholderConfig("getDeviceServices_args");
    oprot.writeStructBegin(struct);

    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
