package platform;

import app.server.DefaultService;
import discovery.rpc.Description;
import discovery.rpc.DeviceCallback;

/**
 * A system service of the platform (the registrar, the device manager): its description is its
 * own (getLocalDescription, or getThisDevice), its processor is made by createProcessor and its
 * handler is the service itself. InterceptorChain starts and stops it with the platform.
 */
public abstract class BaseService extends DefaultService {

    public BaseService() {
        super((Description) null);
        this.description = getLocalDescription();
    }

    /** The service's description; by default the one getThisDevice gives. */
    public Description getLocalDescription() {
        return getThisDevice();
    }

    public Description getThisDevice() {
        return null;
    }

    public abstract org.apache.thrift.ThriftProcessor createProcessor();

    @Override
    public org.apache.thrift.ThriftProcessor getProcessor() {
        return createProcessor();
    }

    public Object getHandler() {
        return this;
    }

    public Object asBinder() {
        return getHandler();
    }

    @Override
    public Object getDelegate() {
        return asBinder();
    }

    /** Adds a listener of the service's callback type (the registry of DefaultService by default). */
    public void addListener(Class<?> callbackType, DeviceCallback callback) {
        registerCallback(callbackType, callback);
    }

    public void removeListener(Class<?> callbackType, DeviceCallback callback) {
        unregisterCallback(callbackType, callback);
    }

    public void start() {
    }

    public void stop() {
    }

    public void onConfigChanged() {
    }

    public void onEventsFlushed() {
    }
}
