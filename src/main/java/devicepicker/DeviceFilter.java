/*
 * Predicate that DeviceListAdapterHelper uses to decide whether to add a device.
 */
package devicepicker;

import discovery.rpc.Device;

public interface DeviceFilter {
   boolean matches(Device device);
}
