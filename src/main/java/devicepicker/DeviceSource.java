package devicepicker;

import java.util.List;

import discovery.rpc.Device;

/**
 * Interface to list of CymeRen devices.
 * Supports callbacks on changes to the device list.
 * 
 * @see DeviceSourceListener
 */
public interface DeviceSource {
    /**
     * @return List of known devices on the network.
     * Always returns a list, never <code>null</code>
     */
    public List<Device> getDevices();

    /**
     * Add a listener for changes to the device list.
     * Duplicate listeners are ignored.
     *
     * @param listener Listener to add
     */
    public void addListener(DeviceSourceListener listener);
}
