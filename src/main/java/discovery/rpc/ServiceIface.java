/*
 * Declares the operations RegistrarProcessor dispatches to, one branch per method. A value
 * returned by a method becomes the return field of the matching result struct, and a void method
 * is answered with an empty result. A TException thrown here that is not a TProtocolException
 * leaves processMessage with no reply written.
 */
package discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

public interface ServiceIface {

  /**
   * The processor passes device exactly as decoded from the request, which may be null.
   */
  public List<Description> getServicesByDevice(Device device) throws TException;

  public List<Description> getLocalRegisteredServices() throws TException;

  public List<Description> getFilteredServices(DeviceRequest filter) throws TException;

  public ConnectionInfo getConnectionInfo(String uuid) throws TException;

  /**
   * The returned Description is sent back as the success value of the reply.
   */
  public Description registerService(Description description, List<String> internalTransportsSupported) throws TException;

  public List<DeviceServices> getAllServices() throws TException;

  /**
   * The five parameters arrive in the order they are passed by the processor branch.
   */
  public DeviceCallback registerCallback(String cbIdPrefix, String internalTransport, int accessLevel, short version, int security) throws TException;

  public List<String> getAvailableExplorers() throws TException;

  public void verifyConnectivity(List<Device> devices) throws TException;

  public void addRegistrarListener(DeviceCallback listener) throws TException;

  public ConnectionInfo getConnectionInfo2(String uuid) throws TException;

  public String getAppId(String sid) throws TException;

  public void cymerenConsumerInit(String id) throws TException;

  public void deregisterService(Description description) throws TException;

  public void removeRegistrarListener(DeviceCallback listener) throws TException;

  public void search(Description searchData, List<String> explorerIds) throws TException;

  public void registerDataExporter(Description dataExporter, List<String> explorerIds) throws TException;

  public List<Device> getDevicesAndAllExplorerRoutes() throws TException;

  public void clearDiscoveredCache() throws TException;

  public Device getDevice(String uuid) throws TException;

  public void cancelSearch(List<String> explorerIds) throws TException;

  /**
   * filter comes straight from the decoded args and can be null.
   */
  public List<Device> getKnownDevices(DeviceRequest filter) throws TException;

  public void deregisterCallback(DeviceCallback cb) throws TException;

  public void deregisterDataExporter(Description dataExporter) throws TException;

  public void searchAll(Description searchDescriptor, List<String> explorerIds, boolean accountOnly) throws TException;

  /**
   * timeout is passed as decoded, with no range check on the processor side.
   */
  public void setDiscoverable(boolean isDiscoverable, int timeout, List<String> explorerIds) throws TException;

}
