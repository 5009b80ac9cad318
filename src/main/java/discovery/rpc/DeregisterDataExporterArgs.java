/*
 * Carries one Description, dataExporter, under field id 1 with type 12 as the argument struct of a
 * Thrift call. write() includes it only when it is non-null and always closes with a stop marker.
 * read() consumes headers until the type-0 marker and replaces dataExporter when a matching field
 * arrives.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class DeregisterDataExporterArgs implements Serializable {
 public Description dataExporter;
 public static final ByteShortPair DATA_EXPORTER_FIELD_DESC = new ByteShortPair ("dataExporter", (byte)12, (short)1);

 public DeregisterDataExporterArgs() {
 }

 public DeregisterDataExporterArgs(Description dataExporter) {
  this();
  this.dataExporter = dataExporter;
 }

 public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws org.apache.thrift.TException {
  ByteShortPair field;
  iprot.readStructBegin();
  while (true) {
   field = iprot.readFieldHeader();
   // field type 0 marks the end of the struct
   if (field.type == 0) { 
    break;
   }
   // Any other id, or id 1 with another type, goes to TProtocolUtil.skip, and dataExporter keeps its prior
   // value.
   switch (field.size) {
    case 1:
     if (field.type == 12) {
      // A fresh Description is built for each matching field, so if id 1 appears twice only the
      // last one is kept.
      this.dataExporter = new Description();
      this.dataExporter.read(iprot);
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    default:
     TProtocolUtil.skip(iprot, field.type);
   }
   iprot.readFieldEnd();
  }
  iprot.readStructEnd();
 }

 public void write(org.apache.thrift.protocol.ThriftProtocol oprot) throws org.apache.thrift.TException {
  oprot.writeStructBegin(new PlaceholderConfig("deregisterDataExporter_args"));
  // With a null dataExporter the struct holds only the stop marker, and reading it back into a new
  // instance leaves the field null.
  if (this.dataExporter != null) {
   oprot.writeFieldBegin(DATA_EXPORTER_FIELD_DESC);
   this.dataExporter.write(oprot);
   oprot.writeFieldEnd();
  }
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

}
