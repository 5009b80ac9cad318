/*
 * Forwards cast setup calls to a CastProvider and reports whether the device qualifies for
 * casting. The static bridge field is shared by initialize, setEnabled and start. Each of these
 * fills bridge from ServiceLocator if it is still null, then forwards the call to it. When the
 * lookup yields null, the call does nothing. Only setEnabled is synchronized.
 */
package cast.manager;

import android.content.Context;
import android.os.Build;

import androidx.compose.runtime.internal.StabilityInferred;

import service.ServiceLocator;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

@StabilityInferred(parameters = 0)
public final class CastManager {
   public static final CastManager INSTANCE = new CastManager();
   /**
    * Left null when the lookup finds no provider, so each later forwarding call runs the lookup
    * again.
    */
   public static CastProvider bridge;

   public final void initialize(Context context) {
      if (bridge == null) {
         bridge = ServiceLocator.getService(CastProvider.class);
      }

      CastProvider provider = bridge;
      if (provider != null) {
         provider.initialize(context);
      }
   }

   // Only Huawei and Honor devices running API 19 or later are supported.
   public final boolean isSupportedDevice() {
      String manufacturer = Build.MANUFACTURER;
      Locale locale = Locale.ROOT;
      manufacturer = manufacturer.toLowerCase(locale);
      // Lower-casing with Locale.ROOT makes "HUAWEI" or "Huawei" match whatever the device's
      // default locale is.
      if (!Intrinsics.areEqual(manufacturer, "huawei")) {
         manufacturer = Build.MANUFACTURER;
         locale = Locale.ROOT;
         manufacturer = manufacturer.toLowerCase(locale);
         // Reached only when the manufacturer is not huawei. A honor match falls through to the
         // API check below.
         if (!Intrinsics.areEqual(manufacturer, "honor")) {
            return false;
         }
      }

      return Build.VERSION.SDK_INT >= 19;
   }

   public final synchronized void setEnabled(boolean enabled) {
      if (bridge == null) {
         bridge = ServiceLocator.getService(CastProvider.class);
      }

      CastProvider provider = bridge;
      if (provider != null) {
         provider.setEnabled(enabled);
      }
   }

   public final void start(Context context) {
      if (bridge == null) {
         bridge = ServiceLocator.getService(CastProvider.class);
      }

      CastProvider provider = bridge;
      if (provider != null) {
         provider.start(context);
      }
   }
}
