/*
 * Result struct for a getCurrentUserInfo reply that holds at most one UserInfo as field 0. write
 * emits that field only when userInfo is non-null, and read fills it only when field 0 arrives
 * with type 12, the Thrift struct code.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

public final class GetCurrentUserInfoResult implements Serializable {
  
  public UserInfo userInfo;
  public static final ByteShortPair SUCCESS_FIELD_DESC = new ByteShortPair("success", (byte) 12, (short) 0);

  public GetCurrentUserInfoResult() {
  }

  public void read(org.apache.thrift.protocol.ThriftProtocol iprot) throws TException {
    {
      iprot.readStructBegin();
    }
    for (;;) {
      ByteShortPair field = iprot.readFieldHeader();
      // A type byte of 0 is Thrift's stop marker, which ends the field list.
      if (field.type == (byte) 0) {
        break;
      }
      switch (field.size) {
      case 0:
        if (field.type == (byte) 12) {
          this.userInfo = new UserInfo();
          userInfo.read(iprot);
        } else {
          // A field 0 of any other type is skipped instead of failing, and userInfo keeps its
          // previous value.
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
      oprot.writeStructBegin(new PlaceholderConfig("getCurrentUserInfo_result"));
    }
    {
      if (this.userInfo != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        this.userInfo.write(oprot);
        oprot.writeFieldEnd();
      }
    }
    {
      oprot.writeFieldStop();
    }
    oprot.writeStructEnd();
  }
}
