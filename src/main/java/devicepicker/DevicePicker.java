/*
 * Drives the device picker UI around a DeviceListArrayAdapter. A platform connection is bound in
 * the constructor and on attach; its connect and disconnect callbacks set whisperPlayState to 1 or
 * 0 and start or stop the adapter. showDialog posts to the main thread, resets the adapter through
 * setUpAdapter, and shows a new PickerDisplay at anchorView. onDeviceListChanged enables the
 * parent view only while devices exist, refreshes the display and reports empty/non-empty
 * transitions to the listener. A display's dismissal reaches onDismissed through DismissListener,
 * which hands the adapter's selections to the listener.
 */
package devicepicker;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.Log.Handler.PerfEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import connection.ConnectionCallback;
import discovery.rpc.Device;

public class DevicePicker implements DevicePickerView {
   private final Context context;
   private final DeviceListArrayAdapter adapter;
   private final List<DeviceSource> dataSources = new ArrayList();
   private final AdapterView.OnItemClickListener itemClickListener;
   private final View parentView;
   private final PopupWindow.OnDismissListener dismissListener;
   /**
    * Current display; null before the first showDialog and after dismiss.
    */
   private PickerDisplay pickerDisplay;
   /**
    * Where the display is anchored; setAnchorView also opens the picker.
    */
   private View anchorView;
   /**
    * 0 until the connection reports ready, then 1; onAttachedToWindow reads it to decide whether
    * to restart the adapter.
    */
   private volatile int whisperPlayState = 0;
   /**
    * Count from the previous onDeviceListChanged, used to detect moves to and from an empty list.
    */
   private int lastDeviceCount = 0;
   private List<String> serviceIds;
   /**
    * Initial rows for the list; setUpAdapter replaces a null or empty value with a one-element
    * list of the local device.
    */
   private List<Device> customDevices;
   private DevicePickerListener listener;
   private String title;
   private String titleDescription;
   /**
    * Handed to the adapter as its multi-select flag on each setUpAdapter.
    */
   private boolean deviceListEnabled;
   private View headerView;
   /**
    * Only connect and disconnect change state; the failure callbacks just log and leave
    * whisperPlayState as it was.
    */
   private final ConnectionCallback connectionListener = new ConnectionCallback() {
      @Override
      public void onDisconnected() {
         Log.debug("DevicePicker", "onDisconnected");
         DevicePicker.this.onWhisperPlayDisconnected();
      }

      @Override
      public void onConnected() {
         Log.debug("DevicePicker", "onConnected");
         DevicePicker.this.onWhisperPlayReady();
      }

      @Override
      public void onConnectFailed(int error) {
         Log.debug("DevicePicker", "onConnectFailed");
      }

      @Override
      public void onDisconnectFailed(int error) {
         Log.debug("DevicePicker", "onDisconnectFailed");
      }
   };

   public DevicePicker(Context ctx, View parent) {
      Log.debug("DevicePicker", "DevicePicker");
      this.context = ctx;
      this.parentView = parent;
      this.whisperPlayState = 0;
      this.adapter = new DeviceListArrayAdapter(ctx);
      this.adapter.setContainer(this);
      this.itemClickListener = new ItemClickListener();
      this.dismissListener = new DismissListener();
      // A failed bind keeps the state at 0; a successful one still waits for onConnected to set 1.
      if (!com.amazon.whisperlink.services.android.PlatformConnection.bind(ctx, this.connectionListener)) {
         this.whisperPlayState = 0;
      }

      Resources res = ctx.getResources();
      // Default titles from resources; setTitle and setTitleDescription override them for later
      // displays.
      this.title = res.getString(ResourceUtil.getResId(ctx, "string", "title_text"));
      this.titleDescription = res.getString(ResourceUtil.getResId(ctx, "string", "title_description"));
   }

   @Override
   public void dismiss() {
      Log.debug("DevicePicker", "dismissDialog");
      if (this.pickerDisplay != null) {
         this.pickerDisplay.dismiss();
         // Dropped so the next showDialog builds a fresh display.
         this.pickerDisplay = null;
      }

   }

   @Override
   public void onDeviceListChanged() {
      this.updateEnabledState();
      int oldDeviceCount = this.lastDeviceCount;
      int newDeviceCount = this.adapter.getCount();
      this.lastDeviceCount = newDeviceCount;
      Log.debug("DevicePicker", "onDeviceListChanged, old:" + oldDeviceCount + "; new:" + newDeviceCount);

      // Display and listener errors are logged, not thrown; lastDeviceCount is already updated
      // even when a callback fails.
      try {
         if (this.pickerDisplay != null) {
            this.pickerDisplay.refresh();
         }

         if (this.listener != null) {
            // Only crossings of zero are reported: 0 to 3 devices fires available=true, 3 to 5
            // fires nothing, 5 to 0 fires available=false.
            if (oldDeviceCount == 0 && newDeviceCount > 0) {
               this.listener.onDeviceListAvailabilityChanged(this.parentView, true);
            } else if (newDeviceCount == 0 && oldDeviceCount > 0) {
               this.listener.onDeviceListAvailabilityChanged(this.parentView, false);
            }
         }
      } catch (Throwable t) {
         Log.warn("DevicePicker", "error invoking DeviceListListener event", t);
      }

   }

   public final void updateEnabledState() {
      Log.debug("DevicePicker", "checkAndUpdateState");
      if (this.parentView != null) {
         this.parentView.setEnabled(this.adapter.getCount() > 0);
      }

   }

   public final void showDialog() {
      Log.debug("DevicePicker", "invokeDeviceDialog");
      // Checked here to skip needless posting, and again in the runnable because a display may be
      // showing by the time it runs.
      if (this.pickerDisplay == null || !this.pickerDisplay.isShowing()) {
         Runnable runnable = new Runnable() {
            @Override
            public void run() {
               if (DevicePicker.this.pickerDisplay == null || !DevicePicker.this.pickerDisplay.isShowing()) {
                  // The adapter is reset and repopulated before each new display, so service ids,
                  // sources, multi-select and initial rows match the current settings.
                  DevicePicker.this.setUpAdapter();
                  DevicePicker.this.pickerDisplay = PickerDisplay.create(DevicePicker.this.context);
                  DevicePicker.this.pickerDisplay.show(DevicePicker.this.context, DevicePicker.this.anchorView, DevicePicker.this.adapter, DevicePicker.this.itemClickListener, DevicePicker.this.dismissListener, DevicePicker.this.title, DevicePicker.this.titleDescription, DevicePicker.this.headerView);
                  Log.perf("DevicePicker", "DevicePicker_ShowDialog", "Perf Logging", PerfEvent.END);
               }
            }
         };
         ResourceUtil.runOnMainThread(runnable);
      }
   }

   public void onDismissed() {
      Log.debug("DevicePicker", "sendDismissEvent");
      // The listener gets the selections read after onDetach has run.
      this.adapter.onDetach();
      if (this.listener != null) {
         this.listener.onDismissed(this.anchorView, this.adapter.getSelection(), this.adapter.getServiceIdSelection());
      }

   }

   public synchronized void onAttachedToWindow() {
      Log.debug("DevicePicker", "onAttachedToWindow");
      // Binds again on every attach; if the connection is already ready the adapter restarts at
      // once instead of waiting for onConnected.
      if (!com.amazon.whisperlink.services.android.PlatformConnection.bind(this.context, this.connectionListener)) {
         this.whisperPlayState = 0;
      }

      if (this.whisperPlayState == 1) {
         this.adapter.start();
      }

   }

   public void setComparator(Comparator<Device> comparator) {
      this.adapter.setComparator(comparator);
   }

   public void setAnchorView(View anchorView) {
      this.anchorView = anchorView;
      // Setting an anchor opens the picker immediately.
      this.showDialog();
   }

   public void setFilter(DeviceFilter filter) {
      this.adapter.setCustomFilter(filter);
   }

   public void setCustomDevices(List<Device> customDevices) {
      this.customDevices = customDevices;
   }

   public void setListener(DevicePickerListener listener) {
      this.listener = listener;
      this.adapter.setListener(listener);
   }

   public void setDisplayMode(int displayMode) {
      // The display mode is passed through as the adapter's maximum count.
      this.adapter.setMaxCount(displayMode);
   }

   public void setDeviceListEnabled(boolean deviceListEnabled) {
      this.deviceListEnabled = deviceListEnabled;
   }

   public void onWhisperPlayDisconnected() {
      Log.debug("DevicePicker", "onWhisperPlayDisconnected");
      this.whisperPlayState = 0;
      this.adapter.stop();
   }

   @Override
   public View getView() {
      return this.parentView;
   }

   public void onWhisperPlayReady() {
      Log.debug("DevicePicker", "onWhisperPlayReady");
      this.whisperPlayState = 1;
      this.adapter.start();
   }

   public void setServiceIds(List<String> serviceIds) {
      this.serviceIds = serviceIds;
      // Kept here as well because setUpAdapter applies it again after the adapter refresh.
      this.adapter.setServiceIds(serviceIds);
   }

   public void setTitleDescription(String titleDescription) {
      this.titleDescription = titleDescription;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public final void setUpServiceIds(Set<String> serviceIds) {
      // The set goes to the adapter as its allowed transports.
      this.adapter.setAllowedTransports(serviceIds);
   }

   public void setUpAdapter() {
      // No listener is set while the adapter is refreshed and repopulated; the real one is
      // restored once sources are added.
      this.adapter.setListener((DevicePickerListener)null);
      this.adapter.refresh();
      this.adapter.setServiceIds(this.serviceIds);
      Iterator iterator = this.dataSources.iterator();

      while(iterator.hasNext()) {
         DeviceSource ds = (DeviceSource)iterator.next();
         this.adapter.addDataSource(ds);
      }

      this.adapter.setListener(this.listener);
      this.adapter.setMultiSelect(this.deviceListEnabled);
      // Without custom devices the list starts with the local device
      if (this.customDevices == null || this.customDevices.isEmpty()) {
         // Arrays.asList gives a fixed-size list; storing it back means later setups reuse it.
         this.customDevices = Arrays.asList(new Device[]{com.amazon.whisperlink.util.CymeRenUtil.getLocalDevice(false)});
      }

      this.adapter.setInitialDevices(this.customDevices);
   }

   public synchronized void tearDown() {
      Log.debug("DevicePicker", "tearDown");
      // Stops the adapter before unbinding; with the state at 0 a later attach will not restart it
      // until the connection reports ready again.
      this.adapter.stop();
      this.whisperPlayState = 0;
      com.amazon.whisperlink.services.android.PlatformConnection.unbind(this.connectionListener);
   }

   /**
    * Forwards the clicked row view to the adapter; position and id are only logged.
    */
   public class ItemClickListener implements AdapterView.OnItemClickListener {
      public ItemClickListener() {
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         Log.debug("DevicePicker", "onItemClick:" + position + ";" + id);
         DevicePicker.this.adapter.handleOnClick(view);
      }
   }

   /**
    * Both display kinds call it on dismissal: the popup directly, the dialog through its own
    * dismiss adapter.
    */
   public class DismissListener implements PopupWindow.OnDismissListener {
      public DismissListener() {
      }

      @Override
      public void onDismiss() {
         Log.debug("DevicePicker", "OnDismissListener.onDismiss");
         DevicePicker.this.onDismissed();
      }
   }
}
