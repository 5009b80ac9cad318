package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/**
 * Argument struct for a call with no parameters. It writes only the struct frame and skips any
 * fields that arrive.
 */
public final class GetDevicesAndAllExplorerRoutesArgs implements Serializable {

  public void read(d_2 iprot) throws TException {
    iprot.t();
    while (true) {
      ByteShortPair field = iprot.f();
      if (field.type == 0) {
        break;
      }
      {
        TProtocolUtil.skip(iprot, field.type);
      }
      iprot.g();
    }
    iprot.u();
  }

  public void write(d_2 oprot) throws TException {
    oprot.K(new PlaceholderConfig("getDevicesAndAllExplorerRoutes_args"));

    oprot.z();
    oprot.L();
  }
}
