/*
 * Dispatches incoming messages to a ServiceFilterApi. processMessage reads the header when none is
 * passed, matches the method name, reads the argument struct and ends the input message before
 * calling the service. addServiceFilter and removeServiceFilter write nothing back, while refresh
 * writes a type 2 reply with its boolean result under the request's sequence id. An unknown name
 * or a TProtocolException gets a type 3 reply holding a TApplicationException.
 */
package discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.ThriftProcessor;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.NamedByteIntRecord;

public class ServiceFilterProcessor<I extends ServiceFilterApi> implements ThriftProcessor {

	public ServiceFilterApi service;

	public ServiceFilterProcessor(ServiceFilterApi service) {
		this.service = service;
	}

	@Override
	public boolean process(ThriftProtocol iprot, ThriftProtocol oprot) throws TException {
		return processMessage(iprot, oprot, null);
	}

	public boolean processMessage(ThriftProtocol iprot, ThriftProtocol oprot, NamedByteIntRecord msg) throws TException {
		if (msg == null) {
			msg = iprot.readMessageHeader();
		}
		int seqid = msg.value;
		try {

			// one-way call: no reply is written
			if (msg.name.equals("addServiceFilter")) {
				AddServiceFilterArgs args = new AddServiceFilterArgs();
				args.read(iprot);
				iprot.readMessageEnd();
				service.addServiceFilter(args.filter, args.callback);
				return true;
			}

			if (msg.name.equals("removeServiceFilter")) { // removeServiceFilter
				// The removeServiceFilter arguments are decoded with SearchRequest, whose filter
				// and callback members feed the service call.
				SearchRequest args = new SearchRequest();
				args.read(iprot);
				iprot.readMessageEnd();
				// Returns true as soon as the service returns; a TException other than
				// TProtocolException thrown here propagates with no reply.
				service.removeServiceFilter(args.filter, args.callback);
				return true;
			}

			if (msg.name.equals("refresh")) {
				RefreshArgs args = new RefreshArgs();
				args.read(iprot);
				iprot.readMessageEnd();
				RefreshResult result = new RefreshResult();
				result.success = service.refresh(args.filter, args.callback);
				// successIsSet[0] marks the boolean as present, since false is also a valid
				// answer.
				result.successIsSet[0] = true;
				// Write the result
				oprot.writeMessageBegin(new NamedByteIntRecord("refresh", (byte) 2, seqid));
				result.write(oprot);
				oprot.writeMessageEnd();
				oprot.getTransport().flush();
				return true;
			}
			// The body of an unknown call is skipped as one struct so the next message starts at
			// the right place.
			TProtocolUtil.skip(iprot, (byte) 12);
			iprot.readMessageEnd();
			TApplicationException x = new TApplicationException(1, "Invalid method name: '" + msg.name + "'");
			oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, (byte) 3, msg.value));
			x.write(oprot);
			oprot.writeMessageEnd();
			oprot.getTransport().flush();
			return true;
		} catch (TProtocolException e) {
			iprot.readMessageEnd();
			TApplicationException x2 = new TApplicationException(7, e.getMessage());
			oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, (byte) 3, seqid));
			x2.write(oprot);
			oprot.writeMessageEnd();
			oprot.getTransport().flush();
			// false reports that a TProtocolException interrupted this exchange.
			return false;
		}
	}
}
