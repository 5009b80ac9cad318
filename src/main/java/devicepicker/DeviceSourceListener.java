package devicepicker;

import discovery.rpc.Device;

/**
 * DefaultDeviceDataSource calls deviceAdded and deviceRemoved while holding its own lock, and
 * dataSourceUpdated from its fill task.
 */
public interface DeviceSourceListener {

    /**
     * Notify there is an update to the data source
     * @param source The device source instance
     */
    public void dataSourceUpdated(DeviceSource source);

    /**
     * Callback when a new device was added to the source.
     * @param source The device source instance
     * @param device The new available device.
     */
    public void deviceAdded(DeviceSource source, Device device);
    /**
     * Callback when a device is removed from the list
     * @param source The device source instance
     * @param device The unavailable device.
     */
    public void deviceRemoved(DeviceSource source, Device device);
}
