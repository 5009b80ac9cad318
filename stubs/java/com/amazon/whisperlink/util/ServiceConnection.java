// Stand-in for the Amazon WhisperLink SDK's service connection (com.amazon.whisperlink.util.
// ServiceConnection, also named a / ClientSession), which no registry serves. A connection reaches a
// service by its description: a service of this process, or of a device with a route on the
// in-process "cache" channel (TransportCache), is handed over in process; a service on another
// device is unreachable here (no network channel), and connecting fails with the unreachable code 1006.
package com.amazon.whisperlink.util;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.transport.TransportCache;

import java.util.List;

import org.apache.thrift.TException;

import discovery.rpc.Description;
import discovery.rpc.Device;
import discovery.rpc.DeviceCallback;
import rpc.util.CallbackType;
import rpc.util.ServiceClient;

public class ServiceConnection<N, T extends ServiceClient> {
    /** Code of a device or service that cannot be reached. */
    public static final int UNREACHABLE = 1006;

    /** Told of the connected client. */
    public interface Callback<N> {
        void onConnected(N client) throws TException;
    }

    /** What to do with a connected client or with a failed connection's code. */
    public interface ConnectionHandler<N> {
        void connectSuccess(N client) throws TException;

        void connectFail(int code) throws TException;
    }

    public final Device device;
    public final Description description;
    public final CallbackType<T> type;
    private N client;

    public ServiceConnection(Description description, CallbackType<T> type) {
        this(null, description, type);
    }

    public ServiceConnection(DeviceCallback callback, CallbackType<T> type) {
        this(callback.device, callback.callbackService, type);
    }

    public ServiceConnection(Device device, Description description, CallbackType<T> type, List<String> retryableChannels) {
        this(device, description, type);
    }

    public ServiceConnection(Device device, Description description, CallbackType<T> type, boolean retry) {
        this(device, description, type);
    }

    private ServiceConnection(Device device, Description description, CallbackType<T> type) {
        this.device = device;
        this.description = description;
        this.type = type;
    }

    /** Connects and returns the client. */
    @SuppressWarnings("unchecked")
    public synchronized N connect() throws TException {
        if (client == null) {
            String sid = description == null ? null : description.sid;
            Object local = (device == null || CymeRenUtil.isLocalDevice(device)) ? TransportCache.getCachedService(sid)
                    : device.getRoutes() != null && device.getRoutes().containsKey("cache")
                    ? TransportCache.getCachedService(device.getUuid(), sid) : null;
            if (local == null) {
                throw new WPTException(UNREACHABLE, "No WhisperLink route to " + (description == null ? null : description.sid)
                        + " on " + CymeRenUtil.describeDeviceBrief(device));
            }
            client = (N) local;
        }
        return client;
    }

    /** Connects within timeoutMillis; the in-process hand-over does not wait. */
    public N connect(int timeoutMillis) throws TException {
        return connect();
    }

    /** Connects to the service on the device with the given uuid (null: this connection's device). */
    public N connectTo(String uuid, String channel, int timeoutMillis) throws TException {
        return connect(timeoutMillis);
    }

    public N getClient() throws TException {
        return connect();
    }

    /** The client of the open session, or null when it is not connected. */
    public synchronized N getRegistry() {
        return client;
    }

    public synchronized void close() {
        client = null;
    }

    /** Gives the session back; the same as close. */
    public void release() {
        close();
    }
}
