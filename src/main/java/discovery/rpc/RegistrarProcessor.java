package discovery.rpc;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.c_2;
import org.apache.thrift.protocol.d_2;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import rpc.types.NamedByteIntRecord;

public class RegistrarProcessor<I extends ServiceIface> implements c_2 {
  public ServiceIface handler;

  public RegistrarProcessor(ServiceIface handler) {
    this.handler = handler;
  }

  @Override
  public boolean process(d_2 iprot, d_2 oprot) throws TException {
    // Passing null makes processMessage read the message header itself.
    return processMessage(iprot, oprot, null);
  }

  // Dispatches one call by method name; a message already read may be passed in, otherwise it is read here.
  public boolean processMessage(d_2 iprot, d_2 oprot, NamedByteIntRecord message) throws TException {
    NamedByteIntRecord msg;
    // A caller passing a message must already have consumed its header from iprot, because it is
    // not read again here.
    if (message == null) {
      msg = iprot.o();
    } else {
      msg = message;
    }
    // The sequence id is echoed in every reply, including error replies, so the caller can pair
    // each reply with its request.
    int seqid = msg.value;
    try {
      // Names match exactly and case-sensitively, checked one after another; the first match
      // handles the call.
      if (msg.name.equals("registerService")) {
        RegisterServiceArgs args = new RegisterServiceArgs();
        // Arguments are fully read before the handler runs, so a malformed request fails with
        // TProtocolException before any handler side effect.
        args.read(iprot);
        iprot.p();
        RegisterServiceResult result = new RegisterServiceResult();
        result.success = this.handler.registerService(args.description, args.internalTransportsSupported);
        // Message type 2 is the Thrift reply. It is written only after the handler returns, so a
        // handler exception leaves no partial reply.
        oprot.H(new NamedByteIntRecord("registerService", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("deregisterService")) {
        DeregisterServiceArgs args = new DeregisterServiceArgs();
        args.read(iprot);
        iprot.p();
        // For void calls the result struct stays empty. Sending it still tells the caller the call
        // completed.
        DeregisterServiceResult result = new DeregisterServiceResult();
        this.handler.deregisterService(args.description);
        oprot.H(new NamedByteIntRecord("deregisterService", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("registerCallback")) {
        RegisterCallbackArgs args = new RegisterCallbackArgs();
        args.read(iprot);
        iprot.p();
        RegisterCallbackResult result = new RegisterCallbackResult();
        result.success = this.handler.registerCallback(args.cbIdPrefix, args.internalTransport, args.accessLevel, args.version, args.security);
        oprot.H(new NamedByteIntRecord("registerCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("deregisterCallback")) {
        DeregisterCallbackArgs args = new DeregisterCallbackArgs();
        args.read(iprot);
        iprot.p();
        DeregisterCallbackResult result = new DeregisterCallbackResult();
        this.handler.deregisterCallback(args.cb);
        oprot.H(new NamedByteIntRecord("deregisterCallback", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getLocalRegisteredServices")) {
        GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
        args.read(iprot);
        iprot.p();
        GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
        result.success = this.handler.getLocalRegisteredServices();
        oprot.H(new NamedByteIntRecord("getLocalRegisteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("search")) {
        SearchArgs args = new SearchArgs();
        args.read(iprot);
        iprot.p();
        SearchResult result = new SearchResult();
        this.handler.search(args.searchData, args.explorerIds);
        oprot.H(new NamedByteIntRecord("search", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("searchAll")) {
        SearchAllArgs args = new SearchAllArgs();
        args.read(iprot);
        iprot.p();
        SearchAllResult result = new SearchAllResult();
        this.handler.searchAll(args.searchDescriptor, args.explorerIds, args.accountOnly);
        oprot.H(new NamedByteIntRecord("searchAll", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("cancelSearch")) {
        CancelSearchArgs args = new CancelSearchArgs();
        args.read(iprot);
        iprot.p();
        CancelSearchResult result = new CancelSearchResult();
        this.handler.cancelSearch(args.explorerIds);
        oprot.H(new NamedByteIntRecord("cancelSearch", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("addRegistrarListener")) {
        AddRegistrarListenerArgs args = new AddRegistrarListenerArgs();
        args.read(iprot);
        iprot.p();
        AddRegistrarListenerResult result = new AddRegistrarListenerResult();
        this.handler.addRegistrarListener(args.listener);
        oprot.H(new NamedByteIntRecord("addRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("removeRegistrarListener")) {
        RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs();
        args.read(iprot);
        iprot.p();
        RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
        this.handler.removeRegistrarListener(args.listener);
        oprot.H(new NamedByteIntRecord("removeRegistrarListener", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getKnownDevices")) {
        GetKnownDevicesArgs args = new GetKnownDevicesArgs();
        args.read(iprot);
        iprot.p();
        GetKnownDevicesResult result = new GetKnownDevicesResult();
        result.success = this.handler.getKnownDevices(args.filter);
        oprot.H(new NamedByteIntRecord("getKnownDevices", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("verifyConnectivity")) {
        VerifyConnectivityArgs args = new VerifyConnectivityArgs();
        args.read(iprot);
        iprot.p();
        VerifyConnectivityResult result = new VerifyConnectivityResult();
        this.handler.verifyConnectivity(args.devices);
        oprot.H(new NamedByteIntRecord("verifyConnectivity", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getFilteredServices")) {
        GetFilteredServicesArgs args = new GetFilteredServicesArgs();
        args.read(iprot);
        iprot.p();
        GetFilteredServicesResult result = new GetFilteredServicesResult();
        result.services = this.handler.getFilteredServices(args.filter);
        oprot.H(new NamedByteIntRecord("getFilteredServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getAllServices")) {
        GetAllServicesArgs args = new GetAllServicesArgs();
        args.read(iprot);
        iprot.p();
        GetAllServicesResult result = new GetAllServicesResult();
        result.services = this.handler.getAllServices();
        oprot.H(new NamedByteIntRecord("getAllServices", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getServicesByDevice")) {
        GetServicesByDeviceArgs args = new GetServicesByDeviceArgs();
        args.read(iprot);
        iprot.p();
        GetServicesByDeviceResult result = new GetServicesByDeviceResult();
        result.success = this.handler.getServicesByDevice(args.device);
        oprot.H(new NamedByteIntRecord("getServicesByDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getDevice")) {
        GetDeviceArgs args = new GetDeviceArgs();
        args.read(iprot);
        iprot.p();
        GetDeviceResult result = new GetDeviceResult();
        // A null device from the handler produces a reply with no success field.
        result.device = this.handler.getDevice(args.uuid);
        oprot.H(new NamedByteIntRecord("getDevice", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getDevicesAndAllExplorerRoutes")) {
        GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
        args.read(iprot);
        iprot.p();
        GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
        result.devices = this.handler.getDevicesAndAllExplorerRoutes();
        oprot.H(new NamedByteIntRecord("getDevicesAndAllExplorerRoutes", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getConnectionInfo")) {
        GetConnectionInfoArgs args = new GetConnectionInfoArgs();
        args.read(iprot);
        iprot.p();
        GetConnectionInfoResult result = new GetConnectionInfoResult();
        result.success = this.handler.getConnectionInfo(args.uuid);
        oprot.H(new NamedByteIntRecord("getConnectionInfo", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getConnectionInfo2")) {
        GetConnectionInfo2Args args = new GetConnectionInfo2Args();
        args.read(iprot);
        iprot.p();
        GetConnectionInfo2Result result = new GetConnectionInfo2Result();
        result.success = this.handler.getConnectionInfo2(args.uuid);
        oprot.H(new NamedByteIntRecord("getConnectionInfo2", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("clearDiscoveredCache")) {
        ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
        args.read(iprot);
        iprot.p();
        ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
        this.handler.clearDiscoveredCache();
        oprot.H(new NamedByteIntRecord("clearDiscoveredCache", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getAvailableExplorers")) {
        GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
        args.read(iprot);
        iprot.p();
        GetAvailableExplorersResult result = new GetAvailableExplorersResult();
        result.explorers = this.handler.getAvailableExplorers();
        oprot.H(new NamedByteIntRecord("getAvailableExplorers", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("setDiscoverable")) {
        SetDiscoverableArgs args = new SetDiscoverableArgs();
        args.read(iprot);
        iprot.p();
        SetDiscoverableResult result = new SetDiscoverableResult();
        this.handler.setDiscoverable(args.isDiscoverable, args.timeout, args.explorerIds);
        oprot.H(new NamedByteIntRecord("setDiscoverable", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("registerDataExporter")) {
        RegisterDataExporterArgs args = new RegisterDataExporterArgs();
        args.read(iprot);
        iprot.p();
        RegisterDataExporterResult result = new RegisterDataExporterResult();
        this.handler.registerDataExporter(args.dataExporter, args.explorerIds);
        oprot.H(new NamedByteIntRecord("registerDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("deregisterDataExporter")) {
        DeregisterDataExporterArgs args = new DeregisterDataExporterArgs();
        args.read(iprot);
        iprot.p();
        DeregisterDataExporterResult result = new DeregisterDataExporterResult();
        this.handler.deregisterDataExporter(args.dataExporter);
        oprot.H(new NamedByteIntRecord("deregisterDataExporter", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("cymerenConsumerInit")) {
        CymerenConsumerInitArgs args = new CymerenConsumerInitArgs();
        args.read(iprot);
        iprot.p();
        CymerenConsumerInitResult result = new CymerenConsumerInitResult();
        this.handler.cymerenConsumerInit(args.id);
        oprot.H(new NamedByteIntRecord("cymerenConsumerInit", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      if (msg.name.equals("getAppId")) {
        GetAppIdArgs args = new GetAppIdArgs();
        args.read(iprot);
        iprot.p();
        GetAppIdResult result = new GetAppIdResult();
        result.success = this.handler.getAppId(args.sid);
        oprot.H(new NamedByteIntRecord("getAppId", (byte) 2, seqid));
        result.write(oprot);
        oprot.I();
        oprot.a().c();
        return true;
      }
      // Unknown method: skip its arguments and answer with an exception message.
      TProtocolUtil.skip(iprot, (byte) 12);
      iprot.p();
      // Code 1 is Thrift's unknown-method error. The reply uses message type 3 (exception) and
      // keeps the original sequence id.
      TApplicationException x = new TApplicationException(1, "Invalid method name: \'" + msg.name + "\'");
      oprot.H(new NamedByteIntRecord(msg.name, (byte) 3, msg.value));
      x.write(oprot);
      oprot.I();
      oprot.a().c();
      // Returns true, because an unknown name is answered normally rather than treated as a failed
      // message.
      return true;
    } catch (TProtocolException e) {
      // Reached on a bad request or a TProtocolException from the handler. Other TExceptions
      // propagate with no reply.
      iprot.p();
      // Code 7 is Thrift's protocol error, and the exception text is forwarded to the caller.
      TApplicationException x = new TApplicationException(7, e.getMessage());
      oprot.H(new NamedByteIntRecord(msg.name, (byte) 3, seqid));
      x.write(oprot);
      oprot.I();
      oprot.a().c();
      // false marks this message as failed, unlike the unknown-method path.
      return false;
    }
  }
}
