/*
 * Empty result struct for a setDiscoverable reply. write sends only the struct framing and a stop
 * marker, and read skips every field until the stop marker, so any fields in the reply are
 * discarded.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class SetDiscoverableResult implements Serializable {
  
  

  public SetDiscoverableResult() {
  }

  public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws TException {
    {
      iprot.readStructBegin();
    }
    for (;;) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == (byte) 0) {
        break;
      }
      switch (field.size) {
      default:
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        break;
    }
    iprot.readFieldEnd();
  } {
    iprot.readStructEnd();
  }
  }

  public void write(org.apache.thrift.protocol.ThriftProtocol oprot) throws TException {
    {
      oprot.writeStructBegin(new PlaceholderConfig("setDiscoverable_result"));
    }
    {
      oprot.writeFieldStop();
    }
    oprot.writeStructEnd();
  }
}
