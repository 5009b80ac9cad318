/*
 * Argument struct for a getDataExporterFor request that carries one optional string, dataProvider,
 * as field 1 with type 11 (Thrift string). write emits the field only when dataProvider is
 * non-null, so null is sent as an empty struct. read restores the value only from a field 1 of
 * string type and skips every other field until the stop marker.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetDataExporterForArgs implements Serializable {
  
  public String dataProvider;
  public static final ByteShortPair DATA_PROVIDER_FIELD_DESC = new ByteShortPair("dataProvider", (byte) 11, (short) 1);

  public GetDataExporterForArgs() {
  }

  public GetDataExporterForArgs(
    String dataProvider) {
    this();
    this.dataProvider = dataProvider;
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
      // field.size holds the field id read from the header, matched here against the id 1 given to
      // DATA_PROVIDER_FIELD_DESC.
      switch (field.size) {
      case 1:
        if (field.type == (byte) 11) {
          this.dataProvider = iprot.readString();
        } else {
          org.apache.thrift.protocol.TProtocolUtil.skip(iprot, field.type);
        }
        break;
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
      oprot.writeStructBegin(new PlaceholderConfig("getDataExporterFor_args"));
    }
    {
      if (this.dataProvider != null) {
        oprot.writeFieldBegin(DATA_PROVIDER_FIELD_DESC);
        oprot.writeString(this.dataProvider);
        oprot.writeFieldEnd();
      }
    }
    {
      oprot.writeFieldStop();
    }
    oprot.writeStructEnd();
  }
}
