/*
 * Keeps a set of device callbacks per callback interface, with the allowed interfaces fixed at
 * construction. Each allowed interface is entered as a key with a null set, and isValidInput
 * rejects any interface that is not a key. Adding stores a deep copy of the callback, and lookups
 * return a copy or an empty immutable set. All public methods synchronize on the registry, so the
 * map and sets are changed by one thread at a time.
 */
package app.server;

import com.amazon.whisperlink.util.Log;
import com.amazon.whisperlink.util.CymeRenUtil;

import discovery.rpc.Description;
import discovery.rpc.DeviceCallback;

import util.common.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DeviceCallbackRegistry {
    /**
     * A key with a null value means the interface is supported but has never had a callback; sets
     * are created on the first add and stay in the map even after they empty.
     */
    public final Map<Class<?>, Set<DeviceCallback>> callbacks = new HashMap();

    /**
     * A null or empty array leaves the map empty, so every later add, remove or has call is
     * rejected.
     */
    public DeviceCallbackRegistry(Class<?>[] supportedCallbacks) {
        if (supportedCallbacks != null && supportedCallbacks.length != 0) {
            for (Class<?> callback : supportedCallbacks) {
                this.callbacks.put(callback, null);
            }
        }
    }

    /**
     * A deep copy is stored, so later changes to the caller's object do not reach the registry.
     * Set membership relies on DeviceCallback equality, so adding an equal callback twice keeps
     * one entry.
     */
    public synchronized boolean addCallback(Class<?> callbackInterface, DeviceCallback deviceCallback) {
        boolean isAdded;
        String str = "DeviceCallbackRegistry";
        Log.info(str, "Adding callback, type=" + (callbackInterface == null ? "null" : callbackInterface.getName()) + ", callback=" + CymeRenUtil.describeDeviceCallback(deviceCallback));
        if (!isValidInput(callbackInterface, deviceCallback)) {
            Log.debug(str, "Invalid input parameters, skip addDeviceCallback");
            isAdded = false;
        } else {
            Set<DeviceCallback> callbacksForInterface = (Set) this.callbacks.get(callbackInterface);
            if (callbacksForInterface == null) {
                callbacksForInterface = new HashSet();
                this.callbacks.put(callbackInterface, callbacksForInterface);
            }
            callbacksForInterface.add(deviceCallback.deepCopy());
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Returns a new HashSet, so callers can iterate while other threads add or remove; the empty
     * results come from Collections.emptySet and cannot be modified.
     */
    public synchronized Set<DeviceCallback> getCallbacks(Class<?> callbackInterface) {
        String str = "DeviceCallbackRegistry";
        if (callbackInterface == null) {
            Log.info(str, "Input callback interface or device callback is null");
            Set<DeviceCallback> emptySet = Collections.emptySet();
            return emptySet;
        } else if (this.callbacks.containsKey(callbackInterface)) {
            Set<DeviceCallback> callbacksForInterface = (Set) this.callbacks.get(callbackInterface);
            if (callbacksForInterface == null || callbacksForInterface.isEmpty()) {
                Set<DeviceCallback> emptySet2 = Collections.emptySet();
                return emptySet2;
            }
            Log.debug(str, "Interface=" + callbackInterface.getName() + " has callbacks=" + callbacksForInterface.size());
            HashSet<DeviceCallback> hashSet = new HashSet(callbacksForInterface);
            return hashSet;
        } else {
            Set<DeviceCallback> emptySet3 = Collections.emptySet();
            return emptySet3;
        }
    }

    /**
     * The stored entries are copies, so removal works by equality with the given callback, not by
     * identity.
     */
    public synchronized boolean removeCallback(Class<?> callbackInterface, DeviceCallback deviceCallback) {
        String str = "DeviceCallbackRegistry";
        Log.info(str, "Removing callback, type=" + (callbackInterface == null ? "null" : callbackInterface.getName()) + ", callback=" + CymeRenUtil.describeDeviceCallback(deviceCallback));
        if (!isValidInput(callbackInterface, deviceCallback)) {
            Log.debug(str, "Invalid input parameters, skip addDeviceCallback");
            return false;
        }
        Set<DeviceCallback> callbacksForInterface = (Set) this.callbacks.get(callbackInterface);
        return callbacksForInterface == null ? false : callbacksForInterface.remove(deviceCallback);
    }

    public synchronized boolean hasCallback(Class<?> callbackInterface, DeviceCallback deviceCallback) {
        if (!isValidInput(callbackInterface, deviceCallback)) {
            Log.debug("DeviceCallbackRegistry", "Invalid input parameters, skip addDeviceCallback");
            return false;
        }
        Set<DeviceCallback> callbacksForInterface = (Set) this.callbacks.get(callbackInterface);
        return callbacksForInterface != null && callbacksForInterface.contains(deviceCallback);
    }

    /**
     * A callback is removed when its description is null, its sid is empty, or serviceName is
     * non-empty and the sid contains it. For example, with serviceName "abc", sid "x.abc.y" is
     * removed and sid "x.y" is kept. With an empty serviceName, only callbacks that have a null
     * description or an empty sid are removed. Removal goes through the iterator to avoid
     * ConcurrentModificationException.
     */
    public synchronized void removeCallbacksFor(String serviceName) {
        for (Map.Entry<Class<?>, Set<DeviceCallback>> entry : this.callbacks.entrySet()) {
            Class<?> interfaceType = (Class) entry.getKey();
            Set<DeviceCallback> callbacksForInterface = (Set) entry.getValue();
            if (callbacksForInterface != null) {
                Iterator<DeviceCallback> itDeviceCallback = callbacksForInterface.iterator();
                while (itDeviceCallback.hasNext()) {
                    DeviceCallback deviceCallback = itDeviceCallback.next();
                    Description description = deviceCallback.getCallbackService();
                    if (description != null) {
                        String callbackServiceName = description.getSid();
                        // Keep callbacks of named services that do not match the given name
                        if (!StringUtil.isEmpty(callbackServiceName) && (StringUtil.isEmpty(serviceName) || !callbackServiceName.contains(serviceName))) {
                            continue;
                        }
                    }
                    String str = "DeviceCallbackRegistry";
                    Log.info(str, "Removing device callback, callbackInterface=" + (interfaceType == null ? "null" : interfaceType.getName()) + ", deviceCallback=" + CymeRenUtil.describeDeviceCallback(deviceCallback));
                    itDeviceCallback.remove();
                }
            }
        }
    }

    /**
     * Only the key is checked, so an interface with no set yet is still valid input.
     */
    public final boolean isValidInput(Class<?> callbackInterface, DeviceCallback deviceCallback) {
        if (callbackInterface == null || deviceCallback == null) {
            Log.debug("DeviceCallbackRegistry", "Input callback interface or device callback is null, callbackInterface=" + callbackInterface + ", deviceCallback=" + CymeRenUtil.describeDeviceCallback(deviceCallback));
            return false;
        } else if (this.callbacks.containsKey(callbackInterface)) {
            return true;
        } else {
            Log.debug("DeviceCallbackRegistry", "Input callback interface is not supported, callbackInterface=" + callbackInterface + ", deviceCallback=" + CymeRenUtil.describeDeviceCallback(deviceCallback));
            return false;
        }
    }
}
