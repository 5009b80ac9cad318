/*
 * Calls DevicePicker supports: dismiss, react to list changes, expose its view.
 */
package devicepicker;

import android.view.View;

public interface DevicePickerView {
   void dismiss();

   void onDeviceListChanged();

   View getView();
}
