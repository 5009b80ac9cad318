/*
 * Wraps a Device so equality and hash code depend only on its UUID.
 */
package devicepicker;

import discovery.rpc.Device;

public final class DeviceWrapper extends Device {
   private Device device;

   public DeviceWrapper(Device device) {
      super(device);
      this.device = device;
   }

   public Device getDevice() {
      return this.device;
   }

   @Override
   public boolean equals(Object obj) {
      // Only another wrapper can be equal, never a plain Device, even with the same UUID.
      if (obj != null && obj instanceof DeviceWrapper) {
         DeviceWrapper dw = (DeviceWrapper)obj;
         return this.device.getUuid().equals(dw.getDevice().getUuid());
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      return this.device.getUuid().hashCode();
   }
}
