/*
 * Runs the platform. initialize sizes an external connection pool, builds a chain of built-in
 * system services around a registrar plus any factory-made chains, gathers explorers from the host
 * and its providers, and creates a plain and, optionally, a secure thread-pool router for each
 * external channel. start starts super, the factory chains and the system chain, then submits each
 * router to the pool, where serveRouter keeps serving and rebuilding its transport until the
 * platform or the router stops. stop shuts the routers down first. The started flag is shared by
 * these synchronized lifecycle calls and the pool tasks, which poll it through isStarted to know
 * when to quit.
 */
package platform;

import com.amazon.whisperlink.platform.PlatformManager;
import com.amazon.whisperlink.transport.ExternalChannelFactory;
import com.amazon.whisperlink.transport.ChannelServerTransport;
import com.amazon.whisperlink.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.discovery2.DeviceManagerService;
import app.discovery2.Explorer;
import app.discovery2.ExplorerProvider;
import app.discovery2.RegistrarService;
import app.discovery2.ThreadPoolServiceRouter;
import app.network.DiscoveryRecordListener;
import app.server.DefaultService;
import discovery.rpc.Description;
import cymeren.platform.DiscoveryRecords;
import cymeren.platform.PlatformHost;

public class PlatformCoreManager extends PlatformManager {
    /**
     * Explorers keyed by explorer id; set from the host in initialize, then extended by
     * loadServiceDescriptors, and null before initialize.
     */
    public Map<String, Explorer> services;
    /**
     * The platform host, cast in initialize; supplies the app id, name, explorers, extensions and
     * extra system services.
     */
    public PlayerEventListener<?> registry;

    /**
     * Chain holding the registrar, service discovery, device manager and host system services;
     * null until loadSystemServices runs.
     */
    public InterceptorChain systemServices;
    /**
     * Chains built by SystemServiceFactory extensions; start and stop both handle them before the
     * system chain.
     */
    public List<InterceptorChain> factoryServices = new LinkedList<>();
    /**
     * Handed to every router and used for the serve tasks; started in initialize with 300 or 100
     * threads.
     */
    public com.amazon.whisperlink.util.NamedThreadPool externalPool;
    /**
     * Volatile and also read under the lock through isStarted, so pool threads running serveRouter
     * see what start and stop set.
     */
    volatile public boolean started;
    /**
     * Plain and secure routers for all external channels, filled by loadRouters; null until then.
     */
    public ArrayList<ThreadPoolServiceRouter> routers;

    @Override
    public synchronized <T extends DiscoveryRecords<?>> void initialize(PlatformHost<T> host) {
        // The cast throws ClassCastException unless the host also implements PlayerEventListener.
        registry = (PlayerEventListener<?>) host;
        externalPool = new com.amazon.whisperlink.util.NamedThreadPool("ExternalConnectionPool");
        // Pool size depends only on whether the app id equals this fixed value: 300 threads if it
        // does, 100 otherwise.
        if ("77646f5a4f3166637627abe998e7a1470fe72d8b430f067dafa86263f1f23f94".equals(registry.getAppId())) {
            Log.info("PlatformCoreManager", "Creating externalConnectionPool with 300 threads.");
            externalPool.start(300, null, true);
        } else {
            externalPool.start(100, null, true);
        }

        // Runs before loadRouters, which iterates externalChannels.
        super.initialize(host);
        // Must precede loadRouters, because createRouter takes the registrar from the system chain
        // through getRegistrar, which returns null while that chain is unset.
        loadSystemServices();
        // Assigned before loadServiceDescriptors, which puts provider explorers into this field
        // and would fail on null.
        services = registry.getExplorers();
        loadServiceDescriptors();
        loadRouters();
    }

    @Override
    public void y() { }

    @Override
    public String getName() {
        return registry.getName();
    }

    @Override
    public com.amazon.whisperlink.transport.TransportSpec getTransport(final Description desc, final String channelId) {
        String id = null;
        // a service hosted by this platform goes over the "cache" channel
        if (desc != null && hasService(desc.sid)) {
            id = "cache";
        }
        // For example, a description whose sid is in the system chain gets the cache channel
        // whatever channelId was asked; a null description or an unknown sid keeps channelId.
        return super.getTransport(desc, (id != null) ? id : channelId);
    }

    @Override
    public void onNetworkEvent(DiscoveryRecordListener listener) {
        super.onNetworkEvent(listener);

        // Only the registrar takes the new listener; before loadSystemServices there is none, so
        // the change is just logged.
        RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            registrar.setDiscoveryRecordListener(listener);
        } else {
            Log.warn("PlatformCoreManager", "Explorer onNetworkEvent change ignored since registrar is null");
        }
    }

    @Override
    public synchronized void start() throws Exception {
        // A second start is a no-op, which keeps routers from being submitted to the pool twice.
        if (started) {
            Log.info("PlatformCoreManager", "Start request ignored; already started.");
            return;
        }

        // Set before anything starts, because the serve tasks submitted by startRouters quit at
        // once while isStarted is false.
        started = true;
        try {
            super.start();
            Log.info("PlatformCoreManager", "Starting system servers...");

            if (factoryServices != null) {
                for (InterceptorChain service : factoryServices) {
                    service.start();
                }
            }
            systemServices.start();

            Log.debug("PlatformCoreManager", "Start listening on external connections");
            startRouters();
        } catch (Exception e) {
            // Cleared on failure so a later start can try again; parts already started are not
            // stopped here.
            started = false;
            throw e;
        }

        Log.info("PlatformCoreManager", "Started.");
    }

    @Override
    public synchronized void stop() {
        // Cleared first so serve loops see the platform stopped and do not rebuild routers that
        // are being shut down.
        started = false;
        Log.debug("PlatformCoreManager", "Stopping routers.");
        stopRouters();

        Log.debug("PlatformCoreManager", "Stopping discovery.");
        RegistrarService registrar = getRegistrar();
        if (registrar != null) {
            registrar.stopDiscovery();
        }

        super.stop();

        Log.debug("PlatformCoreManager", "Stopping system servers.");
        // As in start, the factory chains are handled before the system chain.
        if (factoryServices != null) {
            for (InterceptorChain service : factoryServices) {
                service.stop();
            }
        }
         systemServices.stop();

         Log.debug("PlatformCoreManager", "Stopped.");
     }

    synchronized public RegistrarService getRegistrar() {
        if (systemServices != null) {
            // The registrar is found in the system chain by the registrar descriptor's sid rather
            // than kept in a field.
            return (RegistrarService)systemServices.getService(com.amazon.whisperlink.util.CymeRenUtil.getRegistrarDescriptor().sid);
        } else {
            return null;
        }
    }
    synchronized public boolean isStarted() {
        return started;
    }

    public Collection<Explorer> getServices() {
        return services.values();
    }

    public boolean hasService(String serviceUri) {
        // The system chain is checked first, then each factory chain; the first chain containing
        // the uri decides.
        if (systemServices.contains(serviceUri)) {
            return true;
        }
        for (InterceptorChain service : factoryServices) {
            if (service.contains(serviceUri)) {
                return true;
            }
        }
        return false;
    }

    public Explorer getService(String serviceuri) {
        return services.get(serviceuri);
    }

    public void removeService(String serviceuri) {
        // The removed explorer is notified through onStopped.
        services.remove(serviceuri).onStopped();
    }

    public final void loadServiceDescriptors() {
        // Providers may return null arrays; since entries are keyed by getExplorerId, a later
        // explorer with an existing id replaces the earlier one, including one from the host.
        List<?> providers = registry.getExtensions().getAll(ExplorerProvider.class);

        if (providers != null) {
            for (Object obj : providers) {
                ExplorerProvider provider = (ExplorerProvider) obj;
                Explorer[] serv = provider.getExplorers();

                if (serv != null) {
                    for (Explorer desc : serv) {
                        services.put(desc.getExplorerId(), desc);
                    }
                }
            }
        }
    }

    /**
     * Load the system services loaded by factory.
     */
    public final void loadFactoryServices(RegistrarService registrar) {
        Log.info("PlatformCoreManager", "Loading factory system services:");
        List<?> factoryList = registry.getExtensions().getAll(SystemServiceFactory.class);
        if (factoryList != null) {
            try {
                // One try wraps the whole loop: an exception from one factory skips every later
                // factory, while chains already added are kept.
                for (Object o : factoryList) {
                    SystemServiceFactory factory = (SystemServiceFactory) o;
                    InterceptorChain service = factory.createService(registrar);
                    if (service != null) {
                        factoryServices.add(service);
                    }
                }
            } catch (Exception e) {
                Log.warn("PlatformCoreManager", "Failed to load factory services", e);
            }
        }
    }

    public final void loadRouters() {
        Log.info("PlatformCoreManager", "loading routers");
        // Capacity is two per channel, for a secure and a plain router; three channels reserve six
        // slots.
        routers = new java.util.ArrayList<>(externalChannels.size() * 2);

        // Secure routers are built only when a SecureServerTransportFeature is registered.
        boolean secure = hasFeature(com.amazon.whisperlink.transport.SecureServerTransportFeature.class);
        for (ExternalChannelFactory cf : externalChannels.values()) {
            ThreadPoolServiceRouter serviceRouter = null;
            if (secure) {
                serviceRouter = createRouter(cf, true);
                if (serviceRouter != null) {
                    routers.add(serviceRouter);
                }
            }

            ThreadPoolServiceRouter router = createRouter(cf, false);
            if (router != null) {
                routers.add(router);
            }

            // A channel left with no router at all has its factory stopped, since nothing would
            // serve it.
            if (serviceRouter == null && router == null && cf != null) {
                cf.stop();
            }
        }
    }

    public final void loadSystemServices() {
        Log.info("PlatformCoreManager", "Loading system services:");
        // This local map shadows the field of the same name; the field is set from it only at the
        // end.
        Map systemServices = new HashMap<>();

        RegistrarService r = new RegistrarService();
        // Each service is keyed by the sid of its own description, so a later put with the same
        // sid overwrites.
        systemServices.put(r.getDescription().getSid(), r);
        Log.info("PlatformCoreManager", "Registrar loaded.");

        DefaultService ed = r.getServiceDiscovery();
        systemServices.put(ed.getDescription().getSid(), ed);
        Log.info("PlatformCoreManager", "ServiceDiscovery loaded.");

        // The device manager service wraps the registrar's discovery manager.
        DefaultService dms = new DeviceManagerService(r.getDiscoveryManager());
        systemServices.put(dms.getDescription().sid, dms);
        Log.info("PlatformCoreManager", "DeviceManagerService loaded");

        // Host system services go in last, so one with a built-in service's sid replaces that
        // service.
        systemServices.putAll(registry.getSystemServices());

        // The same registrar goes to the chain and then to every factory, so factory chains are
        // created after the system chain exists.
        this.systemServices = new InterceptorChain(systemServices, 30, r);
        loadFactoryServices(r);
    }

    public final ThreadPoolServiceRouter createRouter(ExternalChannelFactory cf, boolean secure) {
        String channel = cf.getChannelId();
        ThreadPoolServiceRouter r = null;
        try {
            // Up to three attempts happen inside createServerTransport; null means all of them
            // failed.
            org.apache.thrift.transport.TServerTransport st = createServerTransport(cf, secure);
            RegistrarService registrar = getRegistrar();
            if (st != null) {
                ChannelServerTransport delegateTransport = createDelegateTransport(st, channel, secure);
                r = new ThreadPoolServiceRouter(delegateTransport, registrar, secure, externalPool, channel);
                Log.info("PlatformCoreManager", "Loaded Service router for external transport=" + channel + ", secure=" + secure);
                return r;
            } else {
                Log.error("PlatformCoreManager", "Failed to create ServerTransport");
            }
        } catch (Exception e) {
            if (r != null) {
                r.stop2();
            }
        }

        Log.error("PlatformCoreManager", "Failed to start service router for " + channel + ", secure=" + secure);
        return null;
    }

    public final org.apache.thrift.transport.TServerTransport createServerTransport(ExternalChannelFactory cf, boolean secure) {
        org.apache.thrift.transport.TServerTransport st = null;

        // The loop ends as soon as a transport comes back; an exception or a null result triggers
        // another try, so two failures followed by a success return on i = 2.
        for (int i = 0; st == null && i < 3; i++) {
            try {
                if (secure) {
                    st = cf.getSecureServerTransport();
                    Log.info("PlatformCoreManager", "Created secure transport:" + st);
                    if (st instanceof org.apache.thrift.transport.TServerSocket) {
                        Log.debug("PlatformCoreManager", "  A ServerSocket with non-null content?" + (((org.apache.thrift.transport.TServerSocket)st).getServerSocket() != null));
                    }
                } else {
                    st = cf.getServerTransport();
                }
            } catch (Exception e) {
                // Failures are only logged with the attempt index; the caller just sees null.
                Log.warn("PlatformCoreManager",
                        "Exception when creating server transport for channel :" + cf.getChannelId() + ": is secure? :" + secure + ", retries=" + i, e);
            }
        }
        return st;
    }

    public boolean restartRouter(ThreadPoolServiceRouter router) {
        try {
            // Only stream transports can be rebuilt; for any other, serveRouter skips serving on
            // that round.
            if (!router.isStreamTransport()) {
                Log.error("PlatformCoreManager", "The server transport is not a valid TCymeRenServerTransport");
                return false;
            }
            String channel = router.getChannelName();
            // The router's channel name is the key into externalChannels, the same map loadRouters
            // walked.
            ExternalChannelFactory cf = externalChannels.get(channel);
            if (cf != null) {
                boolean secure = router.isSecure();
                // The router's secure flag is reused, so a secure router is rebuilt as secure.
                org.apache.thrift.transport.TServerTransport st = createServerTransport(cf, secure);

                if (st != null) {
                    ChannelServerTransport delegateTransport = createDelegateTransport(st, channel, secure);

                    // Re-initialize the router
                    router.setServerTransport(delegateTransport);

                    cf.start();

                    getRegistrar().reAnnounce(false);
                    return true;
                } else {
                    Log.error("PlatformCoreManager", "Fail to get a delegate server transport after retries. ");
                    return false;
                }
            } else {
                Log.error("PlatformCoreManager", "Invalid external communication channel factory");
                return false;
            }
        } catch (org.apache.thrift.TException e) {
            Log.error("PlatformCoreManager", "Could not re-create server transport:" + e.getMessage());
        }
        return false;
    }

    /**
     * Secure transports are wrapped by the registered secure transport class; plain ones use ChannelServerTransport
     * directly.
     */
    public final ChannelServerTransport createDelegateTransport(org.apache.thrift.transport.TServerTransport st, String channel, boolean secure) throws org.apache.thrift.transport.TTransportException {
        if (secure) {
            com.amazon.whisperlink.transport.SecureServerTransportFeature c = getFeature(com.amazon.whisperlink.transport.SecureServerTransportFeature.class);
            return c.wrapServerTransport(st, null, channel, false, false);
        } else {
            return new ChannelServerTransport(st, channel);
        }
    }

    public final void serveRouter(final ThreadPoolServiceRouter router) {
        // Each router gets its own pool task, so start does not wait on any router.
        externalPool.submit("startRouter", new Runnable() {

            @Override
            public void run() {

                boolean restarted = true;
                // At most four rounds: the first serves the router as built, and each later one
                // rebuilds its transport first. For example, if serve fails twice and the next
                // rebuild fails, rounds 0 and 1 serve, round 2 skips, and round 3 rebuilds again.
                for (int i = 0; i < 4; i++) {
                    // Checked every round, so stop ends the task between retries.
                    if (!isStarted()) {
                        Log.info("PlatformCoreManager", "Platform is not started, no need to serve thread pool router anymore");
                        return;
                    }
                    if (i != 0) {
                        // re-try, first time dont call restart
                        restarted = restartRouter(router);
                        Log.info("PlatformCoreManager", "Result of re-initializing router :" + restarted + ", on channel :" + router.getChannelName() + ", isSecure :" + router.isSecure());
                    }

                    if (i == 0 || restarted) {
                        try {
                            router.resume();
                            Log.info("PlatformCoreManager", "Started router on channel :" + router.getChannelName() + ", isSecure :" + router.isSecure() + ". Attempting to serve");
                            router.serve();
                        } catch (org.apache.thrift.transport.TTransportException e) {
                            Log.warn("PlatformCoreManager", "Thread pool serve failed, retry=" + i + ", channel=" + router.getChannelName() + ", isSecure=" + router.isSecure(), e);
                        }
                        // A router stopped from outside, as stop does, means shutdown, so the task
                        // ends instead of retrying.
                        if (router.isStopped()) {
                            Log.info("PlatformCoreManager", "Thread pool is stopped normally, don't need to retry anymore");
                            return;
                        }
                        // Otherwise serve ended unexpectedly, so the router is stopped before the
                        // next round rebuilds it.
                        router.stop2();
                    } else {
                        Log.info("PlatformCoreManager", "Fail to recreate thread pool router, try again");
                    }
                }
            }
        });
    }

    public final void startRouters() {
        // Relies on loadRouters having filled routers, which initialize does.
        for (ThreadPoolServiceRouter router : routers) {
            serveRouter(router);
        }
    }

    public final void stopRouters() {
        // Stopping each router makes its serve task find isStopped true and end.
        for (ThreadPoolServiceRouter router : routers) {
            router.stop2();
        }
    }

    public static synchronized PlatformCoreManager getPlatform() {
        // The cast fails unless PlatformManager.instance refers to a PlatformCoreManager.
        return (PlatformCoreManager) PlatformManager.instance;
    }

    public static synchronized PlatformCoreManager getInstance() {
        return getPlatform();
    }

}
