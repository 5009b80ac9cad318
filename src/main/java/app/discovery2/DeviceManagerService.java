/*
 * Serves the device API for the local device over Thrift. Explorer reports of remote services
 * found or lost are checked, matched to a registered explorer by id, and forwarded to the
 * DiscoveryManager. Queries about local services are answered from the platform registrar's
 * service store through loadServices. exchangeDeviceServices feeds the incoming list into the same
 * found path on a background task and returns the local list at once.
 */
package app.discovery2;

import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceApi;
import discovery.rpc.DeviceApiProcessor;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceServices;
import discovery.rpc.UserInfo;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;
import platform.BaseService;
import platform.PlatformCoreManager;
import util.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TException;

/**
 * Implementation of the DeviceManager API.
 *
 */
public class DeviceManagerService extends BaseService implements DeviceApi {

    /**
     * Resolves explorer ids and receives the device and service events forwarded by this service.
     */
    public final DiscoveryManager deviceManager;

    public DeviceManagerService(DiscoveryManager deviceManager) {
        Log.info("DeviceManagerService", "DeviceManagerService instantiating");
        this.deviceManager = deviceManager;
    }

    @Override
    public Object asBinder() {
        return this;
    }

    @Override
    public org.apache.thrift.ThriftProcessor createProcessor() {
        // The processor dispatches incoming calls to this instance's DeviceApi methods.
        return new DeviceApiProcessor<DeviceApi>(this);
    }

    @Override
    public void onConfigChanged() {

    }


    /**
     * Null arguments are rejected with a TException. An empty list is only logged, so
     * onDeviceFound still runs for the device with no services after it. An unknown explorer id is
     * logged and nothing is reported.
     */
    @Override
    public void remoteServicesFound(Device device, List<Description> services, String explorerId) throws TException {
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if (services.isEmpty()) {
            Log.debug("DeviceManagerService", "Number of services advertised device :" + CymeRenUtil.describeDevice(device) + " is empty");
        }

        Explorer s = this.deviceManager.getExplorer(explorerId);
        if (s == null) {
            Log.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found");
            return;
        }

        //should add device, before adding services to service registry.
        this.deviceManager.onDeviceFound(s, device);
        // Runs after onDeviceFound, so each service is added for a device the manager has already
        // been told about.
        for (Description service : services) {
            this.deviceManager.onServiceAdded(s, service, device);
        }
    }

    /**
     * Uses the same checks as remoteServicesFound but makes no device call. Each listed service is
     * passed to onServiceRemoved, and an empty list reports nothing.
     */
    @Override
    public void remoteServicesLost(Device device, List<Description> services, String explorerId) throws TException {
        if (services == null || explorerId == null || device == null) {
            throw new TException("None of the arguments can be null");
        }
        if (services.isEmpty()) {
            Log.debug("DeviceManagerService", "Number of services advertised device :" + CymeRenUtil.describeDevice(device) + " is 0");
        }

        Explorer s = this.deviceManager.getExplorer(explorerId);
        if (s == null) {
            Log.error("DeviceManagerService", "Explorer with Id :" + explorerId + ", could not be found");
            return;
        }

        for (Description service : services) {
            this.deviceManager.onServiceRemoved(s, service, device);
        }
    }

    @Override
    public DeviceCallback getDataExporterFor(String sid) {
        // Pairs the local device, read without full info, with the DiscoveryRecords entry for the
        // given sid.
        return new DeviceCallback(CymeRenUtil.getLocalDevice(false), DiscoveryRecords.getInstance().getService(sid));
    }

    @Override
    public Description getThisDevice() {
        return CymeRenUtil.getDeviceManagerDescriptor();
    }

    /**
     * @return The services of the local platform's registrar.
     * @throws TException
     */
    public final List<Description> loadServices() throws TException {
        // Shared by getDeviceServices and getLocalService as their source of local services.
        return PlatformCoreManager.getPlatform().getRegistrar().getServiceStore().getServices();
    }

    @Override
    public DeviceServices getDeviceServices() throws TException {
        return new DeviceServices(CymeRenUtil.getLocalDevice(false), loadServices());
    }

    /**
     * The list holds at most one service. An empty or unknown sid yields an empty list, still
     * paired with the full device info rather than the short form getDeviceServices uses.
     */
    @Override
    public DeviceServices getDeviceServicesBySid(String serviceId) throws TException {
        List<Description> services = new ArrayList<Description>();
        Description service = getLocalService(serviceId);
        if (service != null) {
            services.add(service);
        }
        return new DeviceServices(getFullDeviceInfo(), services);
    }

    @Override
    public DeviceServices exchangeDeviceServices(final DeviceServices services, final String explorerId) throws TException {
        if (services == null || services.getDevice() == null || services.getServices() == null) {
            throw new TException("Illegal Arguments. Device/Services cannot be null :" + services);
        }
        // The remote list is applied on an internal async thread, so the caller gets its reply
        // without waiting. A TException there is only logged.
        ThreadUtils.runInternalAsync("DeviceManagerService_SvcExchng", new Runnable() {
            @Override
            public void run() {
                try {
                    remoteServicesFound(services.getDevice(), services.getServices(), explorerId);
                } catch (TException e) {
                    Log.error("DeviceManagerService", "Exception when adding services from device :" + CymeRenUtil.describeDevice(services.getDevice()), e);
                }
            }
        });
        // Reads the registrar's store directly, with the local device in short form, the same pair
        // getDeviceServices returns.
        return new DeviceServices(CymeRenUtil.getLocalDevice(false), PlatformCoreManager.getPlatform().getRegistrar().getServiceStore().getServices());
    }

    @Override
    public Device getFullDeviceInfo() throws TException {
        return CymeRenUtil.getLocalDevice(true);
    }

    @Override
    public void registerUserListener(DeviceCallback listener, boolean fullInfo)
            throws TException {
    }

    @Override
    public void deregisterUserListener(DeviceCallback listener) throws TException {
    }

    @Override
    public UserInfo getCurrentUserInfo(boolean fullInfo) throws TException {
        return null;
    }

    @Override
    public void onEventsFlushed() {
    }

    /**
     * A null or empty sid returns null before the store is loaded. Otherwise the first service
     * whose sid matches is returned, or null if none does.
     */
    @Override
    public Description getLocalService(String sid) throws TException {
        if (StringUtil.isEmpty(sid)) {
            return null;
        }
        List<Description> services = loadServices();
        for (Description service : services) {
            if (sid.equals(service.getSid())) {
                return service;
            }
        }
        return null;
    }

}
