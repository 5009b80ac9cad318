/*
 * Empty argument struct for getFullDeviceInfo, so the request carries no parameters. write sends
 * only the struct name and the stop marker, and read returns once it reaches the type 0 stop
 * header.
 */
package discovery.rpc;

import java.io.Serializable;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.PlaceholderConfig;

public final class GetFullDeviceInfoArgs implements Serializable {

    public void read(ThriftProtocol iprot) throws TException {
        iprot.readStructBegin();
        while (true) {
            byte type = iprot.readFieldHeader().type;
            if (type == 0) {
                iprot.readStructEnd();
                return;
            }
            // No fields are declared, so every incoming field is skipped.
            TProtocolUtil.skip(iprot, type);
            iprot.readFieldEnd();
        }
    }

    public void write(ThriftProtocol oprot) throws TException {
        oprot.writeStructBegin(new PlaceholderConfig("getFullDeviceInfo_args"));
        // The stop marker is written even with no fields, because the reading side loops until it
        // sees type 0.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
