/*
 * A blocking Thrift client for the device service: each DeviceApi method sends one call message on
 * oprot_ and reads its reply from iprot_ before returning. Every method follows the same steps:
 * increment seqid_, write a type-1 message header with the method name, write the matching Args
 * struct, end the message and flush the transport, then read the reply header. An exception reply
 * (type 3) is read and rethrown. A reply whose sequence id equals seqid_ is decoded into the
 * matching result struct, and any other id raises an out-of-sequence TApplicationException.
 * Because the protocols and the counter are shared, calls on one instance must not overlap.
 */
package discovery.rpc;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.ThriftProtocol;
import rpc.types.NamedByteIntRecord;
import rpc.util.CallbackType;
import rpc.util.ServiceClient;

public class DeviceServiceClient implements ServiceClient, DeviceApi {
    /**
     * Calls are written to oprot_ and replies are read from iprot_. The two can be the same
     * object, as they are when ClientFactory builds the client.
     */
    public ThriftProtocol iprot_;
    public ThriftProtocol oprot_;
    /**
     * Holds the sequence id of the latest call. It starts at 0, so the first call sends 1, and
     * each reply must echo the current value. After Integer.MAX_VALUE the increment wraps to
     * Integer.MIN_VALUE; only equality is checked, so matching still works.
     */
    public int seqid_;

    public static class ClientFactory implements CallbackType<DeviceServiceClient> {
        @Override
        public DeviceServiceClient create(ThriftProtocol o) {
            // The one protocol serves as both input and output, so requests and replies share a
            // single transport.
            return new DeviceServiceClient(o, o);
        }
    }

    public DeviceServiceClient(ThriftProtocol iprot, ThriftProtocol oprot) {
        this.iprot_ = iprot;
        this.oprot_ = oprot;
    }

    @Override
    public void deregisterUserListener(DeviceCallback remoteDeviceCallback) throws TException {
        // The pre-increment makes the id sent here the same value that is checked below. Byte 1 is
        // Thrift's call message type.
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("deregisterUserListener", (byte) 1, ++this.seqid_));
        new DeregisterUserListenerArgs(remoteDeviceCallback).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        // The flush pushes the request out before the client blocks on the reply; without it, a
        // buffering transport could hold the request while this side waits.
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        // Message type 3 marks an exception reply. Its TApplicationException body is read and the
        // message is closed before rethrowing, so the stream is positioned for the next call.
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            // The result struct is read only to consume the reply; this void method returns
            // nothing from it.
            new DeregisterUserListenerResult().read(this.iprot_);
            this.iprot_.readMessageEnd();
        } else {
            throw new TApplicationException(4, "deregisterUserListener failed: out of sequence response");
        }
    }

    @Override
    public void registerUserListener(DeviceCallback remoteDeviceCallback, boolean userRequired) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("registerUserListener", (byte) 1, ++this.seqid_));
        new RegisterUserListenerArgs(remoteDeviceCallback, userRequired).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            new RegisterUserListenerResult().read(this.iprot_);
            this.iprot_.readMessageEnd();
        } else {
            throw new TApplicationException(4, "registerUserListener failed: out of sequence response");
        }
    }

    @Override
    public DeviceCallback getDataExporterFor(String dataProvider) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("getDataExporterFor", (byte) 1, ++this.seqid_));
        new GetDataExporterForArgs(dataProvider).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            DiscoveryRecords result = new DiscoveryRecords();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // The returned DeviceCallback travels in the reply's registration field. A reply
            // without it is reported as code 5 (missing result), so this method never returns
            // null.
            if (result.registration != null) {
                return result.registration;
            }
            throw new TApplicationException(5, "getDataExporterFor failed: unknown result");
        } else {
            throw new TApplicationException(4, "getDataExporterFor failed: out of sequence response");
        }
    }

    @Override
    public Device getFullDeviceInfo() throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("getFullDeviceInfo", (byte) 1, ++this.seqid_));
        // The Args struct is built with no arguments but is still written, so the call carries a
        // struct body.
        new GetFullDeviceInfoArgs().write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // A null success field means the reply held no value, and it becomes a code 5 error
            // instead of a null return.
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5, "getFullDeviceInfo failed: unknown result");
        } else {
            throw new TApplicationException(4, "getFullDeviceInfo failed: out of sequence response");
        }
    }

    @Override
    public void remoteServicesFound(Device device, List<Description> services, String explorerId) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("remoteServicesFound", (byte) 1, ++this.seqid_));
        // device, services and explorerId are packed into one RemoteServicesFoundArgs struct,
        // which forms the whole call body.
        new RemoteServicesFoundArgs(device, services, explorerId).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            new RemoteServicesFoundResult().read(this.iprot_);
            this.iprot_.readMessageEnd();
        } else {
            throw new TApplicationException(4, "remoteServicesFound failed: out of sequence response");
        }
    }

    @Override
    public void remoteServicesLost(Device device, List<Description> services, String explorerId) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("remoteServicesLost", (byte) 1, ++this.seqid_));
        // This method differs from remoteServicesFound only in the message name and in its Args
        // and result types.
        new RemoteServicesLostArgs(device, services, explorerId).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            new RemoteServicesLostResult().read(this.iprot_);
            this.iprot_.readMessageEnd();
        } else {
            throw new TApplicationException(4, "remoteServicesLost failed: out of sequence response");
        }
    }

    @Override
    public DeviceServices getDeviceServicesBySid(String sid) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("getDeviceServicesBySid", (byte) 1, ++this.seqid_));
        new GetDeviceServicesBySidArgs(sid).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // Here the value sits in the result's service field rather than in success; a null
            // still becomes code 5.
            if (result.service != null) {
                return result.service;
            }
            throw new TApplicationException(5, "getDeviceServicesBySid failed: unknown result");
        } else {
            throw new TApplicationException(4, "getDeviceServicesBySid failed: out of sequence response");
        }
    }

    @Override
    public Description getLocalService(String sid) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("getLocalService", (byte) 1, ++this.seqid_));
        new GetLocalServiceArgs(sid).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            GetLocalServiceResult result = new GetLocalServiceResult();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5, "getLocalService failed: unknown result");
        } else {
            throw new TApplicationException(4, "getLocalService failed: out of sequence response");
        }
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean userRequired) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("getCurrentUserInfo", (byte) 1, ++this.seqid_));
        // userRequired is the only argument and is written inside GetCurrentUserInfoArgs.
        new GetCurrentUserInfoArgs(userRequired).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            // The value is taken from the result's userInfo field; a missing value becomes code 5.
            if (result.userInfo != null) {
                return result.userInfo;
            }
            throw new TApplicationException(5, "getCurrentUserInfo failed: unknown result");
        } else {
            throw new TApplicationException(4, "getCurrentUserInfo failed: out of sequence response");
        }
    }

    @Override
    public DeviceServices exchangeDeviceServices(DeviceServices remoteDeviceServices, String explorerId) throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("exchangeDeviceServices", (byte) 1, ++this.seqid_));
        // Both the DeviceServices argument and explorerId travel in one Args struct. The method
        // returns the DeviceServices found in the result's success field.
        new ExchangeDeviceServicesArgs(remoteDeviceServices, explorerId).write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5, "exchangeDeviceServices failed: unknown result");
        } else {
            throw new TApplicationException(4, "exchangeDeviceServices failed: out of sequence response");
        }
    }

    @Override
    public DeviceServices getDeviceServices() throws TException {
        this.oprot_.writeMessageBegin(new NamedByteIntRecord("getDeviceServices", (byte) 1, ++this.seqid_));
        // The Args struct is built with no arguments but is still written, as in
        // getFullDeviceInfo.
        new GetDeviceServicesArgs().write(this.oprot_);
        this.oprot_.writeMessageEnd();
        this.oprot_.getTransport().flush();
        NamedByteIntRecord msg = this.iprot_.readMessageHeader();
        if (msg.factor == 3) {
            TApplicationException x = TApplicationException.read(this.iprot_);
            this.iprot_.readMessageEnd();
            throw x;
        } else if (msg.value == this.seqid_) {
            GetDeviceServicesResult result = new GetDeviceServicesResult();
            result.read(this.iprot_);
            this.iprot_.readMessageEnd();
            if (result.success != null) {
                return result.success;
            }
            throw new TApplicationException(5, "getDeviceServices failed: unknown result");
        } else {
            throw new TApplicationException(4, "getDeviceServices failed: out of sequence response");
        }
    }
}
