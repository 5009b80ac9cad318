package discovery.rpc;

import java.util.List;

import org.apache.thrift.TException;

/**
 * Service behind DeviceApiProcessor. The processor passes RegisterUserListenerArgs.returnUserInfo
 * as filterSID and GetCurrentUserInfoArgs.returnUserinfo as forceUpdate. Void methods are answered
 * with an empty result struct once they return. A TProtocolException thrown here becomes an error
 * reply. Any other exception reaches the processor's caller with nothing written for that call.
 */
public interface DeviceApi {
	/**
	 * Get the full device info from the device
	 *
	 * @return Returns a Device Description for this device
	 * @throws TException
	 */
	Device getFullDeviceInfo() throws TException;

	/**
	 * Register a user listener.
	 * @param callback
	 * @param filterSID
	 * @throws TException
	 */
	void registerUserListener(DeviceCallback callback, boolean filterSID) throws TException;
	/**
	 * Remove the registered user listener.
	 *
	 * @param callback
	 *            Callback interface that needs to be removed
	 * @throws TException
	 */
	void deregisterUserListener(DeviceCallback callback) throws TException;

	/**
	 * Get the available User information.
	 * @param forceUpdate
	 * @return Returns the available user info.
	 * @throws TException
	 */
	UserInfo getCurrentUserInfo(boolean forceUpdate) throws TException;

	/**
	 * Get the devices local service with the provided SID
	 *
	 * @param sid SID of the service to be retrieved
	 * @return Returns a local service description
	 * @throws TException
	 */
	Description getLocalService(String sid) throws TException;

	/**
	 * Get the services info from this device
	 *
	 * @return Returns a services Description
	 * @throws TException
	 */
	DeviceServices getDeviceServices() throws TException;

	/**
	 * Exchange services with an application
	 * @param remoteServices A devices list of services
	 * @param explorerId Remote application explorer id
	 * @return A devices list of services
	 * @throws TException
	 */
	DeviceServices exchangeDeviceServices(DeviceServices remoteServices, String explorerId) throws TException;

	/**
	 * Get the service description of all the services matching a certain SID.
	 *
	 * @param sid The SID representing the requested services
	 * @return Service description matching the SID
	 * @throws TException
	 */
	DeviceServices getDeviceServicesBySid(String sid) throws TException;

	/**
	 * Reports services found on a remote device.
	 * @param remoteDevice Device description of the remote device
	 * @param serviceDescriptions List of Service description from a remote device
	 * @param explorerId Remote application explorer id
	 * @throws TException
	 */
	void remoteServicesFound(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws TException;

	/**
	 * Reports services lost on a remote device.
	 * @param remoteDevice Device description of the remote device
	 * @param serviceDescriptions List of Service description from a remote device
	 * @param explorerId Remote application explorer id
	 * @throws TException
	 */
	void remoteServicesLost(Device remoteDevice, List<Description> serviceDescriptions, String explorerId) throws TException;

	/**
	 * A DataExporter retrieval function
	 * @param dataProvider the data provider
	 * @return the data exporter callback
	 * @throws TException
	 */
	DeviceCallback getDataExporterFor(String dataProvider) throws TException;
}
