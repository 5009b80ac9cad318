/*
 * Service base that owns a Description, a callback registry and a replaceable executor. The
 * description comes from a lookup by service name at construction. If that fails, it falls back to
 * a bare Description that carries only the sid. updateDescription replaces it with whatever the
 * registry service returns. The callback registry accepts only the types returned by
 * getCallbackTypes. initExecutor creates a pool sized by getThreadPoolSize, and setExecutor shuts
 * down the current executor before swapping in another.
 */
package app.server;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.NamedThreadPool;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;

import discovery.rpc.Description;
import discovery.rpc.DeviceCallback;
import discovery.rpc.DeviceRequest;
import discovery.rpc.ServiceIface;

import util.common.StringUtil;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

public abstract class DefaultService extends DefaultServiceBase implements DescriptionUpdatable {
    /**
     * Both constructors build this by calling the overridable getCallbackTypes, which runs before
     * subclass fields are set, so overrides must not depend on them.
     */
    public DeviceCallbackRegistry callbackRegistry;
    public Description description;
    public volatile Executor executor;
    @Deprecated
    public volatile TransportExecutor legacyExecutor;

    /**
     * null gives a registry with no supported types, so every registerCallback is rejected until a
     * subclass returns its types.
     */
    public Class<?>[] getCallbackTypes() {
        return null;
    }

    public int getThreadPoolSize() {
        return 5;
    }

    /**
     * An empty or null name skips the lookup and leaves description null. The lookup can throw
     * when the core is not ready yet; that is logged, and the fallback description is used.
     */
    public DefaultService(String serviceName) {
        if (!StringUtil.isEmpty(serviceName)) {
            try {
                this.description = CymeRenUtil.lookupDescription(new DeviceRequest(serviceName, CymeRenUtil.getLocalDevice(false)));
            } catch (Exception e) {
                Log.warn("DefaultService", "Attempted quickDescriptionLookup before core ready.", e);
            }
            if (this.description == null) {
                Log.error("DefaultService", "Failed to create Description during DefaultService creation for service " + serviceName);
                Description description2 = new Description();
                this.description = description2;
                description2.setSid(serviceName);
            }
        }
        initCallbackRegistry();
    }

    public DefaultService(Description description2) {
        this.description = description2;
        initCallbackRegistry();
    }

    public final Description getDescription() {
        return this.description;
    }

    /**
     * The local description is replaced by the one the registry service returns for this
     * description and address list.
     */
    public void updateDescription(ServiceIface rs, List<String> ipAddresses) throws TException {
        this.description = rs.registerService(this.description, ipAddresses);
    }

    public void registerCallback(Class<?> callbackInterface, DeviceCallback deviceCallback) {
        this.callbackRegistry.addCallback(callbackInterface, deviceCallback);
    }

    public void unregisterCallback(Class<?> callbackInterface, DeviceCallback deviceCallback) {
        this.callbackRegistry.removeCallback(callbackInterface, deviceCallback);
    }

    public final void initCallbackRegistry() {
        this.callbackRegistry = new DeviceCallbackRegistry(getCallbackTypes());
    }

    /**
     * The legacy wrapper forwards to whatever executor is current at call time, and its shutdown
     * shuts down that executor.
     */
    public void initExecutor() {
        this.executor = ThreadUtils.newThreadPool("DefaultService", getThreadPoolSize());
        this.legacyExecutor = new TransportExecutor() {
            public void execute(Runnable runnable) throws TTransportException {
                DefaultService.this.executor.execute(runnable);
            }

            public void shutdown() {
                DefaultService.this.shutdownExecutor();
            }
        };
    }

    /**
     * The adapter becomes the executor, so execute calls pass through the legacy executor.
     * setExecutor shuts down the previous executor before the legacy field is replaced.
     */
    @Deprecated
    public void setLegacyExecutor(TransportExecutor legacyExecutor2) {
        setExecutor(new ExecutorAdapter(legacyExecutor2));
        this.legacyExecutor = legacyExecutor2;
    }

    public void setExecutor(Executor executor2) {
        shutdownExecutor();
        this.executor = executor2;
    }

    /**
     * Shutdown depends on the type: ExecutorService.shutdown, delegation for the adapter, and
     * shutdown(2000L, 5000L) for NamedThreadPool. Executors of any other type are left running.
     */
    public void shutdownExecutor() {
        if (this.executor != null) {
            if (this.executor instanceof ExecutorService) {
                ((ExecutorService) this.executor).shutdown();
            } else if (this.executor instanceof ExecutorAdapter) {
                ((ExecutorAdapter) this.executor).shutdown();
            } else if (this.executor instanceof NamedThreadPool) {
                ((NamedThreadPool) this.executor).shutdown(2000L, 5000L);
            }
        }
    }

    /**
     * Executor form whose execute may throw TTransportException.
     */
    @Deprecated
    public interface TransportExecutor {
        void execute(Runnable runnable) throws TTransportException;

        void shutdown();
    }

    @Deprecated
    public static class ExecutorAdapter implements Executor {
        public TransportExecutor delegate;

        public ExecutorAdapter(TransportExecutor delegate2) {
            this.delegate = delegate2;
        }

        public void execute(Runnable runnable) {
            try {
                this.delegate.execute(runnable);
            } catch (TTransportException e) {
                throw new RuntimeException("Cannot run service", e);
            }
        }

        public void shutdown() {
            this.delegate.shutdown();
        }
    }
}
