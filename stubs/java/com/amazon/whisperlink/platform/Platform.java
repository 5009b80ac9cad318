// Stand-in for the Amazon WhisperLink SDK's platform (com.amazon.whisperlink.platform.Platform),
// which no registry serves. The platform is this phone: it holds the local device, its config and
// its listeners. It hosts no processor factory and no remote device is ever found on it.
package com.amazon.whisperlink.platform;

import android.os.Build;

import com.amazon.whisperlink.platform.config.ConfigListener;
import com.amazon.whisperlink.platform.config.ConfigScope;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import discovery.rpc.Device;
import policy.PolicyListener;

public class Platform {
    private static Platform instance;

    private final String uuid = UUID.randomUUID().toString();
    private final Config config = new Config();
    private final List<PolicyListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized Platform getInstance() {
        if (instance == null) {
            instance = new Platform();
        }
        return instance;
    }

    public static Platform getDefault() {
        return getInstance();
    }

    /** The platform if one was made, without making it. */
    public static synchronized Platform peek() {
        return instance;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLocalUuid() {
        return uuid;
    }

    /** This phone as a device; it has no WhisperLink routes. */
    public Device getLocalDevice(boolean refresh) {
        Device device = new Device(Build.MODEL, uuid, 0);
        device.setRoutes(new HashMap<>());
        return device;
    }

    public boolean isLocal(Device device) {
        return device != null && uuid.equals(device.uuid);
    }

    public Config getConfig() {
        return config;
    }

    public void registerListener(PolicyListener listener) {
        listeners.add(listener);
    }

    public boolean hasProcessorFactory(Class<?> type) {
        return false;
    }

    public Object getProcessorFactory(Class<?> type) {
        return null;
    }

    /** Config values by scope and key, with the listeners of each key. */
    public static class Config {
        private final Map<String, String> values = new HashMap<>();
        private final Map<String, List<ConfigListener>> keyListeners = new HashMap<>();

        public synchronized String getString(ConfigScope scope, String key, String defaultValue, ConfigListener listener) {
            String name = scope + "/" + key;
            if (listener != null) {
                List<ConfigListener> list = keyListeners.get(name);
                if (list == null) {
                    list = new CopyOnWriteArrayList<>();
                    keyListeners.put(name, list);
                }
                list.add(listener);
            }
            String value = values.get(name);
            return value != null ? value : defaultValue;
        }

        public synchronized void removeListener(ConfigScope scope, String key, ConfigListener listener) {
            List<ConfigListener> list = keyListeners.get(scope + "/" + key);
            if (list != null) {
                list.remove(listener);
            }
        }

        /** The "serviceIds" array of a policy JSON; empty when the JSON has none. */
        public Set<String> getServiceIds(String json) {
            Set<String> ids = new HashSet<>();
            try {
                JSONArray array = new JSONObject(json).optJSONArray("serviceIds");
                for (int i = 0; array != null && i < array.length(); i++) {
                    ids.add(array.getString(i));
                }
            } catch (JSONException | NullPointerException e) {
                return ids;
            }
            return ids;
        }
    }
}
