/*
 * Argument struct for the no-argument getDevicesAndAllExplorerRoutes call. write sends an empty
 * struct, and read skips every field up to the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDevicesAndAllExplorerRoutesArgs implements Serializable {

  public void read(ThriftProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == 0) {
        break;
      }
      {
        // Any field that arrives is skipped, since this call defines no arguments.
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
  }

  public void write(ThriftProtocol oprot) throws TException {
    oprot.writeStructBegin(new PlaceholderConfig("getDevicesAndAllExplorerRoutes_args"));

    // Only the stop marker is written, which makes the struct empty on the wire.
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }
}
