/*
 * Advertises the local device as an mDNS service and browses for peers of the same service type,
 * through a client bound to the device's local IP address. The outer class's public methods each
 * queue a Runnable on ThreadUtils.runAsync. Each Runnable reads started and hands the work to the
 * single JmdnsWorker, which holds the client, the listener, the multicast lock and the last
 * registered device and snapshot. startJmdns must succeed before the other worker calls can be
 * used, because they dereference the client and listener references it sets. stopJmdns
 * unregisters, closes and clears caches, then drops those references. The advertised name carries
 * a version number that moves forward whenever the local device or the store's hash changes.
 */
package app.discovery;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;

import app.discovery2.DiscoveryListener;
import app.discovery2.DiscoveryStore;
import app.discovery2.Explorer;

import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.ServiceIface;
import discovery.rpc.Route;

import explorers.ExplorerUtil;

import mdns.MdnsClient;
import mdns.MdnsServiceInfo;
import mdns.MdnsServiceListener;

import mdnsutil.MdnsRecords;

import util.common.StringUtil;
import util.device.DeviceUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps one JmdnsWorker and a started flag. Every public call is passed to ThreadUtils.l as a Runnable,
 * and each Runnable checks started before it touches the worker. The worker's client and listener
 * exist only between a successful start and the matching stop.
 */
public class JmdnsManager {
    /**
     * Written only inside the queued Runnables: it becomes the result of startJmdns on start and
     * false after stopJmdns.
     */
    public boolean started;
    public JmdnsWorker worker;

    /**
     * Holds all client-side state; the outer class only gates calls on started, so the worker
     * itself does not check whether the client exists.
     */
    public static final class JmdnsWorker {
        public final Context context;
        public final Explorer explorer;
        public final JmdnsManager manager;
        /**
         * Built once, at the first start, and never set back to null, so it keeps the explorer,
         * manager and discovery listener from that first start across later stop and start cycles.
         */
        public JmdnsServiceListener serviceListener;
        public MdnsClient jmdns;
        public DiscoveryListener discoveryListener;
        public DiscoveryStore discoveryStore;
        public ServiceIface registryService;
        /**
         * Non-null exactly while a browse listener is registered, and used as the key when
         * removing it; set only after the add call returns without error.
         */
        public volatile String searchedServiceType;
        /**
         * lastSnapshot and lastDevice are set only by a successful registration and cleared by
         * unregisterService; createOrResetService and resetSearch3 compare against them.
         */
        public String lastSnapshot;
        public Device lastDevice;
        /**
         * Advanced only through MdnsRecords.nextVersion when a registration is marked updated;
         * unregisterService and stop leave it unchanged, so a restart continues from the last
         * value.
         */
        public int serviceVersion = MdnsRecords.initialVersion();
        public WifiManager.MulticastLock multicastLock;

        public JmdnsWorker(JmdnsManager manager, Context context, Explorer explorer) {
            this.context = context;
            this.explorer = explorer;
            this.manager = manager;
        }

        /**
         * Returns false when resolving the local IP address or creating the client throws an
         * IOException. In that case the multicast lock is released and a failure metric is
         * counted. Errors from adding the listener or registering the service are logged inside
         * those methods and still give true.
         */
        public boolean startJmdns(DiscoveryListener discoveryListener, DiscoveryStore discoveryStore, ServiceIface callbackTarget) {
            this.discoveryListener = discoveryListener;
            this.discoveryStore = discoveryStore;
            this.registryService = callbackTarget;
            Log.info("JmdnsManager", "Starting JMDNS");
            if (this.serviceListener == null) {
                Log.info("JmdnsManager", "Fresh start, creating JmdnsServiceListener");
                this.serviceListener = new JmdnsServiceListener(this.explorer, this.manager, this.discoveryListener);
            }
            try {
                // The lock is taken before the client is created so the device can receive
                // multicast packets once the client starts listening.
                acquireMulticastLock();
                this.jmdns = MdnsClient.create(InetAddress.getByName(DeviceUtil.getLocalIpAddress()));
                addServiceListener();
                createOrResetService(CymeRenUtil.getDeviceManagerDescriptor());
                return true;
            } catch (IOException e) {
                Log.error("JmdnsManager", "Failed to initialize JMDNS", e);
                releaseMulticastLock();
                Log.metric(null, "JMDNS_START_FAILURE", Log.Handler.MetricType.COUNTER, 1.0d);
                return false;
            }
        }

        /**
         * The steps run in a fixed order. Services are unregistered while the client is still
         * open. The lock is released in finally, so a failed close still releases it.
         * closeResources needs the client, so it must run before the client is set to null.
         * stopListener works afterwards because the listener is kept.
         */
        public void stopJmdns() {
            unregisterService();
            try {
                Log.info("JmdnsManager", "Stopping JMDNS");
                this.jmdns.close();
            } catch (IOException e) {
                Log.error("JmdnsManager", "Failed to stop JMDNS", e);
                Log.metric(null, "JMDNS_STOP_FAILURE", Log.Handler.MetricType.COUNTER, 1.0d);
            } finally {
                releaseMulticastLock();
            }
            ExplorerUtil.notifyStopped(this.explorer, this.discoveryListener, this.registryService);
            closeResources();
            this.jmdns = null;
            this.discoveryListener = null;
            this.discoveryStore = null;
            this.registryService = null;
            stopListener();
        }

        /**
         * Re-adds the listener only when the account hint differs from the last registered device.
         * When no registration has succeeded, lastDevice is null and the previous account hint is
         * taken as null.
         */
        public void resetSearch3(Device deviceRegistration) {
            String filterAH = this.lastDevice == null ? null : this.lastDevice.getAccountHint();
            String accountHint = deviceRegistration.getAccountHint();
            if (!StringUtil.areEqual(filterAH, accountHint)) {
                Log.debug("JmdnsManager", "resetSearch(): account hint was=" + filterAH + " now=" + accountHint + " last search=" + this.searchedServiceType);
                // addServiceListener removes any existing registration first, so this restarts
                // browsing rather than adding a second listener.
                addServiceListener();
            }
        }

        /**
         * Needs discoveryListener, so it only works between a successful start and stop; the
         * explorer is reported to it as search complete once browsing is removed.
         */
        public void stopSearch() {
            removeServiceListener();
            this.discoveryListener.searchComplete(this.explorer);
        }

        /**
         * Only clears the listener's cache through clearCacheForDiscoveryManager2; the listener
         * stays registered with the client.
         */
        public void stopListener() {
            this.serviceListener.clearCacheForDiscoveryManager2();
        }

        /**
         * Clears the listener's discovered cache and the client's cache; fails if the client is
         * null, which is why stopJmdns calls it before dropping the client.
         */
        public void closeResources() {
            this.serviceListener.clearDiscoveredCache();
            this.jmdns.clearCache();
        }

        /**
         * A new lock is created and acquired only when none is held, so repeated calls hold at
         * most one acquisition.
         */
        public final void acquireMulticastLock() {
            if (this.multicastLock == null || !this.multicastLock.isHeld()) {
                this.multicastLock = ((WifiManager) this.context.getSystemService("wifi")).createMulticastLock("WP JMDNS Explorer");
                this.multicastLock.acquire();
                Log.debug("JmdnsManager", "Multicast Lock acquired");
            }
        }

        /**
         * The field is set to null after release so the next acquire builds a new lock.
         */
        public final void releaseMulticastLock() {
            if (this.multicastLock != null && this.multicastLock.isHeld()) {
                this.multicastLock.release();
                this.multicastLock = null;
                Log.debug("JmdnsManager", "Multicast Lock released");
            }
        }

        /**
         * Removing before adding keeps one registration at most. If adding throws, the error is
         * logged and searchedServiceType stays null, leaving browsing off.
         */
        public void addServiceListener() {
            try {
                removeServiceListener();
                this.jmdns.addServiceListener("_amzn-wplay._tcp.local.", getServiceListener());
                this.searchedServiceType = "_amzn-wplay._tcp.local.";
            } catch (Exception e) {
                Log.error("JmdnsManager", "failed adding service listener", e);
            }
        }

        /**
         * Does nothing when no type is recorded. If removal throws, the type stays recorded, so
         * the next call tries again.
         */
        public final void removeServiceListener() {
            try {
                if (this.searchedServiceType != null) {
                    this.jmdns.removeServiceListener(this.searchedServiceType, getServiceListener());
                    this.searchedServiceType = null;
                }
            } catch (Exception e) {
                Log.error("JmdnsManager", "failed removing service listener", e);
            }
        }

        public final MdnsServiceListener getServiceListener() {
            return this.serviceListener;
        }

        /**
         * Only device-manager descriptions are handled; any other description is logged and
         * ignored. All services are unregistered first, and if that fails nothing is
         * re-registered. After unregisterService clears lastDevice and lastSnapshot, the next call
         * compares against those nulls.
         */
        public void createOrResetService(Description d) {
            Log.info("JmdnsManager", "Creating or resetting service for Description: " + d);
            if (!CymeRenUtil.isDeviceManager(d)) {
                Log.warn("JmdnsManager", "Description not supported. Unable to create or reset service for Description: " + d);
                return;
            }
            try {
                this.jmdns.unregisterAllServices();
            } catch (Exception e) {
                Log.error("JmdnsManager", "Failed unregistering service", e);
                return;
            }
            String newHash = this.discoveryStore.computeLocalHash();
            Device local = CymeRenUtil.getLocalDevice(true);
            // A changed device or snapshot moves the service to a new version
            boolean deviceUpdated = !local.isEqualTo(this.lastDevice) || !StringUtil.areEqual(this.lastSnapshot, newHash);
            Log.debug("JmdnsManager", String.format("Last updated snapshot: %s Current snapshot: %s Changed: %s", new Object[]{this.lastSnapshot, newHash, Boolean.valueOf(deviceUpdated)}));
            registerService(local, d, newHash, deviceUpdated);
            this.discoveryStore.getServices();
        }

        /**
         * The saved device and snapshot are cleared before unregistering, even when unregistering
         * then fails, so the next registration compares against nulls.
         */
        public void unregisterService() {
            this.lastDevice = null;
            this.lastSnapshot = null;
            try {
                this.jmdns.unregisterAllServices();
            } catch (Exception e) {
                Log.error("JmdnsManager", "failed unregistering service", e);
            }
        }

        /**
         * The result is not returned here; the client is only asked to resolve the named service.
         */
        public void resolveService(String serviceType, String serviceName, String subtype) {
            Log.info("JmdnsManager", String.format("Requesting to resolve service Service Type: %s Service Name: %s Subtype: %s", new Object[]{serviceType, serviceName, subtype}));
            this.jmdns.requestServiceInfo(serviceType, serviceName, subtype);
        }

        /**
         * The version moves forward before the inet route is checked. A call marked updated
         * therefore uses up a version even when it then skips registration or registration fails.
         * The instance name is built from the sid, the device uuid, the snapshot and the version,
         * and the port is the inet route's unsecure port. A failed registerService keeps the
         * previous device and snapshot, so the next change check compares against them.
         */
        public final void registerService(Device localDevice, Description description, String snapshot, boolean updated) {
            if (updated) {
                this.serviceVersion = MdnsRecords.nextVersion(this.serviceVersion);
            }
            if (localDevice.getRoutes().containsKey("inet")) {
                int p = localDevice.getRoutes().get("inet").getUnsecurePort();
                String instanceName = MdnsRecords.buildServiceName(description.getSid(), localDevice.getUuid(), snapshot, this.serviceVersion);
                Map<String, String> map = MdnsRecords.buildTxtRecord("tcp", null, localDevice, description);
                // Empty values are left out of the TXT record
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    if (StringUtil.isEmpty(it.next().getValue())) {
                        it.remove();
                    }
                }
                MdnsServiceInfo serviceInfo = MdnsServiceInfo.create("_amzn-wplay._tcp.local.", instanceName, MdnsRecords.getSubtype(), p, 0, 0, map);
                try {
                    this.jmdns.registerService(serviceInfo);
                    this.lastSnapshot = snapshot;
                    this.lastDevice = localDevice;
                    Log.debug("JmdnsManager", "Successfully registered. Service Name: " + serviceInfo.getName());
                    return;
                } catch (IOException e) {
                    Log.error("JmdnsManager", "Failed to register service", e);
                    return;
                }
            }
            // Reached only when the local device has no "inet" route; nothing is registered and
            // the saved values stay as they were.
            Log.warn("JmdnsManager", "skipping registerService as local device does not contain inet route");
        }
    }

    public JmdnsManager(Context context, Explorer explorer) {
        this.worker = new JmdnsWorker(this, context, explorer);
        this.started = false;
    }

    /**
     * The started check and its update both happen inside the Runnable, so a start while already
     * started is logged and ignored. The listener's event queue is used as the discovery store.
     */
    public void start(DiscoveryListener discoveryListener, ServiceIface callbackTarget) {
        ThreadUtils.runAsync("JmdnsManager_start", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    Log.info("JmdnsManager", "Ignoring start, already started.");
                } else {
                    JmdnsManager.this.started = JmdnsManager.this.worker.startJmdns(discoveryListener, discoveryListener.getEventQueue(), callbackTarget);
                }
            }
        });
    }

    /**
     * Only a started manager is stopped; started becomes false after stopJmdns returns.
     */
    public void stop() {
        ThreadUtils.runAsync("JmdnsManager_stop", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.stopJmdns();
                    JmdnsManager.this.started = false;
                    return;
                }
                Log.info("JmdnsManager", "Ignoring stop, already stopped.");
            }
        });
    }

    /**
     * Re-adds the browse listener, which first removes any current one.
     */
    public void search() {
        ThreadUtils.runAsync("JmdnsManager_srch", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.addServiceListener();
                } else {
                    Log.error("JmdnsManager", "Out of Order search call. This should not happen");
                }
            }
        });
    }

    /**
     * The registration is captured for the Runnable; when started, the worker compares its account
     * hint with the last registered device's.
     */
    public void resetSearch2(final Device deviceRegistration) {
        ThreadUtils.runAsync("JmdnsManager_rstSrch", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.resetSearch3(deviceRegistration);
                } else {
                    Log.error("JmdnsManager", "Out of Order resetSearch call. This should not happen");
                }
            }
        });
    }

    public void stopSearch() {
        ThreadUtils.runAsync("JmdnsManager_stopSrch", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.stopSearch();
                } else {
                    Log.error("JmdnsManager", "Out of Order stopSearch call. This should not happen");
                }
            }
        });
    }

    /**
     * Routes to stopListener, which clears one cache and leaves the client running.
     */
    public void clearDiscoveryManagerCache() {
        ThreadUtils.runAsync("JmdnsManager_clrCacheDM2", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.stopListener();
                } else {
                    Log.error("JmdnsManager", "Out of Order clearCacheForDiscoveryManager2 call. This should not happen");
                }
            }
        });
    }

    /**
     * Clears both caches without stopping the client or removing the listener.
     */
    public void clearDiscoveredCache() {
        ThreadUtils.runAsync("JmdnsManager_clrCache", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.closeResources();
                } else {
                    Log.error("JmdnsManager", "Out of Order clearDiscoveredCache call. This should not happen");
                }
            }
        });
    }

    /**
     * Re-registers the local service when started; the worker ignores descriptions that are not
     * device-manager descriptions.
     */
    public void addDiscoveryRecord(final Description description) {
        ThreadUtils.runAsync("JmdnsManager_addDR", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.createOrResetService(description);
                    return;
                }
                Log.error("JmdnsManager", "Out of Order addDiscoveryRecord call. This should not happen");
            }
        });
    }

    /**
     * Unlike the other calls, a request made while not started is dropped without logging.
     */
    public void resolveService(final String serviceType, final String serviceName, final String subtype) {
        ThreadUtils.runAsync("JmdnsManager_resolve", new Runnable() {
            public void run() {
                if (JmdnsManager.this.started) {
                    JmdnsManager.this.worker.resolveService(serviceType, serviceName, subtype);
                }
            }
        });
    }
}
