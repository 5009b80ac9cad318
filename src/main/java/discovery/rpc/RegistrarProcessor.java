/*
 * Serves the discovery service over a ThriftProtocol pair by reading one call message, dispatching
 * on its method name to a ServiceIface handler, and writing the reply. Each known name follows the
 * same steps: read the matching args struct, finish the input message, call the handler, put any
 * return value into the result struct, then write a reply with the request's sequence id and
 * flush. An unknown name is answered with an application exception, and a protocol error caught
 * during a call also produces an exception reply. Calls are handled one at a time, each fully read
 * before the reply is written.
 */
package discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.ThriftProcessor;
import org.apache.thrift.protocol.ThriftProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.NamedByteIntRecord;

/**
 * Each of the 26 ServiceIface methods has one name branch below.
 */
public class RegistrarProcessor<I extends ServiceIface> implements ThriftProcessor {
  /**
   * Every branch calls through this field, so a null handler would throw NullPointerException at
   * the first dispatched call. Because the field is public and not final, replacing it changes
   * which implementation serves later calls.
   */
  public ServiceIface handler;

  public RegistrarProcessor(ServiceIface handler) {
    this.handler = handler;
  }

  @Override
  public boolean process(ThriftProtocol iprot, ThriftProtocol oprot) throws TException {
    // Passing null makes processMessage read the message header from iprot itself.
    return processMessage(iprot, oprot, null);
  }

  // Dispatches one call by method name; a message already read may be passed in, otherwise it is read here.
  public boolean processMessage(ThriftProtocol iprot, ThriftProtocol oprot, NamedByteIntRecord message) throws TException {
    NamedByteIntRecord msg;
    // A caller that already read the header must pass it in; reading it again would consume part
    // of the argument struct as a header.
    if (message == null) {
      msg = iprot.readMessageHeader();
    } else {
      msg = message;
    }
    // The sequence id is copied into every reply header so the caller can match the reply to its
    // request.
    int seqid = msg.value;
    // Only TProtocolException is caught; any other TException, from the handler or the transport,
    // leaves this method with no reply written.
    try {
      // Names are compared with equals, so matching is exact and case sensitive; for example
      // getConnectionInfo2 reaches only its own branch, not getConnectionInfo.
      if (msg.name.equals("registerService")) {
        RegisterServiceArgs args = new RegisterServiceArgs();
        args.read(iprot);
        // The input message is finished before the handler runs, so the whole request is consumed
        // even if the handler is slow or fails.
        iprot.readMessageEnd();
        RegisterServiceResult result = new RegisterServiceResult();
        // The handler's return value goes into the result struct, which decides on write what
        // reaches the wire.
        result.success = this.handler.registerService(args.description, args.internalTransportsSupported);
        // Message type 2 marks a normal reply in Thrift, and the name repeats the request's.
        oprot.writeMessageBegin(new NamedByteIntRecord("registerService", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        // Flushing pushes the reply out of any transport buffer; without it the caller might wait
        // for a reply still held locally.
        oprot.getTransport().flush();
        // true tells the caller the message was fully handled and the streams are ready for the
        // next one.
        return true;
      }
      if (msg.name.equals("deregisterService")) {
        DeregisterServiceArgs args = new DeregisterServiceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterServiceResult result = new DeregisterServiceResult();
        // A void method still gets a written result struct, which serves as the caller's
        // acknowledgement.
        this.handler.deregisterService(args.description);
        oprot.writeMessageBegin(new NamedByteIntRecord("deregisterService", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("registerCallback")) {
        RegisterCallbackArgs args = new RegisterCallbackArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RegisterCallbackResult result = new RegisterCallbackResult();
        // The five arguments are passed in order; any that did not arrive keep the defaults of the
        // args struct.
        result.success = this.handler.registerCallback(args.cbIdPrefix, args.internalTransport, args.accessLevel, args.version, args.security);
        oprot.writeMessageBegin(new NamedByteIntRecord("registerCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("deregisterCallback")) {
        DeregisterCallbackArgs args = new DeregisterCallbackArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterCallbackResult result = new DeregisterCallbackResult();
        this.handler.deregisterCallback(args.cb);
        oprot.writeMessageBegin(new NamedByteIntRecord("deregisterCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getLocalRegisteredServices")) {
        GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
        result.success = this.handler.getLocalRegisteredServices();
        oprot.writeMessageBegin(new NamedByteIntRecord("getLocalRegisteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("search")) {
        SearchArgs args = new SearchArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SearchResult result = new SearchResult();
        // search returns nothing, so the empty SearchResult is the whole reply.
        this.handler.search(args.searchData, args.explorerIds);
        oprot.writeMessageBegin(new NamedByteIntRecord("search", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("searchAll")) {
        SearchAllArgs args = new SearchAllArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SearchAllResult result = new SearchAllResult();
        // accountOnly is forwarded with the query and explorer list unchanged.
        this.handler.searchAll(args.searchDescriptor, args.explorerIds, args.accountOnly);
        oprot.writeMessageBegin(new NamedByteIntRecord("searchAll", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("cancelSearch")) {
        CancelSearchArgs args = new CancelSearchArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        CancelSearchResult result = new CancelSearchResult();
        this.handler.cancelSearch(args.explorerIds);
        oprot.writeMessageBegin(new NamedByteIntRecord("cancelSearch", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("addRegistrarListener")) {
        AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        AddRegistrarListenerResult result = new AddRegistrarListenerResult();
        // listener is null if the request carried no valid field 1, and the handler receives that
        // null.
        this.handler.addRegistrarListener(args.listener);
        oprot.writeMessageBegin(new NamedByteIntRecord("addRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("removeRegistrarListener")) {
        RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
        this.handler.removeRegistrarListener(args.listener);
        oprot.writeMessageBegin(new NamedByteIntRecord("removeRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getKnownDevices")) {
        GetKnownDevicesArgs args = new GetKnownDevicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetKnownDevicesResult result = new GetKnownDevicesResult();
        result.success = this.handler.getKnownDevices(args.filter);
        oprot.writeMessageBegin(new NamedByteIntRecord("getKnownDevices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("verifyConnectivity")) {
        VerifyConnectivityArgs args = new VerifyConnectivityArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        VerifyConnectivityResult result = new VerifyConnectivityResult();
        this.handler.verifyConnectivity(args.devices);
        oprot.writeMessageBegin(new NamedByteIntRecord("verifyConnectivity", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getFilteredServices")) {
        GetFilteredServicesArgs args = new GetFilteredServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetFilteredServicesResult result = new GetFilteredServicesResult();
        // This result keeps its value in services rather than success; the handler's list is
        // stored as returned.
        result.services = this.handler.getFilteredServices(args.filter);
        oprot.writeMessageBegin(new NamedByteIntRecord("getFilteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getAllServices")) {
        GetAllServicesArgs args = new GetAllServicesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetAllServicesResult result = new GetAllServicesResult();
        result.services = this.handler.getAllServices();
        oprot.writeMessageBegin(new NamedByteIntRecord("getAllServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getServicesByDevice")) {
        GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetServicesByDeviceResult result = new GetServicesByDeviceResult();
        result.success = this.handler.getServicesByDevice(args.device);
        oprot.writeMessageBegin(new NamedByteIntRecord("getServicesByDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getDevice")) {
        GetDeviceArgs args = new GetDeviceArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDeviceResult result = new GetDeviceResult();
        // A null Device from the handler produces a reply with no field 0, which a reader of
        // GetDeviceResult decodes as null.
        result.device = this.handler.getDevice(args.uuid);
        oprot.writeMessageBegin(new NamedByteIntRecord("getDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
        GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
        // A null list is omitted from the reply, while an empty list is sent with count 0.
        result.devices = this.handler.getDevicesAndAllExplorerRoutes();
        oprot.writeMessageBegin(new NamedByteIntRecord("getDevicesAndAllExplorerRoutes", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getConnectionInfo")) {
        GetConnectionInfoArgs args = new GetConnectionInfoArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetConnectionInfoResult result = new GetConnectionInfoResult();
        result.success = this.handler.getConnectionInfo(args.uuid);
        oprot.writeMessageBegin(new NamedByteIntRecord("getConnectionInfo", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getConnectionInfo2")) {
        GetConnectionInfo2Args args = new GetConnectionInfo2Args();
        args.read(iprot);
        iprot.readMessageEnd();
        GetConnectionInfo2Result result = new GetConnectionInfo2Result();
        result.success = this.handler.getConnectionInfo2(args.uuid);
        oprot.writeMessageBegin(new NamedByteIntRecord("getConnectionInfo2", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("clearDiscoveredCache")) {
        ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
        // The call takes no arguments, yet its empty args struct is still read so the input stays
        // aligned.
        this.handler.clearDiscoveredCache();
        oprot.writeMessageBegin(new NamedByteIntRecord("clearDiscoveredCache", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getAvailableExplorers")) {
        GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetAvailableExplorersResult result = new GetAvailableExplorersResult();
        result.explorers = this.handler.getAvailableExplorers();
        oprot.writeMessageBegin(new NamedByteIntRecord("getAvailableExplorers", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("setDiscoverable")) {
        SetDiscoverableArgs args = new SetDiscoverableArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        SetDiscoverableResult result = new SetDiscoverableResult();
        // The three arguments are forwarded in order: flag, timeout and explorer ids.
        this.handler.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
        oprot.writeMessageBegin(new NamedByteIntRecord("setDiscoverable", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("registerDataExporter")) {
        RegisterDataExporterArgs args = new RegisterDataExporterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        RegisterDataExporterResult result = new RegisterDataExporterResult();
        this.handler.registerDataExporter(args.dataExporter, args.explorerIds);
        oprot.writeMessageBegin(new NamedByteIntRecord("registerDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("deregisterDataExporter")) {
        DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        DeregisterDataExporterResult result = new DeregisterDataExporterResult();
        this.handler.deregisterDataExporter(args.dataExporter);
        oprot.writeMessageBegin(new NamedByteIntRecord("deregisterDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("cymerenConsumerInit")) {
        CymerenConsumerInitArgs args = new CymerenConsumerInitArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        CymerenConsumerInitResult result = new CymerenConsumerInitResult();
        // id may be null when the request had no string field 1.
        this.handler.cymerenConsumerInit(args.id);
        oprot.writeMessageBegin(new NamedByteIntRecord("cymerenConsumerInit", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      if (msg.name.equals("getAppId")) {
        GetAppIdArgs args = new GetAppIdArgs();
        args.read(iprot);
        iprot.readMessageEnd();
        GetAppIdResult result = new GetAppIdResult();
        // The handler's string becomes the reply's return value.
        result.success = this.handler.getAppId(args.sid);
        oprot.writeMessageBegin(new NamedByteIntRecord("getAppId", (byte) 2, seqid));
        result.write(oprot);
        oprot.writeMessageEnd();
        oprot.getTransport().flush();
        return true;
      }
      // Unknown method: skip its arguments and answer with an exception message.
      TProtocolUtil.skip(iprot, (byte) 12);
      // The argument struct is skipped whole as type 12 before the message end, so the next
      // message starts at a clean position.
      iprot.readMessageEnd();
      // Code 1 is Thrift's unknown method code, and the text names the method that was requested.
      TApplicationException x = new TApplicationException(1, "Invalid method name: \'" + msg.name + "\'");
      // Type 3 marks an exception reply; msg.value is the same sequence id that the other replies
      // send.
      oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, (byte) 3, msg.value));
      x.write(oprot);
      oprot.writeMessageEnd();
      oprot.getTransport().flush();
      // An unknown method still returns true, because the input was consumed and an answer was
      // sent.
      return true;
    } catch (TProtocolException e) {
      // The input message is closed even though the argument read may have stopped part way
      // through.
      iprot.readMessageEnd();
      // Code 7 is Thrift's protocol error code, and the exception's own message is passed to the
      // caller.
      TApplicationException x = new TApplicationException(7, e.getMessage());
      oprot.writeMessageBegin(new NamedByteIntRecord(msg.name, (byte) 3, seqid));
      x.write(oprot);
      oprot.writeMessageEnd();
      oprot.getTransport().flush();
      // false reports the failed call to the caller of processMessage after the error reply has
      // been sent.
      return false;
    }
  }
}
