/*
 * Holds the five arguments of a registerCallback request, two strings and three numbers, and moves
 * them across a Thrift protocol. write() emits each string only when it is non-null but always
 * emits accessLevel, version and security, then a stop marker. read() consumes headers until type
 * 0. __isset_bit_vector tracks the three numeric fields and is set by the full constructor and by
 * read() when the matching field arrives.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class RegisterCallbackArgs implements Serializable {
 public String cbIdPrefix;
 public String internalTransport;
 public int accessLevel;
 public short version;
 public int security;
 /**
  * Index 0 is accessLevel, 1 is version and 2 is security. The strings need no flag because null
  * already marks them as absent.
  */
 public boolean[] __isset_bit_vector = new boolean[3];
 public static final ByteShortPair CB_ID_PREFIX_FIELD_DESC = new ByteShortPair ("cbIdPrefix", (byte)11, (short)1);
 public static final ByteShortPair INTERNAL_TRANSPORT_FIELD_DESC = new ByteShortPair ("internalTransport", (byte)11, (short)2);
 public static final ByteShortPair ACCESS_LEVEL_FIELD_DESC = new ByteShortPair ("accessLevel", (byte)8, (short)3);
 public static final ByteShortPair VERSION_FIELD_DESC = new ByteShortPair ("version", (byte)6, (short)4);
 public static final ByteShortPair SECURITY_FIELD_DESC = new ByteShortPair ("security", (byte)8, (short)5);

 public RegisterCallbackArgs() {
 }

 /**
  * Unlike the no-arg constructor, this one marks all three numeric fields as set, even when 0 is
  * passed.
  */
 public RegisterCallbackArgs(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security) {
  this();
  this.cbIdPrefix = cbIdPrefix;
  this.internalTransport = internalTransport;
  this.accessLevel = accessLevel;
  __isset_bit_vector[0] = true;
  this.version = version;
  __isset_bit_vector[1] = true;
  this.security = security;
  __isset_bit_vector[2] = true;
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
   // field.size holds the field id. A known id with a type other than its descriptor's goes to
   // TProtocolUtil.skip like an unknown id.
   switch (field.size) {
    case 1:
     if (field.type == 11) {
      this.cbIdPrefix = iprot.readString();
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 2:
     if (field.type == 11) {
      this.internalTransport = iprot.readString();
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 3:
     if (field.type == 8) {
      // Type 8 pairs with writeI32. accessLevel is a plain int here, not an AccessLevel instance.
      this.accessLevel = iprot.readI32();
      __isset_bit_vector[0] = true;
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 4:
     if (field.type == 6) {
      // Type 6 pairs with writeI16 and the short field. A version sent with type 8 fails this
      // check and is skipped, so version and its flag stay as they were.
      this.version = iprot.readI16();
      __isset_bit_vector[1] = true;
     } else { 
      TProtocolUtil.skip(iprot, field.type);
     }
     break;
    case 5:
     if (field.type == 8) {
      this.security = iprot.readI32();
      __isset_bit_vector[2] = true;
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
  oprot.writeStructBegin(new PlaceholderConfig("registerCallback_args"));
  if (this.cbIdPrefix != null) {
   oprot.writeFieldBegin(CB_ID_PREFIX_FIELD_DESC);
   oprot.writeString(this.cbIdPrefix);
   oprot.writeFieldEnd();
  }
  if (this.internalTransport != null) {
   oprot.writeFieldBegin(INTERNAL_TRANSPORT_FIELD_DESC);
   oprot.writeString(this.internalTransport);
   oprot.writeFieldEnd();
  }
  // The numeric fields are written without checking __isset_bit_vector, so an instance made with
  // the no-arg constructor sends accessLevel, version and security as 0.
  oprot.writeFieldBegin(ACCESS_LEVEL_FIELD_DESC);
  oprot.writeI32(this.accessLevel);
  oprot.writeFieldEnd();
  oprot.writeFieldBegin(VERSION_FIELD_DESC);
  oprot.writeI16(this.version);
  oprot.writeFieldEnd();
  oprot.writeFieldBegin(SECURITY_FIELD_DESC);
  oprot.writeI32(this.security);
  oprot.writeFieldEnd();
  oprot.writeFieldStop();
  oprot.writeStructEnd();
 }
}
