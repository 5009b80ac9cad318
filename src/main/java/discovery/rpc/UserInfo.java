package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.ThriftStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;

import rpc.types.ByteShortPair;
import rpc.types.PlaceholderConfig;

/** The current user's info; no member of it is read in the app, so it travels as an empty struct. */
public final class UserInfo implements ThriftStruct, Serializable {

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        for (;;) {
            ByteShortPair field = iprot.readFieldHeader();
            if (field.type == TType.STOP) {
                break;
            }
            TProtocolUtil.skip(iprot, field.type);
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("UserInfo"));
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
