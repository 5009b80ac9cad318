package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDataExporterForArgs implements Serializable {
  
  /**
   * Null leaves field 1 out of the written struct; read leaves it null when that field is missing
   * or its type byte is not 11.
   */
  public String dataProvider;
  public static final ByteShortPair DATA_PROVIDER_FIELD_DESC = new ByteShortPair("dataProvider", (byte) 11, (short) 1);

  public GetDataExporterForArgs() {
  }

  public GetDataExporterForArgs(
    String dataProvider) {
    this();
    this.dataProvider = dataProvider;
  }

  public void read(org.apache.thrift.protocol.d_2 iprot) throws TException {
    {
      iprot.t();
    }
    for (;;) {
      ByteShortPair field = iprot.f();
      if (field.type == (byte) 0) {
        break;
      }
      switch (field.size) {
      case 1:
        if (field.type == (byte) 11) {
          this.dataProvider = iprot.s();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
      default:
        org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        break;
    }
    iprot.g();
  } {
    iprot.u();
  }
  }

  public void write(org.apache.thrift.protocol.d_2 oprot) throws TException {
    {
      oprot.K(new PlaceholderConfig("getDataExporterFor_args"));
    }
    {
      // DATA_PROVIDER_FIELD_DESC must keep the number 1 and type byte 11, matching the case label
      // and type check in read.
      if (this.dataProvider != null) {
        oprot.x(DATA_PROVIDER_FIELD_DESC);
        oprot.J(this.dataProvider);
        oprot.y();
      }
    }
    {
      oprot.z();
    }
    oprot.L();
  }
}
