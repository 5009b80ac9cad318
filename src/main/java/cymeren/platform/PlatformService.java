/*
 * Android implementation of the discovery platform: it describes the local device, keeps a
 * class-keyed map of feature objects, and runs receivers for network and time changes. initialize
 * must run first. It stores the context, installs DebugLogger as the library log handler, builds
 * the local Device, starts LocalServices and registers it under three feature keys, and parses the
 * app's service XML. start recreates a HandlerThread, registers both receivers on its Handler,
 * announces the parsed services and starts hashing in the background; stop tears these down.
 * getRoute refreshes routes from external channels while holding a lock on the route object, then
 * returns a new Device.
 */
package cymeren.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import app.discovery2.RegistrarService;

import com.amazon.whisperlink.core.android.listener.TimeChangeListener;
import com.amazon.whisperlink.platform.GenericAndroidNetworkStateChangeListener;
import com.amazon.whisperlink.port.android.listener.NetworkStateChangeListener;

import config.TimeChangeConfig;

import connectivity.NetworkFeature;

import device.DeviceIds;

import discovery.rpc.Device;
import discovery.rpc.Dictionary;
import discovery.rpc.ExtendedInfo;
import discovery.rpc.Route;

import hash.HashManager;

import hosting.ServiceXmlParser;

import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.transport.TTransportException;

import platform.DiscoveryFeature;
import platform.PlatformCoreManager;
import platform.RouteTableProvider;

import services.DefaultSystemAppChecker;
import services.LocalServices;
import services.ServiceEvents;
import services.ServiceQuery;
import services.SystemAppChecker;

public class PlatformService implements DiscoveryRecords<ContextHolder>, NetworkFeature {
    /**
     * Set by initialize and registered under DiscoveryFeature, ServiceQuery and ServiceEvents, so
     * all three lookups return this same object.
     */
    public LocalServices appServices;
    /**
     * Created in initialize; served as the RouteTable feature, and started and stopped on
     * background threads by start and stop.
     */
    public HashManager hashManager;
    /**
     * The local Device built by initLocalDevice; its uuid is the local device id, and getRoute
     * locks on this object while updating its routes.
     */
    public Device route;
    public ServiceXmlParser serviceParser;
    /**
     * Null until initialize; while it is null, start and stop skip all receiver and thread work.
     */
    public Context context = null;
    public NetworkStateChangeListener networkStateListener = null;
    public TimeChangeListener timeChangeListener = null;
    /**
     * No method of this class assigns this field, so getDeviceId returns whatever a caller has
     * stored, null by default.
     */
    public String deviceId = null;
    /**
     * Null until initFeatures runs, so getFeature and hasFeature need initialize to have run
     * first.
     */
    public Map<Class<? extends Mp4Probe>, Mp4Probe> features = null;
    public Handler handler = null;
    public HandlerThread handlerThread = null;

    /**
     * Quits the looper, interrupts the thread and clears the field; with no thread present it does
     * nothing, so repeated calls have no effect.
     */
    public final void stopHandlerThread() {
        HandlerThread handlerThread = this.handlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
            this.handlerThread.interrupt();
            this.handlerThread = null;
        }
    }

    /**
     * Installs the logger as the global handler first, so all later logging goes through it. Then
     * it seeds the feature map with a RouteTableProvider that reads hashManager when asked and
     * with a DefaultSystemAppChecker.
     */
    public final void initFeatures(DebugLogger debugLogger) {
        com.amazon.whisperlink.util.Log.setHandler(debugLogger);
        Map<Class<? extends Mp4Probe>, Mp4Probe> features = debugLogger.getFeatures();
        this.features = features;
        features.put(RouteTableProvider.class, new RouteTableProvider() {
            @Override
            public RouteTable getRouteTable() {
                // hashManager is read at call time, so this returns null until initialize has
                // created the HashManager.
                return PlatformService.this.hashManager;
            }
        });
        this.features.put(SystemAppChecker.class, new DefaultSystemAppChecker());
    }

    /**
     * The thread is started before getLooper is called because getLooper waits until the thread
     * has prepared its Looper, and the Handler must be bound to that Looper.
     */
    public final Handler createHandler() {
        HandlerThread startHandlerThread = startHandlerThread();
        this.handlerThread = startHandlerThread;
        Handler handler = new Handler(startHandlerThread.getLooper());
        this.handler = handler;
        return handler;
    }

    public final HandlerThread startHandlerThread() {
        HandlerThread handlerThread = new HandlerThread("GenericAndroidPlatform");
        this.handlerThread = handlerThread;
        handlerThread.start();
        return this.handlerThread;
    }

    /**
     * Creates and registers the listener only when none exists, and its broadcasts are delivered
     * on the given handler's thread. If registration throws, the field is reset to null so a later
     * start can try again, and the failure is rethrown as a RuntimeException that carries the
     * cause.
     */
    public final void registerNetworkListener(Handler handler) {
        com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Seting up network state change listener, listner=" + this.networkStateListener);
        if (this.networkStateListener == null) {
            this.networkStateListener = new GenericAndroidNetworkStateChangeListener(this.context, handler, this);
            try {
                com.amazon.whisperlink.util.Log.info("GenericAndroidPlatform", "Registering network state change listener, listener=" + this.networkStateListener);
                Context context = this.context;
                NetworkStateChangeListener networkStateChangeListener = this.networkStateListener;
                context.registerReceiver(networkStateChangeListener, networkStateChangeListener.getIntentFilter(), null, handler);
            } catch (Exception e) {
                this.networkStateListener = null;
                throw new RuntimeException("Starting NetworkStateChangeListener failed", e);
            }
        }
    }

    /**
     * Same pattern for the time-change receiver: on a registration failure the field is cleared
     * before throwing, so the next start creates and registers a new one.
     */
    public final void registerTimeListener(Handler handler) {
        if (this.timeChangeListener == null) {
            this.timeChangeListener = new TimeChangeListener();
            try {
                this.context.registerReceiver(this.timeChangeListener, this.timeChangeListener.getIntentFilter(), null, handler);
            } catch (Exception e) {
                this.timeChangeListener = null;
                throw new RuntimeException("Starting timeChangeListener failed");
            }
        }
    }

    /**
     * Builds the local Device from the uuid that DeviceIds supplies, with an empty route map that
     * updateRoutes later fills by channel id. It then attaches ExtendedInfo taken from the Build
     * fields, with a capabilities Dictionary at version 1.
     */
    public final void initLocalDevice() {
        String uuid = DeviceIds.getUuid(this.context);
        Device device = new Device("", uuid, 0);
        this.route = device;
        device.setRoutes(new HashMap<>());
        ExtendedInfo extendedInfo = new ExtendedInfo("Computer", "Android", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL);
        extendedInfo.setCapabilities(new Dictionary());
        extendedInfo.capabilities.setVersion((short) 1);
        this.route.setExtendedInfo(extendedInfo);
    }

    /**
     * Unregisters through unregisterSafely and clears the field even if unregistering fails, so
     * the next start registers a new listener.
     */
    public final void unregisterNetworkListener() {
        com.amazon.whisperlink.util.Log.info("GenericAndroidPlatform", "Tearing down network state change listener, listner=" + this.networkStateListener);
        NetworkStateChangeListener networkStateChangeListener = this.networkStateListener;
        if (networkStateChangeListener != null) {
            unregisterSafely(this.context, networkStateChangeListener);
            this.networkStateListener = null;
        }
    }

    public final void unregisterTimeListener() {
        com.amazon.whisperlink.util.Log.info("GenericAndroidPlatform", "Tearing down time change listener");
        TimeChangeListener timeChangeListener = this.timeChangeListener;
        if (timeChangeListener != null) {
            unregisterSafely(this.context, timeChangeListener);
            this.timeChangeListener = null;
        }
    }

    /**
     * Returns false instead of throwing when an argument is null or when the context rejects the
     * call, as it does for a receiver that is not registered; both cases are logged.
     */
    public final boolean unregisterSafely(Context context, BroadcastReceiver broadcastReceiver) {
        if (context == null || broadcastReceiver == null) {
            com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Fail to deregister receiver due to invalid input, context=" + context + ", receiver=" + broadcastReceiver);
            return false;
        }
        try {
            context.unregisterReceiver(broadcastReceiver);
            return true;
        } catch (Exception e) {
            com.amazon.whisperlink.util.Log.warn("GenericAndroidPlatform", "Could not deregister receiver", e);
            return false;
        }
    }

    /**
     * Time-change settings with a fixed interval of 10800000 ms, which is three hours.
     */
    public TimeChangeConfig getTimeChangeConfig() {
        return new TimeChangeConfig() {
            @Override
            public int getIntervalMillis() {
                return 10800000;
            }
        };
    }

    /**
     * Order matters here: the context is stored before anything reads it, the feature map exists
     * before LocalServices is added to it, and the Device is built before LocalServices receives
     * it.
     */
    public void initialize(ContextHolder contextHolder) {
        Context context = contextHolder.context;
        this.context = context;
        initFeatures(new DebugLogger(context));
        com.amazon.whisperlink.util.Log.info("GenericAndroidPlatform", "Initializing.");
        initLocalDevice();
        LocalServices localServices = new LocalServices(this.context, this.route);
        this.appServices = localServices;
        this.features.put(DiscoveryFeature.class, localServices);
        this.features.put(ServiceQuery.class, this.appServices);
        this.features.put(ServiceEvents.class, this.appServices);
        // The platform registers itself as the NetworkFeature, so callers reach it through the
        // same feature lookup as the other features.
        this.features.put(NetworkFeature.class, this);
        // LocalServices is started here; start later starts it again only if its lifecycle reports
        // that it is not started.
        this.appServices.getLifecycle().start();
        this.hashManager = new HashManager(this.context);
        this.serviceParser = new ServiceXmlParser(this.context, new DefaultConnectionFactory());
        // Any failure while reading or parsing the service XML is logged and not rethrown, so
        // initialization still completes and reaches the final log line.
        try {
            PackageManager packageManager = this.context.getPackageManager();
            // 128 is PackageManager.GET_META_DATA; the metaData bundle read next is filled only
            // when this flag is passed.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), 128);
            Bundle bundle = applicationInfo.metaData;
            // Without this metadata entry there is no XML resource id, so parsing is skipped.
            if (bundle != null && bundle.containsKey("whisperplay")) {
                // The metadata value is an XML resource id, resolved against this application's
                // own resources and parsed under its package name.
                this.serviceParser.parse(packageManager.getResourcesForApplication(applicationInfo).getXml(applicationInfo.metaData.getInt("whisperplay")), applicationInfo.packageName);
                com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Found " + this.serviceParser.services.size() + " services, and " + this.serviceParser.dialServices.size() + " dial services in " + applicationInfo.packageName + " xml");
            } else {
                com.amazon.whisperlink.util.Log.info("GenericAndroidPlatform", "No Whisperplay XML, will not be hosting any services");
            }
        } catch (Exception e) {
            com.amazon.whisperlink.util.Log.error("GenericAndroidPlatform", "Error parsing Application XML file. No services will be hosted", e);
        }
        com.amazon.whisperlink.util.Log.info("GenericAndroidPlatform", "Initialized.");
    }

    @Override
    public boolean isLocalDevice(Device device) {
        // Compares by uuid only; a null device or a null uuid never counts as local.
        return device != null && device.uuid != null && device.uuid.equals(this.route.uuid);
    }

    @Override
    public Device getRoute(boolean force) {
        // Locking on the shared route stops concurrent callers from interleaving route updates
        // with the copy; routes are refreshed on every call whatever the value of force.
        synchronized (this.route) {
            updateRoutes();
            // Returns a new Device built from the shared one rather than the shared instance
            // itself.
            return new Device(this.route);
        }
    }

    @Override
    public String getLocalDeviceId() {
        return this.route.uuid;
    }

    @Override
    public void refresh() {
    }

    @Override
    public <F extends Mp4Probe> F getFeature(Class<F> cls) {
        // The cast is unchecked: a missing key returns null, and an object of another type fails
        // only where the caller uses it as F.
        return (F) this.features.get(cls);
    }

    @Override
    public <F extends Mp4Probe> boolean hasFeature(Class<F> cls) {
        // Tests for the key, so a class mapped to null still counts as present.
        return this.features.containsKey(cls);
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public String getAppId() {
        Context context = this.context;
        // Falls back to a fixed package-style id while no context has been set.
        return context != null ? context.getPackageName() : "com.amzn.wp.default";
    }

    /**
     * Requires initialize to have run, since the DiscoveryFeature lookup, serviceParser and
     * hashManager are all used here.
     */
    @Override
    public void start() {
        com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Starting.");
        DiscoveryFeature discoveryFeature = getFeature(DiscoveryFeature.class);
        if (!discoveryFeature.getLifecycle().isStarted()) {
            discoveryFeature.getLifecycle().start();
        }
        if (this.context != null) {
            // Any previous thread is stopped first, so repeated starts do not leave an old looper
            // running.
            stopHandlerThread();
            Handler createHandler = createHandler();
            this.handler = createHandler;
            registerNetworkListener(createHandler);
            registerTimeListener(this.handler);
        }
        // The services parsed during initialize are announced through the core manager's registrar
        // on every start.
        RegistrarService registrar = PlatformCoreManager.getPlatform().getRegistrar();
        ServiceXmlParser parser = this.serviceParser;
        registrar.announceServices(parser.services, parser.dialServices);
        // Hashing starts on a separate thread so start returns without waiting for it.
        com.amazon.whisperlink.util.ThreadUtils.runAsync("GenericAndroidPlatform_hashStart", new Runnable() {
            @Override
            public void run() {
                PlatformService.this.hashManager.startHashing();
            }
        });
        com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Started.");
    }

    /**
     * Stops discovery before tearing down the receivers and the thread. Hashing is stopped on
     * another thread, so it may still be running when stop returns.
     */
    @Override
    public void stop() {
        getFeature(DiscoveryFeature.class).getLifecycle().stop();
        com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Stopping.");
        if (this.context != null) {
            unregisterNetworkListener();
            unregisterTimeListener();
            stopHandlerThread();
        }
        com.amazon.whisperlink.util.ThreadUtils.runAsync("GenericAndroidPlatform_hashStop", new Runnable() {
            @Override
            public void run() {
                PlatformService.this.hashManager.stopHashing();
            }
        });
        com.amazon.whisperlink.util.Log.debug("GenericAndroidPlatform", "Stopped.");
    }

    /**
     * For each available external channel, stores that channel's route under its channel id,
     * replacing any earlier entry. A null or empty factory array is logged as an error. A channel
     * whose route lookup throws TTransportException is logged and skipped without ending the loop.
     * Routes of channels that are unavailable are left in place.
     */
    public void updateRoutes() {
        com.amazon.whisperlink.transport.ExternalChannelFactory[] channels = com.amazon.whisperlink.transport.ExternalTransportManager.getInstance().getChannelFactories();
        if (channels != null && channels.length != 0) {
            for (com.amazon.whisperlink.transport.ExternalChannelFactory channel : channels) {
                if (channel.isAvailable()) {
                    try {
                        Route channelRoute = channel.getRoute();
                        if (channelRoute != null) {
                            this.route.putRoute(channel.getChannelId(), channelRoute);
                        }
                    } catch (TTransportException e) {
                        com.amazon.whisperlink.util.Log.warn("GenericAndroidPlatform", "Couldn't add route for channel: " + channel.getChannelId() + ". Reason :" + e.getMessage());
                    }
                }
            }
            return;
        }
        com.amazon.whisperlink.util.Log.error("GenericAndroidPlatform", "No external channel is available");
    }
}
