/*
 * Feeds devices from one or more DeviceSource objects into a DeviceListArrayAdapter. Each source
 * callback, and each newly registered source, sends a device list to addToAdapter. addToAdapter
 * posts to the main thread, skips devices already shown or rejected by the custom filter, then
 * sorts and notifies once. A default source is taken from DeviceDataSourceCache for the current
 * service ids: setServiceIds refreshes it when the ids match, otherwise releases it and builds a
 * new one. activate and tearDown toggle setUpDone, which decides whether a new default source
 * starts at once or waits for activate.
 */
package devicepicker;

import android.content.Context;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.Log.Handler.PerfEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import discovery.rpc.Device;

public class DeviceListAdapterHelper implements DeviceSourceListener {
   /**
    * Sources already registered; addDataSource checks it so each source is subscribed and drained
    * only once.
    */
   private final List<DeviceSource> dataSources;
   /**
    * Source from DeviceDataSourceCache for the current service ids; null before setServiceIds and
    * after teardown, and only touched in synchronized methods.
    */
   private DefaultDeviceDataSource defaultDataSource;
   private DeviceFilter customFilter;
   private final DeviceListArrayAdapter adapter;
   private volatile boolean setUpDone;
   /**
    * Passed to each new default source as its add-local-device flag.
    */
   private boolean sortEnabled;
   /**
    * Transport set handed to each new default source; it must be set before setUpDefaultDataSource
    * to affect that source.
    */
   private Set<String> serviceIds;

   public DeviceListAdapterHelper(Context context, DeviceListArrayAdapter adapter) {
      this.adapter = adapter;
      this.dataSources = new ArrayList();
   }

   @Override
   public void deviceAdded(DeviceSource source, Device device) {
      Log.debug("DeviceListArrayAdapterHelper", "deviceAdded");
      // A one-element list sends the device through the same filter, dedupe and sort path as bulk
      // updates.
      List<Device> devices = new ArrayList();
      devices.add(device);
      this.addToAdapter(devices);
   }

   @Override
   public void deviceRemoved(DeviceSource source, final Device device) {
      // Adapter changes and notifyDataSetChanged belong on the UI thread, so the removal is posted
      // there.
      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            Log.debug("DeviceListArrayAdapterHelper", "deviceRemoved");
            DeviceListAdapterHelper.this.adapter.removeDevice(device);
            DeviceListAdapterHelper.this.adapter.notifyDataSetChanged();
         }
      };
      ResourceUtil.runOnMainThread(runnable);
   }

   @Override
   public void dataSourceUpdated(DeviceSource source) {
      Log.debug("DeviceListArrayAdapterHelper", "update");
      // The source's whole list is offered again; devices already shown are skipped, and devices
      // gone from the source are not removed on this path.
      this.addToAdapter(source.getDevices());
   }

   public void addDataSource(DeviceSource dataSource) {
      Log.debug("DeviceListArrayAdapterHelper", "addDataSource");
      // A source that is already registered is ignored, so it never gets this helper as a listener
      // twice.
      if (!this.dataSources.contains(dataSource)) {
         dataSource.addListener(this);
         this.dataSources.add(dataSource);
         this.addToAdapter(dataSource.getDevices());
      }

   }

   /**
    * The list is read later on the main thread, so the caller must leave it unchanged. Example: of
    * three devices, one already shown and one rejected by the filter, only one is added, then the
    * adapter is sorted once and notified once.
    */
   public final void addToAdapter(final List<Device> devices) {
      Log.debug("DeviceListArrayAdapterHelper", "filterAndAddToAdapter - received device count:" + devices.size());
      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            Log.perf("DeviceListArrayAdapterHelper", "DevicePicker_CustomFilter", "Perf Logging", PerfEvent.START);
            Iterator iterator = devices.iterator();

            while(iterator.hasNext()) {
               Device device = (Device)iterator.next();
               if (this.shouldAdd(device)) {
                  DeviceListAdapterHelper.this.adapter.addDevice(device);
               }
            }

            PerfEvent e = PerfEvent.END;
            Log.perf("DeviceListArrayAdapterHelper", "DevicePicker_CustomFilter", "Perf Logging", e);
            // Sorting runs once after all additions, even when nothing was added.
            DeviceListAdapterHelper.this.adapter.sortDevices();
            DeviceListAdapterHelper.this.adapter.notifyDataSetChanged();
            Log.perf("DeviceListArrayAdapterHelper", "DevicePicker_AddToDialog", "Perf Logging", e);
         }

         // Only devices not yet in the adapter that pass the custom filter are added
         private boolean shouldAdd(Device device) {
            return DeviceListAdapterHelper.this.adapter.getDevicePosition(device) < 0 && (DeviceListAdapterHelper.this.customFilter == null || DeviceListAdapterHelper.this.customFilter.matches(device));
         }
      };
      ResourceUtil.runOnMainThread(runnable);
   }

   public synchronized String lookupDevice(String deviceKey) {
      // Null until a default source exists; otherwise the default source maps the key to a service
      // id.
      return this.defaultDataSource != null ? this.defaultDataSource.getServiceId(deviceKey) : null;
   }

   public void detach() {
      Log.debug("DeviceListArrayAdapterHelper", "onDetach");
   }

   public void clearDevices() {
      // Sources keep this helper as their listener; only the registration list and the adapter are
      // emptied, so a source can be added again.
      this.dataSources.clear();
      this.adapter.clear();
   }

   public void setCustomFilter(DeviceFilter filter) {
      Log.debug("DeviceListArrayAdapterHelper", "setCustomFilter");
      // Only devices added after this call are checked; rows already in the adapter stay.
      this.customFilter = filter;
   }

   public synchronized void setServiceIds(List<String> serviceIds) {
      Log.debug("DeviceListArrayAdapterHelper", "setServiceIds : " + serviceIds);
      // Same ids keep the cached source and just refresh it; different ids, or no source yet,
      // release the old one and build a new one.
      if (this.defaultDataSource != null && this.defaultDataSource.matchesServiceIds(serviceIds)) {
         Log.debug("DeviceListArrayAdapterHelper", "setServiceIds - reusing same defaultDS as sids are the same");
         this.defaultDataSource.refresh();
      } else {
         this.tearDownDefaultDataSource();
         this.setUpDefaultDataSource(serviceIds);
      }

   }

   public final synchronized void setServiceIdSet(Set<String> serviceIds) {
      Log.debug("DeviceListArrayAdapterHelper", "setUp");
      // Read only when the next default source is built; the current source keeps its transports.
      this.serviceIds = serviceIds;
   }

   public synchronized void activate() {
      Log.debug("DeviceListArrayAdapterHelper", "setUp");
      if (this.defaultDataSource != null) {
         // Starts a default source created before activation; sources created afterwards start
         // inside setUpDefaultDataSource.
         this.defaultDataSource.setUpAsync();
      }

      this.setUpDone = true;
   }

   public final synchronized void setUpDefaultDataSource(List<String> serviceIds) {
      Log.debug("DeviceListArrayAdapterHelper", "setUpDefaultDataSource - set up new defaultDS");
      this.defaultDataSource = DeviceDataSourceCache.getDataSource(serviceIds);
      // The listener is attached before setUpAsync and updateDevices so callbacks raised by those
      // calls reach this helper.
      this.defaultDataSource.addListener(this);
      this.defaultDataSource.setAddLocalDevice(this.sortEnabled);
      this.defaultDataSource.setTransports(this.serviceIds);
      // Before activate the source is configured but not started; activate starts it later.
      if (this.setUpDone) {
         this.defaultDataSource.setUpAsync();
      }

      this.defaultDataSource.updateDevices(serviceIds);
   }

   public synchronized void tearDown() {
      Log.debug("DeviceListArrayAdapterHelper", "tearDown");
      this.tearDownDefaultDataSource();
      // Cleared so a default source created after teardown waits for activate again.
      this.setUpDone = false;
   }

   public final synchronized void tearDownDefaultDataSource() {
      Log.debug("DeviceListArrayAdapterHelper", "tearDownDefaultDataSource - clean up old defaultDS");
      if (this.defaultDataSource != null) {
         // Detached before going back to the cache so the released source stops feeding this
         // adapter.
         this.defaultDataSource.removeListener(this);
         DeviceDataSourceCache.removeDataSource(this.defaultDataSource);
         this.defaultDataSource = null;
      }
   }
}
