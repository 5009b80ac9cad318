/*
 * Client callbacks for selection, deselection, dismissal with the final selections, and changes
 * between an empty and non-empty list.
 */
package devicepicker;

import android.view.View;

import java.util.List;

import discovery.rpc.Device;

public interface DevicePickerListener {
   void onDeviceSelected(View view, Device device, String serviceId);

   void onDeviceDeselected(View view, Device device, String serviceId);

   void onDismissed(View view, List<Device> devices, List<String> serviceIds);

   void onDeviceListAvailabilityChanged(View view, boolean available);
}
