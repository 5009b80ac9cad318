/*
 * Holds two Device values, a services-hash string and an int version, and moves them to and from a
 * Thrift protocol. write() emits each non-null object field, always emits the version, and ends
 * with a stop marker. read() consumes field headers until that marker and fills the fields whose
 * id and type it recognizes. equalsTo and hashCode treat a null object field as absent, while the
 * version always takes part. __isset_bit_vector[0] records whether the version came through read()
 * or its setter.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

@SuppressWarnings("all") 
public class ConnectionInfo implements org.apache.thrift.ThriftStruct, Serializable {
 public Device destination;
 public Device source;
 public String sourceServicesHash;
 public int connectionInfoVersion;

 /**
  * Each descriptor holds the field name, its wire type and its field id, and read() checks
  * incoming headers against the same id/type pairs.
  */
 public static final ByteShortPair DESTINATION_FIELD_DESC = new ByteShortPair ("destination", (byte)12, (short)1);
 public static final ByteShortPair SOURCE_FIELD_DESC = new ByteShortPair ("source", (byte)12, (short)2);
 public static final ByteShortPair SOURCE_SERVICES_HASH_FIELD_DESC = new ByteShortPair ("sourceServicesHash", (byte)11, (short)3);
 public static final ByteShortPair CONNECTION_INFO_VERSION_FIELD_DESC = new ByteShortPair ("connectionInfoVersion", (byte)8, (short)4);

 /**
  * Only index 0 is used, for connectionInfoVersion. write() sends the version whether or not this
  * flag is set.
  */
 public boolean[] __isset_bit_vector = new boolean[1];

 public ConnectionInfo() {
 }

 // writes this struct
 @Override
 public void write(org.apache.thrift.protocol.ThriftProtocol oprot) throws org.apache.thrift.TException {
  // validate() checks nothing, so write() goes ahead with any mix of null fields.
  validate();
  oprot.writeStructBegin(new PlaceholderConfig("ConnectionInfo"));
  if (this.destination != null) {
   oprot.writeFieldBegin(DESTINATION_FIELD_DESC);
   this.destination.write(oprot);
   oprot.writeFieldEnd();
  }
  if (this.source != null) {
   oprot.writeFieldBegin(SOURCE_FIELD_DESC);
   this.source.write(oprot);
   oprot.writeFieldEnd();
  }
  if (this.sourceServicesHash != null) {
   oprot.writeFieldBegin(SOURCE_SERVICES_HASH_FIELD_DESC);
   oprot.writeString(this.sourceServicesHash);
   oprot.writeFieldEnd();
  }
  // An int cannot be null, so the version is written every time, and an unset version goes out as
  // 0.
  oprot.writeFieldBegin(CONNECTION_INFO_VERSION_FIELD_DESC);
  oprot.writeI32(this.connectionInfoVersion);
  oprot.writeFieldEnd();
  // The stop marker is the type-0 header that makes read() leave its loop.
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }

 // reads this struct
 @Override
 public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws org.apache.thrift.TException {
  ByteShortPair field;
  iprot.readStructBegin();
  while (true) {
   field = iprot.readFieldHeader();
   // field type 0 marks the end of the struct
   if (field.type == 0) { 
    break;
   }
   // field.size holds the field id. Ids 1 to 4 need types 12, 12, 11 and 8 as in the descriptor
   // constants. A known id with the wrong type goes to TProtocolUtil.skip like an unknown id.
   switch (field.size) {
    case 1:
     if (field.type == 12) {
      // A fresh Device replaces any earlier one before reading, so if id 1 appears twice only the
      // last value is kept.
      this.destination = new Device();
      this.destination.read(iprot);
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 2:
     if (field.type == 12) {
      this.source = new Device();
      this.source.read(iprot);
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 3:
     if (field.type == 11) {
      this.sourceServicesHash = iprot.readString();
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 4:
     if (field.type == 8) {
      // readI32 pairs with the writeI32 in write(). The flag is set only on this path, so a
      // skipped version field leaves it unchanged.
      this.connectionInfoVersion = iprot.readI32();
      __isset_bit_vector[0] = true;
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    default:
     TProtocolUtil.skip(iprot, field.type);
   }
   // readFieldEnd runs after skipped fields too, so every header is matched by an end.
   iprot.readFieldEnd();
  }
  iprot.readStructEnd();
  validate();
 }

 @Override
 public boolean equals (Object that) {
  if (that == null) return false;
  // Any object that is not a ConnectionInfo gives false, and the field-by-field comparison is done
  // in equalsTo.
  if (that instanceof ConnectionInfo) return this.equalsTo((ConnectionInfo)that);
  return false;
 }

 public boolean equalsTo(ConnectionInfo that) {
  if (that == null) return false;
  boolean this_present_destination = this.destination != null;
  boolean that_present_destination = that.destination != null;
  // Both null counts as equal and one null as unequal; otherwise the Devices are compared with
  // isEqualTo. For example, a null this.destination against a set that.destination returns false
  // here.
  if (this_present_destination || that_present_destination) {
   if (!(this_present_destination && that_present_destination)) return false;
   if (!this.destination.isEqualTo(that.destination)) return false;
  }
  boolean this_present_source = this.source != null;
  boolean that_present_source = that.source != null;
  if (this_present_source || that_present_source) {
   if (!(this_present_source && that_present_source)) return false;
   if (!this.source.isEqualTo(that.source)) return false;
  }
  boolean this_present_sourceServicesHash = this.sourceServicesHash != null;
  boolean that_present_sourceServicesHash = that.sourceServicesHash != null;
  if (this_present_sourceServicesHash || that_present_sourceServicesHash) {
   if (!(this_present_sourceServicesHash && that_present_sourceServicesHash)) return false;
   if (!this.sourceServicesHash.equals(that.sourceServicesHash)) return false;
  }
  // The version has no absent state, so both flags are fixed at true and only the int values
  // decide; the isset flags play no part.
  boolean this_present_connectionInfoVersion = true;
  boolean that_present_connectionInfoVersion = true;
  if (this_present_connectionInfoVersion || that_present_connectionInfoVersion) {
   if (!(this_present_connectionInfoVersion && that_present_connectionInfoVersion)) return false;
   if (!(this.connectionInfoVersion == that.getConnectionInfoVersion())) return false;
  }
  return true;
 }

 public Device getDestination() {
  return this.destination;
 }

 public void setDestination(Device destination) {
  this.destination = destination;
 }

 public Device getSource() {
  return this.source;
 }

 public void setSource(Device source) {
  this.source = source;
 }

 public String getSourceServicesHash() {
  return this.sourceServicesHash;
 }

 public void setSourceServicesHash(String sourceServicesHash) {
  this.sourceServicesHash = sourceServicesHash;
 }

 public int getConnectionInfoVersion() {
  return this.connectionInfoVersion;
 }

 public void setConnectionInfoVersion(int connectionInfoVersion) {
  this.connectionInfoVersion = connectionInfoVersion;
  // Setting through here marks the version as present, while assigning the public field directly
  // does not.
  __isset_bit_vector[0] = true;
 }

 @Override
 public String toString() {
  // Output looks like ConnectionInfo(destination:null, source:..., sourceServicesHash:abc,
  // connectionInfoVersion:3), using each Device's own toString when it is non-null.
  StringBuffer buffer = new StringBuffer("ConnectionInfo(");
  buffer.append("destination:");
  if (this.destination == null) {
   buffer.append("null");
  } else {
   buffer.append(this.destination);
  }
  buffer.append(", ");
  buffer.append("source:");
  if (this.source == null) {
   buffer.append("null");
  } else {
   buffer.append(this.source);
  }
  buffer.append(", ");
  buffer.append("sourceServicesHash:");
  if (this.sourceServicesHash == null) {
   buffer.append("null");
  } else {
   buffer.append(this.sourceServicesHash);
  }
  buffer.append(", ");
  buffer.append("connectionInfoVersion:");  buffer.append(this.connectionInfoVersion);
  buffer.append(")");
  return buffer.toString();
 }

 public void validate() throws org.apache.thrift.TException {
  // no required fields to check
 }

 @Override
 public int hashCode() {
  HashCodeBuilder builder = new HashCodeBuilder();

  // Each object field adds a presence boolean and then, only when present, its value's hashCode,
  // mirroring the null handling in equalsTo.
  boolean present_destination = this.destination != null;
  builder.append(present_destination); 
  if (present_destination) 
   builder.append(this.destination);
  boolean present_source = this.source != null;
  builder.append(present_source); 
  if (present_source) 
   builder.append(this.source);
  boolean present_sourceServicesHash = this.sourceServicesHash != null;
  builder.append(present_sourceServicesHash); 
  if (present_sourceServicesHash) 
   builder.append(this.sourceServicesHash);

  // As in equalsTo, the version always counts as present and is always hashed.
  boolean present_connectionInfoVersion = true;
  builder.append(present_connectionInfoVersion); 
  if (present_connectionInfoVersion) 
   builder.append(this.connectionInfoVersion);

  return builder.toHashCode();
 }

}
