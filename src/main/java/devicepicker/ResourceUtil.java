/*
 * Looks up resource ids by reflection on a fixed package's generated R classes, returning 0 on
 * failure so callers can test for absence. It also posts work to the Android main thread and gates
 * display choices on device-type checks.
 */
package devicepicker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.whisperlink.util.Log;

import java.lang.reflect.Field;

import util.device.DeviceUtil;

public class ResourceUtil {
   /**
    * Every picker lookup uses one fixed package; set "layout" with name "devicepicker_list" reads
    * field devicepicker_list of R$layout.
    */
   public static int getResId(Context context, String setName, String name) {
      return lookupResourceId(context, "com.amazon.whisperlink.devicepicker.android.resources", setName, name);
   }

   // Reads the id reflectively from the generated R class; 0 when it is missing
   public static int lookupResourceId(Context context, String packageNameOfResourceLocation, String setName, String name) {
      int resId = 0;

      try {
         Class<?> resourcesClass = Class.forName(packageNameOfResourceLocation + ".R" + "$" + setName);
         Field field = resourcesClass.getField(name);
         resId = field.getInt((Object)null);
      } catch (IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException | ClassNotFoundException e) {
         Log.error("Util", "error retrieving resource", e);
      }

      Log.debug("Util", "getResIdentifier:" + setName + ":" + name + "=" + resId);
      return resId;
   }

   public static void runOnMainThread(Runnable runnable) {
      // The runnable is queued on the main looper and runs later, never inline, even when called
      // from the main thread.
      Handler mainThreadHandler = new Handler(Looper.getMainLooper());
      mainThreadHandler.post(runnable);
   }

   public static boolean isFeatureEnabled() {
      return DeviceUtil.isKodiakDevice();
   }

   public static boolean isDarkThemeSupported(Context context) {
      // Needs both the device check and a non-zero drawable id; without that drawable
      // PickerDisplay.create falls back to the dialog.
      return DeviceUtil.isLegacyDevice() && getResId(context, "drawable", "popup_destination_picker_amazon_dark") != 0;
   }
}
