package app.discovery2;

import com.amazon.whisperlink.exception.WPTException;
import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.ThreadUtils;
import com.amazon.whisperlink.util.CymeRenUtil;
import org.apache.thrift.TException;

import discovery.rpc.DeviceCallback;
import app.server.DeviceCallbackRegistry;
import rpc.util.CallbackType;
import rpc.util.ServiceClient;
import util.common.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.thrift.transport.TTransportException;

/**
 * Entries are keyed by callback service sid. The lock guards both the entries map and the
 * registry, so the two are always changed together.
 */
public class CallbackConnectionCache {

    /**
     * This class wraps all data needed for a callback, from connecting, to consuming
     * results and expiration. It also wraps the executor on which the invokers are running
     * in order to stop it when one of the following events occurs:
     * <p/>
     * 1) Underlying device went offline
     * 2) Underlying callback was canceled
     * <p/>
     * The process of handling above events :
     * 1) "disconnect operation" - mark the entry as disconnected
     * 2) "connection close" - close the connection to the callback
     * 3) "shutdown" - shutdown executor.
     */
    public class CallbackEntry<N, T extends ServiceClient> {
        /**
         * The callback connection.
         */
        public final com.amazon.whisperlink.util.ServiceConnection<N, T> connection;
        /**
         * The executor on which to schedule the invokers
         */
        public final ExecutorService executor;

        /**
         * Whether callbacks may still be invoked with this entry.
         * "disconnect operation" = set this to false
         */
        public boolean connected;


        public CallbackEntry(DeviceCallback callback, CallbackType<T> type) {
            this.connection = new com.amazon.whisperlink.util.ServiceConnection<>(callback, type);
            this.executor = ThreadUtils.newSingleThreadExecutor("CallbackConnectionCache_Data");
            this.connected = true;
        }

        /**
         * @return {@code true} if we can invoke a callback with this data,
         * {@code false} if this data has been "marked" for disconnection.
         * This does not actually trigger the disconnect.
         */
        public synchronized boolean isConnected() {
            return connected;
        }

        /**
         * This only marks the entry. Closing the connection and shutting down the executor are
         * left to closeEntry.
         */
        public synchronized void disconnect() {
            connected = false;
        }
    }

    /**
     * Keep track of results for an invoked callback
     */
    public static enum InvokeResult {
        /**
         * SUCCESS means the invoker was queued on the executor, not that a result was delivered.
         */
        SUCCESS, REJECTED_EXCEPTION, NO_CALLBACK_DATA;
    }

    /**
     * Retrieves the result of a callback and hands it to the handler.
     *
     * @param <N> The result type of the callback.
     */
    public class CallbackInvoker<N, T extends ServiceClient> implements Runnable {

        public final CallbackEntry<N, T> entry;
        public final com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> handler;
        public final DeviceCallback callback;

        public CallbackInvoker(DeviceCallback callback, com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> handler, CallbackEntry<N, T> entry) {
            this.callback = callback;
            this.handler = handler;
            this.entry = entry;
        }

        /**
         * Try to receive results from the remote connection and
         * return to the local listener.
         *
         * @return The result, or null if it could not be received.
         */
        public final N receive(com.amazon.whisperlink.util.ServiceConnection<N, T> connection) {
            // Stays null if receiving fails, and run then skips delivery.
            N result = null;
            // Locking on the connection allows at most one receive on it at a time.
            synchronized (connection) {
                try {
                    // ask for the result with a timeout of 2000
                    result = connection.connect(2000);
                } catch (TException e) {
                    logFailure(e, callback);
                    notifyFailure(e);
                    //close broken connection
                    connection.close();
                }
            }
            return result;
        }

        /**
         * This synchronization ensures we do not have a read/write race condition. Ensuring
         * no connections are in bad state when receiving. This prevents from asking for the "next"
         * invoked result from the remote device before executing the callback.
         * "disconnect operation"
         */
        public final N fetchResult() {
            // disconnect() is synchronized on the same entry, so it waits for an in-flight
            // receive. Once it returns, no new receive starts.
            synchronized (entry) {
                return entry.isConnected() ? receive(entry.connection) : null;
            }
        }

        /**
         * Alert the listener when an exception has occurred while
         * invoking a callback.
         *
         * @param cause The exception that occurred.
         */
        public final void notifyFailure(Exception cause) {
            try {
                // Exceptions of any other type return here without being passed to the handler and
                // without removing the callback.
                if (cause instanceof WPTException) {
                    WPTException e = (WPTException) cause;
                    // Only this code, or a transport NOT_OPEN below, drops the callback from the
                    // cache. Any other code is passed on and the entry stays.
                    if (e.getType() == 1006) {
                        CallbackConnectionCache.this.removeCallback(callback);
                    }
                    handler.connectFail(e.getType());
                    return;
                } else if (cause instanceof TTransportException) {
                    TTransportException e = (TTransportException) cause;
                    if (e.getType() == TTransportException.NOT_OPEN) {
                        //remove bad connections
                        CallbackConnectionCache.this.removeCallback(callback);
                    }
                    handler.connectFail(e.getType());
                    return;
                }
            } catch (TException e) {
                Log.error("CallbackConnectionCache", "handler.connectFail() throw exception", e);
            }
        }

        /**
         * Alert the callback handler we received a result,
         * or failed to receive one.
         */
        public final void deliver(N result) {
            try {
                // Handler calls for the same result object are serialized. If the handler throws,
                // the failure goes through notifyFailure, which may remove the callback.
                synchronized (result) {
                    handler.connectSuccess(result);
                }
            } catch (Exception e) {
                logFailure(e, callback);
                notifyFailure(e);
            }
        }

        /**
         * Log the specified exception with the callback
         * information.
         */
        public final void logFailure(Exception e, DeviceCallback callback) {
            if (e instanceof WPTException) {
                Log.error("CallbackConnectionCache", "Exception (WPTException), when attempting to connect to callback:" + CymeRenUtil.describeDeviceCallback(callback) + ", reason=" + ((WPTException) e).getType() + ", message=" + e.getMessage());
            } else if (e instanceof TTransportException) {
                Log.error("CallbackConnectionCache", "Exception (TTransportException), when attempting to connect to callback:" + CymeRenUtil.describeDeviceCallback(callback) + ", reason=" + ((TTransportException) e).getType() + ", message=" + e.getMessage());
            } else {
                Log.error("CallbackConnectionCache", "Failed to connect to callback: " + CymeRenUtil.describeDeviceCallback(callback), e);
            }

        }

        @Override
        public void run() {
            // fetchResult returns null once the entry is disconnected or receiving fails, so
            // nothing is delivered.
            N result = fetchResult();
            if (result != null) {
                deliver(result);
            }
        }
    }

    /**
     * A read write lock to synchronize access to the cache map.
     */
    public final ReadWriteLock lock;
    /**
     * The cache to hold results from a connected callback.
     */
    public final HashMap<String, CallbackEntry> entries;
    /**
     * Used to fetch callbacks that share the same interface.
     */
    public final DeviceCallbackRegistry registry;

    public CallbackConnectionCache(Class<?>[] classes) {
        this.lock = new ReentrantReadWriteLock();
        this.entries = new HashMap<>();
        this.registry = new DeviceCallbackRegistry(classes);
    }

    /**
     * The key under which a DeviceCallback is cached: the id of its callback service.
     *
     * @param callback The callback being queried.
     * @return A unique key for this callback (i.e. same key for same callback)
     */
    public static String keyFor(DeviceCallback callback) {
        // A null callback, a missing service or an empty sid throws. Callbacks sharing a sid share
        // one entry.
        if (callback == null || callback.getCallbackService() == null || StringUtil.isEmpty(callback.getCallbackService().getSid())) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- must contain a callback service with a valid service ID");
        }
        return callback.getCallbackService().getSid();
    }

    /**
     * Register a new incoming callback connection.
     *
     * @param callback The callback service and device.
     */
    public <N, T extends ServiceClient> void registerCallback(DeviceCallback callback, CallbackType<T> type, Class<N> clazz) {
        boolean isValidCallback = isValidCallback(callback);
        if (!isValidCallback) {
            throw new IllegalArgumentException("Invalid DeviceCallback -- callback must be hosted on local device");
        }
        // This check runs under the read lock only. putCallback re-checks under the write lock, so
        // two racing registrations still produce one entry and a log line.
        if (!hasEntry(callback)) {
            //store a deep copy of the callback
            putCallback(callback.deepCopy(), type, clazz);
        }
    }

    public final <N, T extends ServiceClient> void putCallback(DeviceCallback callback, CallbackType<T> type, Class<N> clazz) {
        lock.writeLock().lock();
        try {
            if (entries.containsKey(keyFor(callback))) {
                Log.warn("CallbackConnectionCache", "Redundant call for addCallbackConnection for callback: " + CymeRenUtil.describeDeviceCallback(callback));
            } else {
                entries.put(keyFor(callback), new CallbackEntry(callback, type));
                // The registry is updated under the same write lock as the map. removeEntry drops
                // both by key.
                registry.addCallback(clazz, callback);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Close and remove all the entries.
     */
    public void clearAll() {
        ArrayList<String> keys;
        lock.writeLock().lock();
        try {
            // Keys are copied under the lock and closed after it is released, because closeEntry
            // waits on the entry monitor and removeEntry takes the lock again.
            keys = new ArrayList<String>(this.entries.keySet());
        } finally {
            lock.writeLock().unlock();
        }
        for (String key : keys) {
            closeEntry(key);
        }
    }

    /**
     * @param callback The callback to look up.
     * @return The cache entry for the callback, or null if there is none.
     */
    public final CallbackEntry getEntry(DeviceCallback callback) {
        lock.readLock().lock();
        try {
            // keyFor throws for an invalid callback; finally still releases the read lock.
            return entries.get(keyFor(callback));
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * @param clazz The callback interface of implemented callbacks.
     * @return A set of registered callbacks implementing the given callback interface.
     */
    public Set<DeviceCallback> getCallbacksFor(Class<?> clazz) {
        lock.readLock().lock();
        try {
            return registry.getCallbacks(clazz);
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Will check the cache to see if an entry exists for this callback.
     *
     * @param callback The callback service to lookup.
     * @return True if there is an associated callback connection, false
     * if the callback is not registered locally.
     */
    public final boolean hasEntry(DeviceCallback callback) {
        return getEntry(callback) != null;
    }

    /**
     * Invoke a callback.
     *
     * @param callback The remote callback to invoke.
     * @param handler  Retrieve the result of invoking the callback.
     */
    public <N, T extends ServiceClient> InvokeResult invokeCallback(DeviceCallback callback, com.amazon.whisperlink.util.ServiceConnection.ConnectionHandler<N> handler) {

        // getEntry throws IllegalArgumentException for a callback without a usable sid.
        CallbackEntry entry = getEntry(callback);
        if (entry != null) {
            try {
                // An ExecutorService rejects tasks after shutdown. An entry closed just after the
                // lookup therefore yields REJECTED_EXCEPTION.
                entry.executor.execute(new CallbackInvoker(callback, handler, entry));
                return InvokeResult.SUCCESS;
            } catch (RejectedExecutionException rejected) {
                Log.info("CallbackConnectionCache", "couldn't invoke callback on executor. reason: " + rejected.getMessage());
                return InvokeResult.REJECTED_EXCEPTION;
            }
        } else {
            Log.info("CallbackConnectionCache", "No callback data found when trying to invoke callback: " + CymeRenUtil.describeDeviceCallback(callback));
        }
        return InvokeResult.NO_CALLBACK_DATA;
    }

    /**
     * Remove a callback from the cache.
     *
     * @param callback The callback we want removed.
     */
    public void removeCallback(DeviceCallback callback) {
        // Callbacks failing isValidCallback are ignored without error.
        if (isValidCallback(callback)) {
            closeEntry(keyFor(callback));
        }
    }

    /**
     * disconnect comes first so that queued invokers skip receiving. It also waits for a receive
     * in progress before the connection is closed. Tasks still queued at shutdown run but return
     * null.
     */
    public final void closeEntry(String key) {
        CallbackEntry data = removeEntry(key);
        if (data != null) {
            //stop execution
            data.disconnect();
            //close the connection
            data.connection.close();
            //clean up resources
            data.executor.shutdown();
        }
    }

    public final <N, T extends ServiceClient> CallbackEntry<N, T> removeEntry(String key) {
        lock.writeLock().lock();
        try {
            CallbackEntry<N, T> entry = (CallbackEntry<N, T>) entries.remove(key);
            Log.info("CallbackConnectionCache", (entry == null ? "No callback entry found for: " : "Removing callback connection for: ") + key);
            // Registry entries for the key are dropped even when no cache entry existed.
            registry.removeCallbacksFor(key);
            return entry;
        } finally {
            lock.writeLock().unlock();
        }
    }


    /**
     * Remove device callbacks whose key contains the specified Id.
     */
    public void removeDeviceCallbacks(String deviceId) {
        Log.debug("CallbackConnectionCache", "removing device callbacks for: " + deviceId);
        // The id is logged before this check, so null is logged too. Null or empty ids return
        // without taking the lock.
        if (StringUtil.isEmpty(deviceId)) {
            return;
        }
        ArrayList<String> keys;
        lock.writeLock().lock();
        try {
            keys = new ArrayList<String>(entries.keySet());
        } finally {
            lock.writeLock().unlock();
        }
        for (String key : keys) {
            // Matching is by substring of the sid key, not by equality.
            if (key.contains(deviceId)) {
                closeEntry(key);
            }
        }
    }

    /**
     * Check if a callback is valid -- only callbacks with a callback service
     * that are hosted on the local device are allowed.
     */
    public boolean isValidCallback(DeviceCallback callback) {
        // The checks short-circuit, so CymeRenUtil.isLocalDevice is only reached with a non-null device and a
        // non-empty sid.
        return callback != null && callback.getDevice() != null && callback.getCallbackService() != null && !StringUtil.isEmpty(callback.getCallbackService().getSid()) && CymeRenUtil.isLocalDevice(callback.getDevice());
    }
}
