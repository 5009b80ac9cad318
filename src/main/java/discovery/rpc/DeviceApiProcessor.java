/*
 * Turns one incoming message into a call on a DeviceApi implementation and writes the reply.
 * processMessage reads the header if none is given, picks a branch by method name, reads the
 * matching argument struct, ends the input message, calls the service, then writes a type 2 reply
 * carrying the same sequence id and flushes the transport. Unknown names and TProtocolException
 * both produce a type 3 message holding a TApplicationException. Every branch keeps the same read,
 * call, write order, so adding a method means copying one branch with its own argument and result
 * structs.
 */
package discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.ThriftProcessor;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.NamedByteIntRecord;

public class DeviceApiProcessor<I extends DeviceApi> implements ThriftProcessor {

    /**
     * Target of every dispatched call, set once by the constructor.
     */
    public DeviceApi service;

    public DeviceApiProcessor(DeviceApi service) {
        this.service = service;
    }

    @Override
    public boolean process(ThriftProtocol iprot, ThriftProtocol oprot) throws TException {
        // Passing null makes processMessage read the message header itself from iprot.
        return processMessage(iprot, oprot, null);
    }

    /**
     * msg lets a caller that has already read the header pass it in. Returns true after a reply or
     * an unknown-method error is written and false after a TProtocolException; any other
     * TException, including one thrown by the service, propagates with no reply written.
     */
    public boolean processMessage(ThriftProtocol iprot, ThriftProtocol oprot, NamedByteIntRecord msg) throws TException {
        if (msg == null) {
            msg = iprot.readMessageHeader();
        }
        // msg.value is the sequence id; each reply echoes it so the client can pair reply and
        // request.
        int seqid = msg.value;
        try {

            if (msg.name.equals("getFullDeviceInfo")) {
                GetFullDeviceInfoArgs args = new GetFullDeviceInfoArgs();
                args.read(iprot);
                // readMessageEnd comes before the service call, so the input message is fully
                // consumed even if the call then throws.
                iprot.readMessageEnd();
                GetFullDeviceInfoResult result = new GetFullDeviceInfoResult();
                result.success = service.getFullDeviceInfo();
                // Message type 2 marks a normal reply; the error paths below use type 3.
                oprot.writeMessageBegin(new NamedByteIntRecord("getFullDeviceInfo", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("registerUserListener")) {
                RegisterUserListenerArgs args = new RegisterUserListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RegisterUserListenerResult result = new RegisterUserListenerResult();
                // The wire field returnUserInfo is passed as the interface's filterSID parameter.
                service.registerUserListener(args.listener, args.returnUserInfo);
                oprot.writeMessageBegin(new NamedByteIntRecord("registerUserListener", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("deregisterUserListener")) {
                DeregisterUserListenerArgs args = new DeregisterUserListenerArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                DeregisterUserListenerResult result = new DeregisterUserListenerResult();
                // If the listener field was absent, read leaves it null and the service receives
                // null.
                service.deregisterUserListener(args.listener);
                oprot.writeMessageBegin(new NamedByteIntRecord("deregisterUserListener", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("getCurrentUserInfo")) {
                GetCurrentUserInfoArgs args = new GetCurrentUserInfoArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetCurrentUserInfoResult result = new GetCurrentUserInfoResult();
                // returnUserinfo from the arguments becomes the forceUpdate flag, and the answer
                // lands in result.userInfo rather than a success field.
                result.userInfo = service.getCurrentUserInfo(args.returnUserinfo);
                oprot.writeMessageBegin(new NamedByteIntRecord("getCurrentUserInfo", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("getLocalService")) {
                GetLocalServiceArgs args = new GetLocalServiceArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetLocalServiceResult result = new GetLocalServiceResult();
                result.success = service.getLocalService(args.sid);
                oprot.writeMessageBegin(new NamedByteIntRecord("getLocalService", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("getDeviceServices")) {
                GetDeviceServicesArgs args = new GetDeviceServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                GetDeviceServicesResult result = new GetDeviceServicesResult();
                result.success = service.getDeviceServices();
                oprot.writeMessageBegin(new NamedByteIntRecord("getDeviceServices", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("exchangeDeviceServices")) {
                ExchangeDeviceServicesArgs args = new ExchangeDeviceServicesArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                ExchangeDeviceServicesResult result = new ExchangeDeviceServicesResult();
                // The caller's services go in, and the local services the implementation returns
                // are sent back as the reply.
                DeviceServices local = service.exchangeDeviceServices(args.deviceServices,args.explorerId);
				result.success = local;
                oprot.writeMessageBegin(new NamedByteIntRecord("exchangeDeviceServices", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("getDeviceServicesBySid")) {
            	GetDeviceServicesBySidArgs args = new GetDeviceServicesBySidArgs();
            	args.read(iprot);
            	iprot.readMessageEnd();
            	GetDeviceServicesBySidResult result = new GetDeviceServicesBySidResult();
            	// This branch stores the answer in result.service, not success.
            	result.service = service.getDeviceServicesBySid(args.sid);
            	oprot.writeMessageBegin(new NamedByteIntRecord("getDeviceServicesBySid", (byte) 2, seqid));
            	result.write(oprot);
            	oprot.writeMessageEnd();
            	oprot.getTransport().flush();
            	return true;
            }
            if (msg.name.equals("remoteServicesFound")) {
                RemoteServicesFoundArgs args = new RemoteServicesFoundArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RemoteServicesFoundResult result = new RemoteServicesFoundResult();
                // A void service call; the empty result struct is still written so the client
                // receives a reply.
                service.remoteServicesFound(args.remoteDevice, args.serviceDescriptions, args.explorerId);
                oprot.writeMessageBegin(new NamedByteIntRecord("remoteServicesFound", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("remoteServicesLost")) {
                RemoteServicesLostArgs args = new RemoteServicesLostArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                RemoteServicesLostResult result = new RemoteServicesLostResult();
                service.remoteServicesLost(args.remoteDevice, args.serviceDescriptions, args.explorerId);
                oprot.writeMessageBegin(new NamedByteIntRecord("remoteServicesLost", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            if (msg.name.equals("getDataExporterFor")) {
                GetDataExporterForArgs args = new GetDataExporterForArgs();
                args.read(iprot);
                iprot.readMessageEnd();
                // The reply for getDataExporterFor is a DiscoveryRecords whose registration field
                // holds the returned DeviceCallback.
                DiscoveryRecords result = new DiscoveryRecords();
                DeviceCallback dataExporterRegistration = service.getDataExporterFor(args.dataProvider);
                result.registration = dataExporterRegistration;
				oprot.writeMessageBegin(new NamedByteIntRecord("getDataExporterFor", (byte) 2, seqid));
                result.write(oprot);
                oprot.writeMessageEnd();
                oprot.getTransport().flush();
                return true;
            }
            // No name matched. The argument struct is passed to TProtocolUtil.skip as type 12, then an error
            // with code 1 goes back as message type 3. The return value stays true.
            TProtocolUtil.skip(iprot, (byte) 12);
            // Skipping the whole argument struct before readMessageEnd leaves the input at the
            // next message boundary.
            iprot.readMessageEnd();
            TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
            // The error reply reuses the requested name and msg.value so the client can match it
            // to its call.
            oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, (byte) 3, msg.value));
            x.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            return true;
        } catch (TProtocolException e) {
            // Reached when any step inside the try throws TProtocolException; readMessageEnd runs
            // before the error reply is written.
            iprot.readMessageEnd();
            // The exception's message travels to the client inside a TApplicationException with
            // code 7.
            TApplicationException x2 = new TApplicationException(7, e.getMessage());
            oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, (byte) 3, seqid));
            x2.write(oprot);
            oprot.writeMessageEnd();
            oprot.getTransport().flush();
            // false tells the caller that this message ended in a protocol error.
            return false;
        }
    }
}
