/*
 * Represents a network route as four optional strings and two optional integer ports, with Thrift
 * read and write and value equality. A string counts as present when it is non-null. Since an int
 * cannot be null, issetBitfield records whether each port was set, and the setters, read and the
 * copy constructor keep those flags in step with the values. equals, hashCode, write and toString
 * all use the same presence rules, so each of them ignores an unset port even if its field holds a
 * number.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.ThriftStruct;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Route implements ThriftStruct, Serializable {
  /**
   * Written before each field; the numbers 1 to 6 are the cases in read.
   */
  public static final ByteShortPair hardwareAddrField = new ByteShortPair("hardwareAddr", TType.STRING, (short) 1);
  public static final ByteShortPair ipv4Field = new ByteShortPair("ipv4", TType.STRING, (short) 2);
  public static final ByteShortPair ipv6Field = new ByteShortPair("ipv6", TType.STRING, (short) 3);
  public static final ByteShortPair uriField = new ByteShortPair("uri", TType.STRING, (short) 4);
  public static final ByteShortPair unsecurePortField = new ByteShortPair("unsecurePort", TType.I32, (short) 5);
  public static final ByteShortPair securePortField = new ByteShortPair("securePort", TType.I32, (short) 6);
  public String hardwareAddr;
  public String ipv4;
  public String ipv6;
  public String uri;
  /**
   * Meaningful only while issetBitfield[0] is true; a new Route holds 0 with the flag false.
   */
  public int unsecurePort;
  public int securePort;
  // isset flags: [0] unsecurePort, [1] securePort
  public boolean[] issetBitfield;

  public Route() {
    // Both flags start false, so a new Route has no ports set.
    issetBitfield = new boolean[2];
  }

  /**
   * Copies the presence flags first, then every field. Null strings stay null and non-null ones
   * are shared references, which for immutable Strings matches copying.
   */
  public Route(Route other) {
    {
      issetBitfield = new boolean[2];
      System.arraycopy(other.issetBitfield, 0, issetBitfield, 0, other.issetBitfield.length);
    }
    if (other.hardwareAddr != null) {
      hardwareAddr = other.hardwareAddr;
    }
    if (other.ipv4 != null) {
      ipv4 = other.ipv4;
    }
    if (other.ipv6 != null) {
      ipv6 = other.ipv6;
    }
    if (other.uri != null) {
      uri = other.uri;
    }
    unsecurePort = other.unsecurePort;
    securePort = other.securePort;
  }

  /**
   * Setters called later on the copy do not change the original's values or flags.
   */
  public Route copy() {
    return new Route(this);
  }

  public String getHardwareAddr() {
    return this.hardwareAddr;
  }

  public void setHardwareAddr(String hardwareAddr) {
    this.hardwareAddr = hardwareAddr;
  }

  public String getIpv4() {
    return this.ipv4;
  }

  public void setIpv4(String ipv4) {
    this.ipv4 = ipv4;
  }

  /**
   * Any non-null string counts as set.
   */
  public boolean isSetIpv4() {
    return this.ipv4 != null;
  }

  public void setIpv6(String ipv6) {
    this.ipv6 = ipv6;
  }

  public String getUri() {
    return this.uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  /**
   * With uri null, write leaves out field 4 and deepEquals treats uri as absent.
   */
  public void unsetUri() {
    this.uri = null;
  }

  public int getUnsecurePort() {
    return this.unsecurePort;
  }

  /**
   * Also marks the port as set, so setUnsecurePort(0) makes write emit 0, whereas a port that was
   * never set is not written.
   */
  public void setUnsecurePort(int unsecurePort) {
    this.unsecurePort = unsecurePort;
    issetBitfield[0] = true;
  }

  public boolean isSetUnsecurePort() {
    return issetBitfield[0];
  }

  public int getSecurePort() {
    return this.securePort;
  }

  /**
   * Stores the value and marks flag [1] in one step.
   */
  public void setSecurePort(int securePort) {
    this.securePort = securePort;
    issetBitfield[1] = true;
  }

  public boolean isSetSecurePort() {
    return issetBitfield[1];
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Route)
      return this.deepEquals((Route)that);
    return false;
  }

  /**
   * Compares field by field: absent on both sides counts as equal, present on only one side
   * returns false, and present on both compares the values.
   */
  public boolean deepEquals(Route that) {
    if (that == null)
      return false;

    boolean this_present_hardwareAddr = true && (this.hardwareAddr != null);
    boolean that_present_hardwareAddr = true && (that.hardwareAddr != null);
    if (this_present_hardwareAddr || that_present_hardwareAddr) {
      if (!(this_present_hardwareAddr && that_present_hardwareAddr))
        return false;
      if (!this.hardwareAddr.equals(that.hardwareAddr))
        return false;
    }

    boolean this_present_ipv4 = true && (this.ipv4 != null);
    boolean that_present_ipv4 = true && (that.ipv4 != null);
    if (this_present_ipv4 || that_present_ipv4) {
      if (!(this_present_ipv4 && that_present_ipv4))
        return false;
      if (!this.ipv4.equals(that.ipv4))
        return false;
    }

    boolean this_present_ipv6 = true && (this.ipv6 != null);
    boolean that_present_ipv6 = true && (that.ipv6 != null);
    if (this_present_ipv6 || that_present_ipv6) {
      if (!(this_present_ipv6 && that_present_ipv6))
        return false;
      if (!this.ipv6.equals(that.ipv6))
        return false;
    }

    boolean this_present_uri = true && (this.uri != null);
    boolean that_present_uri = true && (that.uri != null);
    if (this_present_uri || that_present_uri) {
      if (!(this_present_uri && that_present_uri))
        return false;
      if (!this.uri.equals(that.uri))
        return false;
    }

    // Ports compare by their set flags before their values: two Routes whose unsecurePort fields
    // hold 80 and 443 but are both unset are equal.
    boolean this_present_unsecurePort = true && this.isSetUnsecurePort();
    boolean that_present_unsecurePort = true && that.isSetUnsecurePort();
    if (this_present_unsecurePort || that_present_unsecurePort) {
      if (!(this_present_unsecurePort && that_present_unsecurePort))
        return false;
      if (this.unsecurePort != that.unsecurePort)
        return false;
    }

    boolean this_present_securePort = true && this.isSetSecurePort();
    boolean that_present_securePort = true && that.isSetSecurePort();
    if (this_present_securePort || that_present_securePort) {
      if (!(this_present_securePort && that_present_securePort))
        return false;
      if (this.securePort != that.securePort)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors deepEquals. Each field adds a presence flag and, only when present, its value, so
    // equal Routes get equal hashes even when an unset port holds different numbers.
    HashCodeBuilder builder = new HashCodeBuilder();

    boolean present_hardwareAddr = true && (hardwareAddr != null);
    builder.append(present_hardwareAddr);
    if (present_hardwareAddr)
      builder.append(hardwareAddr);

    boolean present_ipv4 = true && (ipv4 != null);
    builder.append(present_ipv4);
    if (present_ipv4)
      builder.append(ipv4);

    boolean present_ipv6 = true && (ipv6 != null);
    builder.append(present_ipv6);
    if (present_ipv6)
      builder.append(ipv6);

    boolean present_uri = true && (uri != null);
    builder.append(present_uri);
    if (present_uri)
      builder.append(uri);

    boolean present_unsecurePort = true && (isSetUnsecurePort());
    builder.append(present_unsecurePort);
    if (present_unsecurePort)
      builder.append(unsecurePort);

    boolean present_securePort = true && (isSetSecurePort());
    builder.append(present_securePort);
    if (present_securePort)
      builder.append(securePort);

    return builder.toHashCode();
  }

  @Override
  public void read(ThriftProtocol iprot) throws TException {
    iprot.readStructBegin();
    while (true) {
      ByteShortPair field = iprot.readFieldHeader();
      if (field.type == TType.STOP) {
        break;
      }
      switch (field.size) {
        case 1:
          if (field.type == TType.STRING) {
            hardwareAddr = iprot.readString();
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 2:
          if (field.type == TType.STRING) {
            ipv4 = iprot.readString();
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 3:
          if (field.type == TType.STRING) {
            ipv6 = iprot.readString();
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 4:
          if (field.type == TType.STRING) {
            uri = iprot.readString();
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 5:
          // Setting the flag here is what makes a decoded port count as present for equals,
          // hashCode, write and toString.
          if (field.type == TType.I32) {
            unsecurePort = iprot.readI32();
            issetBitfield[0] = true;
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        case 6:
          if (field.type == TType.I32) {
            securePort = iprot.readI32();
            issetBitfield[1] = true;
          }
          else {
            TProtocolUtil.skip(iprot, field.type);
          }
          break;
        default:
          TProtocolUtil.skip(iprot, field.type);
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();


    // Runs once the whole struct is decoded.
    validate();
  }

  @Override
  public void write(ThriftProtocol oprot) throws TException {
    // Called before anything is written, so a validate that threw would leave the output
    // untouched.
    validate();

    PlaceholderConfig struct = new PlaceholderConfig("Route");
    oprot.writeStructBegin(struct);
    // Example: a Route with only ipv4 and securePort 8443 set writes fields 2 and 6, then STOP.
    if (hardwareAddr != null) {
      if (hardwareAddr != null) {
        oprot.writeFieldBegin(hardwareAddrField);
        oprot.writeString(hardwareAddr);
        oprot.writeFieldEnd();
      }
    }
    if (ipv4 != null) {
      if (ipv4 != null) {
        oprot.writeFieldBegin(ipv4Field);
        oprot.writeString(ipv4);
        oprot.writeFieldEnd();
      }
    }
    if (ipv6 != null) {
      if (ipv6 != null) {
        oprot.writeFieldBegin(ipv6Field);
        oprot.writeString(ipv6);
        oprot.writeFieldEnd();
      }
    }
    if (uri != null) {
      if (uri != null) {
        oprot.writeFieldBegin(uriField);
        oprot.writeString(uri);
        oprot.writeFieldEnd();
      }
    }
    // Ports are written according to their flags, not their values, so a port set to 0 is still
    // written.
    if (isSetUnsecurePort()) {
      oprot.writeFieldBegin(unsecurePortField);
      oprot.writeI32(unsecurePort);
      oprot.writeFieldEnd();
    }
    if (isSetSecurePort()) {
      oprot.writeFieldBegin(securePortField);
      oprot.writeI32(securePort);
      oprot.writeFieldEnd();
    }
    oprot.writeFieldStop();
    oprot.writeStructEnd();
  }

  @Override
  public String toString() {
    // Lists only the present fields as name:value pairs separated by commas. For example, a Route
    // with only uri "u" and securePort 443 prints Route(uri:u, securePort:443), and an empty Route
    // prints Route().
    StringBuffer ret = new StringBuffer("Route(");
    boolean first = true;

    if (hardwareAddr != null) {
      // first stays true until an entry is appended, which keeps a separator out of the front.
      if (!first) ret.append(", ");
      ret.append("hardwareAddr:");
      ret.append(this.hardwareAddr == null ? "null" : this.hardwareAddr);
      first = false;
    }
    if (ipv4 != null) {
      if (!first) ret.append(", ");
      ret.append("ipv4:");
      ret.append(this.ipv4 == null ? "null" : this.ipv4);
      first = false;
    }
    if (ipv6 != null) {
      if (!first) ret.append(", ");
      ret.append("ipv6:");
      ret.append(this.ipv6 == null ? "null" : this.ipv6);
      first = false;
    }
    if (uri != null) {
      if (!first) ret.append(", ");
      ret.append("uri:");
      ret.append(this.uri == null ? "null" : this.uri);
      first = false;
    }
    if (isSetUnsecurePort()) {
      if (!first) ret.append(", ");
      ret.append("unsecurePort:");
      ret.append(this.unsecurePort);
      first = false;
    }
    if (isSetSecurePort()) {
      if (!first) ret.append(", ");
      // The last entry leaves first unchanged, since nothing follows it.
      ret.append("securePort:");
      ret.append(this.securePort);
    }
    ret.append(")");
    return ret.toString();
  }

  /**
   * Its body is empty, so read and write pass through it with no effect.
   */
  public void validate() throws TException {
  }

}
