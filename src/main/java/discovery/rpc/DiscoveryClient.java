/*
 * Blocking client for a discovery service: each method sends one named CALL message on the output
 * protocol, then reads that call's reply from the input protocol before it returns. Every method
 * takes the same path: bump the shared sequence counter, write a header carrying the method name,
 * serialize an argument struct, end the message and flush the transport, then read the reply
 * header. An EXCEPTION reply is decoded and rethrown, a reply with a different sequence number is
 * rejected, and otherwise a result struct is read and its value returned. All methods share seqId
 * and both protocols, so an instance must finish one call before starting the next.
 */
package discovery.rpc;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TMessageType;
import rpc.util.CallbackType;
import rpc.util.ServiceClient;
import rpc.types.NamedByteIntRecord;

/**
 * Each ServiceIface method sends a message whose name is a string literal matching the Java method
 * name. Renaming a Java method leaves the wire name as it was, but editing the string changes
 * which message is sent.
 */
public class DiscoveryClient implements ServiceClient, ServiceIface {
  

  /**
   * Protocol that replies are decoded from; readMessageHeader is expected to return the header of
   * the reply to the request just written.
   */
  public org.apache.thrift.protocol.ThriftProtocol inputProtocol;

  /**
   * Protocol that requests are encoded to. Its transport is flushed after every request, so the
   * whole message is sent before the client blocks waiting for the reply.
   */
  public org.apache.thrift.protocol.ThriftProtocol outputProtocol;
  /**
   * Sequence number of the latest call. It starts at 0, so the first call sends 1; each method
   * pre-increments it and requires the reply header to carry the same value. As a Java int it
   * wraps from 2147483647 to -2147483648, and because the wrapped value is used both when sending
   * and when checking, matching still works.
   */
  public int seqId;

  /**
   * Input and output may be the same protocol object, as ClientFactory does; no I/O takes place
   * until the first call.
   */
  public DiscoveryClient(org.apache.thrift.protocol.ThriftProtocol iprot, org.apache.thrift.protocol.ThriftProtocol oprot) {
    inputProtocol = iprot;
    outputProtocol = oprot;
  }

  /**
   * Sends the Device in a GetServicesByDeviceArgs struct and returns the success list from the
   * reply. The steps below are the pattern that every other method in this class repeats.
   */
  @Override
  public List<Description> getServicesByDevice(Device device) throws TException {
    // Pre-increment first, so the header written here and the check against the reply use the same
    // new value. For example, after two earlier calls seqId becomes 3, 3 is written, and the reply
    // must carry 3.
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getServicesByDevice", TMessageType.CALL, ++this.seqId));
    GetServicesByDeviceArgs args = new GetServicesByDeviceArgs(device);
    // The args struct writes its own struct framing around the device field inside the message
    // begun above.
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    // Without this flush, buffered bytes might never leave the transport, and the read below would
    // wait for a reply to a request that was never sent.
    outputProtocol.getTransport().flush();

    // Blocks until the reply header arrives; factor holds the message type and value holds the
    // sequence number echoed back.
    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      // The exception body and message trailer are consumed before throwing, so the next call
      // starts reading at a fresh message.
      inputProtocol.readMessageEnd();
      throw x;
    }
    // A different number means this reply does not belong to this request; the throw happens
    // before any of the reply body is read.
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getServicesByDevice failed: out of sequence response");
    }
    GetServicesByDeviceResult result = new GetServicesByDeviceResult();
    // The result body is read only after both header checks have passed.
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    // A null value after reading is what signals a missing result; an empty list is non-null and
    // is returned as is.
    if (result.success != null) {
      return result.success;
    }
    // Reached only when the reply decoded without a value; reported as MISSING_RESULT instead of
    // returning null.
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getServicesByDevice failed: unknown result");
  }

  /**
   * Same exchange as getServicesByDevice with an args struct that holds no caller data, so only
   * its framing is written. Returns the success list or throws MISSING_RESULT when it is null.
   */
  @Override
  public List<Description> getLocalRegisteredServices() throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getLocalRegisteredServices", TMessageType.CALL, ++this.seqId));
    GetLocalRegisteredServicesArgs args = new GetLocalRegisteredServicesArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getLocalRegisteredServices failed: out of sequence response");
    }
    GetLocalRegisteredServicesResult result = new GetLocalRegisteredServicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getLocalRegisteredServices failed: unknown result");
  }

  /**
   * Sends the DeviceRequest filter and takes the answer from the result's services field rather
   * than success. The field checked here has to follow the field name of
   * GetFilteredServicesResult.
   */
  @Override
  public List<Description> getFilteredServices(DeviceRequest filter) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getFilteredServices", TMessageType.CALL, ++this.seqId));
    GetFilteredServicesArgs args = new GetFilteredServicesArgs(filter);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getFilteredServices failed: out of sequence response");
    }
    GetFilteredServicesResult result = new GetFilteredServicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.services != null) {
      return result.services;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getFilteredServices failed: unknown result");
  }

  /**
   * Looks up by the uuid string and returns one ConnectionInfo. A reply without one raises
   * MISSING_RESULT, so this method never returns null.
   */
  @Override
  public ConnectionInfo getConnectionInfo(String uuid) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getConnectionInfo", TMessageType.CALL, ++this.seqId));
    GetConnectionInfoArgs args = new GetConnectionInfoArgs(uuid);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getConnectionInfo failed: out of sequence response");
    }
    GetConnectionInfoResult result = new GetConnectionInfoResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getConnectionInfo failed: unknown result");
  }

  /**
   * Sends the description and the list of supported internal transport names together in one args
   * struct. Returns the Description decoded from the reply, not the argument that was passed in.
   */
  @Override
  public Description registerService(Description description, List<String> internalTransportsSupported) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("registerService", TMessageType.CALL, ++this.seqId));
    RegisterServiceArgs args = new RegisterServiceArgs(description, internalTransportsSupported);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerService failed: out of sequence response");
    }
    RegisterServiceResult result = new RegisterServiceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerService failed: unknown result");
  }

  /**
   * Takes no caller data and returns the DeviceServices list held in the result's services field.
   */
  @Override
  public List<DeviceServices> getAllServices() throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getAllServices", TMessageType.CALL, ++this.seqId));
    GetAllServicesArgs args = new GetAllServicesArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAllServices failed: out of sequence response");
    }
    GetAllServicesResult result = new GetAllServicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.services != null) {
      return result.services;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAllServices failed: unknown result");
  }

  /**
   * All five parameters go into one RegisterCallbackArgs in the constructor's order. Returns the
   * DeviceCallback decoded from the reply, and a reply without one raises MISSING_RESULT.
   */
  @Override
  public DeviceCallback registerCallback(String cbIdPrefix, String internalTransport, int security, short callbackType, int ttl) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("registerCallback", TMessageType.CALL, ++this.seqId));
    RegisterCallbackArgs args = new RegisterCallbackArgs(cbIdPrefix, internalTransport, security, callbackType, ttl);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerCallback failed: out of sequence response");
    }
    RegisterCallbackResult result = new RegisterCallbackResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "registerCallback failed: unknown result");
  }

  /**
   * Returns the list of explorer ids held in the result's explorers field; a null field raises
   * MISSING_RESULT.
   */
  @Override
  public List<String> getAvailableExplorers() throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getAvailableExplorers", TMessageType.CALL, ++this.seqId));
    GetAvailableExplorersArgs args = new GetAvailableExplorersArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAvailableExplorers failed: out of sequence response");
    }
    GetAvailableExplorersResult result = new GetAvailableExplorersResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.explorers != null) {
      return result.explorers;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAvailableExplorers failed: unknown result");
  }

  /**
   * Void call: after the sequence check, the result struct is read only to consume the reply body
   * and trailer, leaving the stream at a message boundary. Nothing is returned from it and no
   * MISSING_RESULT check applies.
   */
  @Override
  public void verifyConnectivity(List<Device> devices) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("verifyConnectivity", TMessageType.CALL, ++this.seqId));
    VerifyConnectivityArgs args = new VerifyConnectivityArgs(devices);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "verifyConnectivity failed: out of sequence response");
    }
    VerifyConnectivityResult result = new VerifyConnectivityResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Sends the listener record. Like the other void methods it returns normally once the reply has
   * been read; failures surface only as exceptions from the header checks or from the protocol.
   */
  @Override
  public void addRegistrarListener(DeviceCallback listener) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("addRegistrarListener", TMessageType.CALL, ++this.seqId));
    AddRegistrarListenerArgs args = new AddRegistrarListenerArgs(listener);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "addRegistrarListener failed: out of sequence response");
    }
    AddRegistrarListenerResult result = new AddRegistrarListenerResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Same as getConnectionInfo except for the message name written in the header and the args and
   * result classes used; it returns and fails in the same way.
   */
  @Override
  public ConnectionInfo getConnectionInfo2(String uuid) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getConnectionInfo2", TMessageType.CALL, ++this.seqId));
    GetConnectionInfo2Args args = new GetConnectionInfo2Args(uuid);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getConnectionInfo2 failed: out of sequence response");
    }
    GetConnectionInfo2Result result = new GetConnectionInfo2Result();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getConnectionInfo2 failed: unknown result");
  }

  /**
   * Sends the sid string and returns the String read from the reply; only an absent value raises
   * MISSING_RESULT.
   */
  @Override
  public String getAppId(String sid) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getAppId", TMessageType.CALL, ++this.seqId));
    GetAppIdArgs args = new GetAppIdArgs(sid);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getAppId failed: out of sequence response");
    }
    GetAppIdResult result = new GetAppIdResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getAppId failed: unknown result");
  }

  /**
   * Void call that sends only the id string; the caller learns of success only because no
   * exception is thrown.
   */
  @Override
  public void cymerenConsumerInit(String id) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("cymerenConsumerInit", TMessageType.CALL, ++this.seqId));
    CymerenConsumerInitArgs args = new CymerenConsumerInitArgs(id);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "cymerenConsumerInit failed: out of sequence response");
    }
    CymerenConsumerInitResult result = new CymerenConsumerInitResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Sends the Description to remove. The reply carries no value, so the result is read only to
   * consume it.
   */
  @Override
  public void deregisterService(Description description) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("deregisterService", TMessageType.CALL, ++this.seqId));
    DeregisterServiceArgs args = new DeregisterServiceArgs(description);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterService failed: out of sequence response");
    }
    DeregisterServiceResult result = new DeregisterServiceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Paired wire message to addRegistrarListener that sends the same kind of DeviceCallback record.
   */
  @Override
  public void removeRegistrarListener(DeviceCallback listener) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("removeRegistrarListener", TMessageType.CALL, ++this.seqId));
    RemoveRegistrarListenerArgs args = new RemoveRegistrarListenerArgs(listener);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "removeRegistrarListener failed: out of sequence response");
    }
    RemoveRegistrarListenerResult result = new RemoveRegistrarListenerResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Sends the search descriptor together with the explorer ids to use. The call returns once the
   * reply has been read and gives back no matches itself.
   */
  @Override
  public void search(Description searchDescriptor, List<String> explorerIds) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("search", TMessageType.CALL, ++this.seqId));
    SearchArgs args = new SearchArgs(searchDescriptor, explorerIds);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "search failed: out of sequence response");
    }
    SearchResult result = new SearchResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Sends the exporter description with explorer ids, the same argument shape that search uses.
   */
  @Override
  public void registerDataExporter(Description dataExporter, List<String> explorerIds) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("registerDataExporter", TMessageType.CALL, ++this.seqId));
    RegisterDataExporterArgs args = new RegisterDataExporterArgs(dataExporter, explorerIds);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "registerDataExporter failed: out of sequence response");
    }
    RegisterDataExporterResult result = new RegisterDataExporterResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Returns the Device list held in the result's devices field; a null field raises
   * MISSING_RESULT.
   */
  @Override
  public List<Device> getDevicesAndAllExplorerRoutes() throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getDevicesAndAllExplorerRoutes", TMessageType.CALL, ++this.seqId));
    GetDevicesAndAllExplorerRoutesArgs args = new GetDevicesAndAllExplorerRoutesArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDevicesAndAllExplorerRoutes failed: out of sequence response");
    }
    GetDevicesAndAllExplorerRoutesResult result = new GetDevicesAndAllExplorerRoutesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.devices != null) {
      return result.devices;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDevicesAndAllExplorerRoutes failed: unknown result");
  }

  /**
   * Takes nothing and returns nothing. The empty args struct still writes its framing, so a
   * complete message is sent.
   */
  @Override
  public void clearDiscoveredCache() throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("clearDiscoveredCache", TMessageType.CALL, ++this.seqId));
    ClearDiscoveredCacheArgs args = new ClearDiscoveredCacheArgs();
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "clearDiscoveredCache failed: out of sequence response");
    }
    ClearDiscoveredCacheResult result = new ClearDiscoveredCacheResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Returns the Device held in the result's device field. On the request side, GetDeviceArgs
   * writes the uuid as string field 1, and only when it is non-null.
   */
  @Override
  public Device getDevice(String uuid) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getDevice", TMessageType.CALL, ++this.seqId));
    GetDeviceArgs args = new GetDeviceArgs(uuid);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getDevice failed: out of sequence response");
    }
    GetDeviceResult result = new GetDeviceResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.device != null) {
      return result.device;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getDevice failed: unknown result");
  }

  /**
   * Sends only the explorer ids; no value is read back.
   */
  @Override
  public void cancelSearch(List<String> explorerIds) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("cancelSearch", TMessageType.CALL, ++this.seqId));
    CancelSearchArgs args = new CancelSearchArgs(explorerIds);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "cancelSearch failed: out of sequence response");
    }
    CancelSearchResult result = new CancelSearchResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Takes the same DeviceRequest filter type as getFilteredServices, but returns Devices from the
   * success field.
   */
  @Override
  public List<Device> getKnownDevices(DeviceRequest filter) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("getKnownDevices", TMessageType.CALL, ++this.seqId));
    GetKnownDevicesArgs args = new GetKnownDevicesArgs(filter);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "getKnownDevices failed: out of sequence response");
    }
    GetKnownDevicesResult result = new GetKnownDevicesResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    if (result.success != null) {
      return result.success;
    }
    throw new TApplicationException(TApplicationException.MISSING_RESULT, "getKnownDevices failed: unknown result");
  }

  /**
   * Sends the DeviceCallback record to remove; the reply is consumed and nothing is returned.
   */
  @Override
  public void deregisterCallback(DeviceCallback cb) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("deregisterCallback", TMessageType.CALL, ++this.seqId));
    DeregisterCallbackArgs args = new DeregisterCallbackArgs(cb);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterCallback failed: out of sequence response");
    }
    DeregisterCallbackResult result = new DeregisterCallbackResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Paired with registerDataExporter, but it sends only the exporter description, with no explorer
   * ids.
   */
  @Override
  public void deregisterDataExporter(Description dataExporter) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("deregisterDataExporter", TMessageType.CALL, ++this.seqId));
    DeregisterDataExporterArgs args = new DeregisterDataExporterArgs(dataExporter);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "deregisterDataExporter failed: out of sequence response");
    }
    DeregisterDataExporterResult result = new DeregisterDataExporterResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Like search, with an extra allAccounts flag carried in the args struct.
   */
  @Override
  public void searchAll(Description searchDescriptor, List<String> explorerIds, boolean allAccounts) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("searchAll", TMessageType.CALL, ++this.seqId));
    SearchAllArgs args = new SearchAllArgs(searchDescriptor, explorerIds, allAccounts);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "searchAll failed: out of sequence response");
    }
    SearchAllResult result = new SearchAllResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Sends the flag, a timeout in seconds and explorer ids. The reply is read through
   * SetDiscoverableResult, whose read skips every field, so any content in the reply is discarded.
   */
  @Override
  public void setDiscoverable(boolean isDiscoverable, int timeoutSecs, List<String> explorerIds) throws TException {
    outputProtocol.writeMessageBegin(new NamedByteIntRecord("setDiscoverable", TMessageType.CALL, ++this.seqId));
    SetDiscoverableArgs args = new SetDiscoverableArgs(isDiscoverable, timeoutSecs, explorerIds);
    args.write(outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.getTransport().flush();

    NamedByteIntRecord msg = inputProtocol.readMessageHeader();
    if (msg.factor == TMessageType.EXCEPTION) {
      TApplicationException x = TApplicationException.read(inputProtocol);
      inputProtocol.readMessageEnd();
      throw x;
    }
    if (msg.value != seqId) {
      throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, "setDiscoverable failed: out of sequence response");
    }
    SetDiscoverableResult result = new SetDiscoverableResult();
    result.read(inputProtocol);
    inputProtocol.readMessageEnd();
    
  }

  /**
   * Builds a client that uses the single given protocol in both directions, so requests and
   * replies share one transport.
   */
  public static class ClientFactory implements CallbackType<DiscoveryClient> {
    @Override
    public DiscoveryClient create(org.apache.thrift.protocol.ThriftProtocol prot) {
      return new DiscoveryClient(prot, prot);
    }
  }
}
